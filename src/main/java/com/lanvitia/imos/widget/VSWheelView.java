/*
 * Keeps one current item plus mScrollOffset, the pixel shift from its centred position; drags from
 * the GestureDetector and fling steps from the Scroller both pass through doScroll, which turns
 * every half item of shift into a change of current item and reports it. When a touch ends without
 * a fling, or a fling runs out, justify eases the leftover offset back to 0 with the same
 * Scroller. onDraw paints the rows around the current item shifted by mScrollOffset, the centre
 * one with the bold black value paint.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lanvitia.imos.adaptor.WheelAdapter;
import com.lanvitia.imos.resale.R;

/**
 * Vertical wheel picker: the adapter's items on a wheel that is dragged or flung and settles on
 * the item in its centre band. The listener hears every change of the current item.
 */
public class VSWheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(VSWheelView wheel, int oldValue, int newValue);
	}

	/**
	 * Sets the measured height only; onDraw draws one extra row beyond each end so rows sliding in
	 * are already painted.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 200;

	private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable mCenterDrawable;
	private final GestureDetector mGestureDetector;
	private final Scroller mScroller;

	private WheelAdapter mAdapter;
	private OnWheelChangedListener mListener;
	private int mCurrentItem = 0;
	private boolean mCyclic = false;
	// Extra height added to the text height of each item.
	private float mItemOffset = 0;
	// When set, the next setCurrentItem is an initial value and is not reported.
	private boolean mIsFirst = false;
	// Distance in pixels the wheel is moved from the current item's centred position.
	private int mScrollOffset = 0;
	private int mLastScrollY;

	public VSWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		mItemPaint.setTextSize(textSize);
		mItemPaint.setColor(Color.GRAY);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setTextSize(textSize);
		mValuePaint.setColor(Color.BLACK);
		mValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		setBackgroundResource(R.drawable.wheel_bg);
		mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val, null);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching the wheel stops a running fling or justify where it is.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new one, so it is negated to make a
				// downward drag positive.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// Starts at 0 with very wide bounds so the fling is not stopped by them;
				// computeScroll turns the scroller's positions into deltas for doScroll.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic, float itemOffset) {
		mCyclic = cyclic;
		mItemOffset = itemOffset;
		requestLayout();
		invalidate();
	}

	public void setWheelChangedListener(OnWheelChangedListener listener) {
		mListener = listener;
	}

	public void setIsFirst(boolean isFirst) {
		mIsFirst = isFirst;
	}

	public void setCurrentItem(int index) {
		// The flag is used up by this call even when there is no adapter or no items yet.
		boolean notify = !mIsFirst;
		mIsFirst = false;
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		mScroller.forceFinished(true);
		mScrollOffset = 0;
		changeItem(wrap(index), notify);
		invalidate();
	}

	private int wrap(int index) {
		int count = mAdapter.getItemsCount();
		if (mCyclic) {
			// Double modulo keeps negatives in range: with 10 items, -1 becomes 9 and 12 becomes
			// 2.
			return (index % count + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	private void changeItem(int index, boolean notify) {
		int old = mCurrentItem;
		mCurrentItem = index;
		if (notify && old != index && mListener != null) {
			mListener.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		Paint.FontMetrics fm = mValuePaint.getFontMetrics();
		// At least 1 pixel, so the stepping loops in doScroll always shrink the offset and end.
		return Math.max(1, (int) (fm.descent - fm.ascent + mItemOffset));
	}

	/** Moves the wheel by delta pixels (positive: down), stepping the current item at half an item. */
	private void doScroll(int delta) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		int itemHeight = getItemHeight();
		mScrollOffset += delta;
		int item = mCurrentItem;
		// Example with itemHeight 40: an offset of 25 passes 20, so the item above becomes current
		// and the offset turns to -15, that item still sitting 15 px above centre.
		while (mScrollOffset > itemHeight / 2 && (mCyclic || item > 0)) {
			item--;
			mScrollOffset -= itemHeight;
		}
		while (mScrollOffset < -itemHeight / 2 && (mCyclic || item < count - 1)) {
			item++;
			mScrollOffset += itemHeight;
		}
		// Not cyclic: no moving past the first or the last item.
		if (!mCyclic && ((item == 0 && mScrollOffset > 0) || (item == count - 1 && mScrollOffset < 0))) {
			mScrollOffset = 0;
		}
		// Each step during a drag or fling reports its change, so the listener can hear many
		// values in one gesture.
		changeItem(wrap(item), true);
		invalidate();
	}

	private void justify() {
		if (mScrollOffset != 0) {
			mLastScrollY = 0;
			// Scrolls by minus the offset over 200 ms, and computeScroll applies it through
			// doScroll until the current item is centred.
			mScroller.startScroll(0, 0, 0, -mScrollOffset, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A fling makes the detector return true on ACTION_UP, so justify is left for
		// computeScroll once the fling ends; other releases justify at once.
		if (!mGestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			doScroll(y - mLastScrollY);
			mLastScrollY = y;
			// A finished fling may leave part of an item showing, so it is eased onto the nearest
			// item; after a justify the offset is back at 0 and this call does nothing.
			if (mScroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getItemsCount(); i++) {
				String item = mAdapter.getItem(i);
				if (item != null) {
					width = Math.max(width, (int) mValuePaint.measureText(item));
				}
			}
		}
		// One item height is added as extra width beside the widest item text.
		width += getPaddingLeft() + getPaddingRight() + getItemHeight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		mCenterDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		mCenterDrawable.draw(canvas);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		Paint.FontMetrics fm = mValuePaint.getFontMetrics();
		// ascent is negative, so this moves the baseline to put the middle of the text on each
		// row's centre line.
		float baseline = -(fm.ascent + fm.descent) / 2;
		float x = getWidth() / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (!mCyclic && (index < 0 || index >= mAdapter.getItemsCount())) {
				continue;
			}
			String text = mAdapter.getItem(wrap(index));
			if (text != null) {
				float y = centerY + i * itemHeight + mScrollOffset + baseline;
				canvas.drawText(text, x, y, i == 0 ? mValuePaint : mItemPaint);
			}
		}
	}
}
