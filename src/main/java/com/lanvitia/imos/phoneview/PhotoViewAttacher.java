package com.lanvitia.imos.phoneview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Makes an ImageView zoomable: pinch to zoom, drag to pan while zoomed, double tap to zoom in
 * or back, and a single tap reported to an OnViewTapListener. Unzoomed, the view shows the image
 * with its own scale type; zoomed, it draws with a matrix.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        /**
         * @param x,y where the view was tapped, in view coordinates
         */
        void onViewTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView mImageView;
    private final ScaleType mFitType;
    /** The user's zoom and pan, applied after fitting the image into the view. */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // MATRIX cannot serve as the unzoomed type, since apply switches to MATRIX when zoomed;
        // FIT_CENTER is used instead.
        mFitType = imageView.getScaleType() == ScaleType.MATRIX ? ScaleType.FIT_CENTER : imageView.getScaleType();
        imageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on a zoomed image goes back to the fit; otherwise it zooms to 2x
                // about the tapped point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // distanceX and distanceY are the last position minus the new one, hence the
                    // minus signs; apply then clamps the pan.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        // Clamps the result to 1..3: at scale 2.5 with factor 1.5 the target is 3,
                        // so the matrix is scaled by 1.2.
                        float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(),
                                detector.getFocusY());
                        apply();
                        return true;
                    }
                });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // A pinch or a zoomed image keeps the touch from the parent (the pager's page swipe).
        if (ev.getPointerCount() > 1 || getScale() > 1f) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Every touch is consumed, so the view's own click handling never sees one.
        return true;
    }

    /**
     * The user matrix only scales uniformly and translates, so MSCALE_X is the zoom; 1 means the
     * fitted size.
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Shows the image with the user's zoom: the drawable is fitted into the view centred, then
     * zoomed and panned, with the pan kept so that no gap shows where the image is larger than
     * the view.
     */
    private void apply() {
        Drawable d = mImageView.getDrawable();
        // A zoom of 1 or less, or no image, returns to the plain scale type and drops any pan.
        if (d == null || getScale() <= 1f) {
            mSuppMatrix.reset();
            mImageView.setScaleType(mFitType);
            return;
        }
        float viewW = mImageView.getWidth();
        float viewH = mImageView.getHeight();
        // The fit is rebuilt from the view size on every call, so a resized view is fitted afresh.
        mDrawMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        float dx = offset(rect.left, rect.right, viewW);
        float dy = offset(rect.top, rect.bottom, viewH);
        // The correction goes into both matrices so the next gesture starts from the clamped pan.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);
        mImageView.setScaleType(ScaleType.MATRIX);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /** The shift along one axis that centres a smaller image or closes a gap at an edge. */
    private static float offset(float start, float end, float viewSize) {
        // With a 100-wide view: an image from 0 to 60 shifts by 20 to centre; one from 10 to 150
        // by -10; one from -80 to 60 by 40.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
