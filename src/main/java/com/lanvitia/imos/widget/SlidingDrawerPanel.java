/*
 * Slides the whole LinearLayout by translation along the axis of its edge: offset 0 with visible
 * content is open, and a finished close leaves the content GONE and the offset back at 0. Opening
 * from GONE first makes the content visible and waits for a layout pass through mPendingLayout and
 * mPendingOpen, because the content has no size before it; onLayout then puts the panel at
 * closedOffset and starts from there. Taps, drags and flings on the handle, openPanel and
 * closePanel all end in startAnimation, whose uncancelled end calls finish to settle visibility,
 * handle background and listener calls.
 */
package com.lanvitia.imos.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.lanvitia.imos.resale.R;

/**
 * A sliding drawer after the misc-widgets Panel: a handle and a content view (attrs handle and
 * content) at one edge (attr position). A tap on the handle opens or closes the content, which
 * can also be dragged and flung by the handle. Closed, the content is GONE. Attrs:
 * animationDuration (ms), linearFlying (flings run linearly instead of with the interpolator),
 * weight (open size as a fraction of the parent), openedHandle / closedHandle (handle backgrounds).
 */
public class SlidingDrawerPanel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelClosed(SlidingDrawerPanel panel);

		void onPanelOpened(SlidingDrawerPanel panel);
	}

	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	private final int mPosition;
	private final int mDuration;
	private final boolean mLinearFlying;
	private final float mWeight;
	private final Drawable mOpenedHandle;
	private final Drawable mClosedHandle;
	private final int mHandleId;
	private final int mContentId;
	private final int mTouchSlop;
	/**
	 * Four times the system minimum fling speed, so only a clearly quick release counts as a
	 * fling; slower releases settle by position.
	 */
	private final int mMinFlingVelocity;

	private View mHandle;
	private View mContent;
	private boolean mIsOpen = false;
	private Interpolator mInterpolator;
	private OnPanelListener mOnPanelListener;
	private ValueAnimator mAnimator;

	// Set when the content has just been made visible: after the next layout the panel is moved to
	// its closed offset and, if mPendingOpen is not null, animated from there.
	private boolean mPendingLayout = false;
	private Boolean mPendingOpen = null;

	private VelocityTracker mVelocityTracker;
	private float mDownPos;
	private float mDownTranslation;
	private boolean mTracking;

	public SlidingDrawerPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawerPanel);
		mDuration = a.getInteger(R.styleable.SlidingDrawerPanel_animationDuration, 750);
		mPosition = a.getInteger(R.styleable.SlidingDrawerPanel_position, BOTTOM);
		mLinearFlying = a.getBoolean(R.styleable.SlidingDrawerPanel_linearFlying, false);
		// Read as a fraction with base 1, so a value of 50% gives 0.5; the default 0 leaves the
		// size to the normal measure.
		mWeight = a.getFraction(R.styleable.SlidingDrawerPanel_weight, 0, 1, 0f);
		mOpenedHandle = a.getDrawable(R.styleable.SlidingDrawerPanel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.SlidingDrawerPanel_closedHandle);
		mHandleId = a.getResourceId(R.styleable.SlidingDrawerPanel_handle, 0);
		mContentId = a.getResourceId(R.styleable.SlidingDrawerPanel_content, 0);
		a.recycle();
		setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mOnPanelListener = listener;
	}

	public View getHandleView() {
		return mHandle;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void openPanel() {
		animateTo(true, false);
	}

	public void closePanel() {
		animateTo(false, false);
	}

	private boolean isVertical() {
		return mPosition == TOP || mPosition == BOTTOM;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// The content lies on the side away from the edge the panel hangs from.
		removeView(mHandle);
		removeView(mContent);
		if (mPosition == TOP || mPosition == LEFT) {
			addView(mContent);
			addView(mHandle);
		} else {
			addView(mHandle);
			addView(mContent);
		}
		mContent.setVisibility(GONE);
		if (mClosedHandle != null) {
			mHandle.setBackground(mClosedHandle);
		}
		mHandle.setOnTouchListener(new HandleTouchListener());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View parent = (View) getParent();
		// The forced size comes from the parent's last laid-out size and applies only while the
		// content is visible, so a closed panel measures to just its handle.
		if (mWeight > 0 && mContent.getVisibility() == VISIBLE && parent != null) {
			if (isVertical()) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getHeight() * mWeight), MeasureSpec.EXACTLY);
			} else {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getWidth() * mWeight), MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPendingLayout) {
			mPendingLayout = false;
			setOffset(closedOffset());
			// A touch that made the content visible recorded offset 0 on ACTION_DOWN; starting the
			// drag from the closed offset keeps the panel under the finger.
			mDownTranslation = closedOffset();
			if (mPendingOpen != null) {
				boolean open = mPendingOpen;
				mPendingOpen = null;
				startAnimation(open, false);
			}
		}
	}

	/** Offset (translation) of the panel with its content showing but closed. */
	private float closedOffset() {
		int size = isVertical() ? mContent.getHeight() : mContent.getWidth();
		// TOP and LEFT panels move the content out by going up or left, BOTTOM and RIGHT by going
		// down or right; a BOTTOM panel with 300 px of content closes at translationY 300.
		return (mPosition == TOP || mPosition == LEFT) ? -size : size;
	}

	private float getOffset() {
		return isVertical() ? getTranslationY() : getTranslationX();
	}

	private void setOffset(float offset) {
		if (isVertical()) {
			setTranslationY(offset);
		} else {
			setTranslationX(offset);
		}
	}

	/**
	 * Closing content that is already GONE does nothing, and any running animation is cancelled
	 * first so only one animator drives the offset.
	 */
	private void animateTo(boolean open, boolean fling) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (mContent.getVisibility() != VISIBLE) {
			if (!open) {
				return;
			}
			// The content has no size yet: the animation starts after the next layout.
			mContent.setVisibility(VISIBLE);
			mPendingLayout = true;
			mPendingOpen = true;
			requestLayout();
			return;
		}
		startAnimation(open, fling);
	}

	private void startAnimation(final boolean open, boolean fling) {
		float from = getOffset();
		float to = open ? 0 : closedOffset();
		float full = Math.abs(closedOffset());
		// The time scales with the distance left: with mDuration 750 and 300 px of content, moving
		// from 150 to 0 takes 375 ms; content of size 0 gives 0 ms.
		long duration = full > 0 ? (long) (mDuration * Math.abs(to - from) / full) : 0;
		mAnimator = ValueAnimator.ofFloat(from, to);
		mAnimator.setDuration(duration);
		if (fling && mLinearFlying) {
			mAnimator.setInterpolator(new LinearInterpolator());
		} else if (mInterpolator != null) {
			mAnimator.setInterpolator(mInterpolator);
		}
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// onAnimationEnd also runs after a cancel; the flag keeps a cancelled run from calling
			// finish, so the touch or animation that cancelled it stays in charge.
			private boolean mCanceled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCanceled) {
					finish(open);
				}
			}
		});
		mAnimator.start();
	}

	private void finish(boolean open) {
		mAnimator = null;
		mPendingLayout = false;
		// Open or closed, the panel rests at offset 0: closed it is just the handle once the
		// content is GONE.
		setOffset(0);
		if (!open) {
			mContent.setVisibility(GONE);
		}
		Drawable handleBg = open ? mOpenedHandle : mClosedHandle;
		if (handleBg != null) {
			mHandle.setBackground(handleBg);
		}
		// The listener hears only real changes, so a drag that ends back where it started calls
		// neither method.
		boolean changed = mIsOpen != open;
		mIsOpen = open;
		if (changed && mOnPanelListener != null) {
			if (open) {
				mOnPanelListener.onPanelOpened(this);
			} else {
				mOnPanelListener.onPanelClosed(this);
			}
		}
	}

	private class HandleTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Raw screen coordinates, because the handle moves with the panel and view-relative
			// positions would shift under the finger.
			float pos = isVertical() ? event.getRawY() : event.getRawX();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (mAnimator != null) {
					mAnimator.cancel();
					mAnimator = null;
				}
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
				mDownPos = pos;
				mDownTranslation = getOffset();
				mTracking = false;
				if (mContent.getVisibility() != VISIBLE) {
					// Shown at its closed offset, so that it can be dragged out.
					mContent.setVisibility(VISIBLE);
					mPendingLayout = true;
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				mVelocityTracker.addMovement(event);
				// The drag begins only after mTouchSlop pixels, so a small wobble still counts as
				// a tap.
				if (!mTracking && Math.abs(pos - mDownPos) > mTouchSlop) {
					mTracking = true;
				}
				// While a layout is pending the content has no size and closedOffset would be 0,
				// so movement is ignored until onLayout has placed the panel.
				if (mTracking && !mPendingLayout) {
					float closed = closedOffset();
					float offset = mDownTranslation + pos - mDownPos;
					// Clamped between 0 and the closed offset whatever its sign: closed 300 gives
					// the range 0 to 300, closed -300 gives -300 to 0.
					setOffset(Math.max(Math.min(offset, Math.max(0, closed)), Math.min(0, closed)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = isVertical() ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				if (!mTracking) {
					// A tap toggles; a cancelled touch goes back to where it was.
					boolean toggle = event.getActionMasked() == MotionEvent.ACTION_UP;
					if (mPendingLayout) {
						// ACTION_UP gives !mIsOpen and ACTION_CANCEL gives mIsOpen; while the
						// layout is pending the choice is stored for onLayout to run.
						mPendingOpen = toggle != mIsOpen;
					} else {
						startAnimation(toggle != mIsOpen, false);
					}
					return true;
				}
				// The opening direction is towards offset 0 from the closed offset.
				float closed = closedOffset();
				boolean open;
				boolean fling = Math.abs(velocity) > mMinFlingVelocity;
				if (fling) {
					// Opening moves the offset towards 0: for TOP or LEFT (closed below 0) that is
					// a positive velocity, for BOTTOM or RIGHT a negative one.
					open = closed < 0 ? velocity > 0 : velocity < 0;
				} else {
					// Without a fling it opens if the panel is more than halfway out: with closed
					// 300, offset 100 opens and offset 200 closes.
					open = Math.abs(getOffset()) < Math.abs(closed) / 2;
				}
				startAnimation(open, fling);
				return true;
			}
			return false;
		}
	}
}
