/*
 * Watches touches on their way to its children and takes over the gesture once a downward drag is
 * seen. Each intercepted event goes to the gesture detector, and its onScroll callback sets
 * closeRequested. onInterceptTouchEvent then returns that flag and clears it, so each request
 * claims the gesture only once.
 */
package com.torsano.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

public final class CloseInterceptingFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Set by onScroll and cleared by onInterceptTouchEvent on the event that reports it.
     */
    public boolean closeRequested;
    public final GestureDetectorCompat gestureDetector;

    public CloseInterceptingFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        GestureDetectorCompat detector = new GestureDetectorCompat(getContext(), this);
        // Long-press detection is off; onLongPress is empty anyway.
        detector.setIsLongpressEnabled(false);
        gestureDetector = detector;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        boolean closeRequested = this.closeRequested;
        if (closeRequested) {
            // Clearing here keeps a later gesture from being claimed on its first event.
            this.closeRequested = false;
        }
        return closeRequested;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A downward drag requests the close; the next intercepted event consumes it
        if (distanceY < 0.0F) {
            // distanceY is the previous y minus the current y, so a finger moving from y=100 to
            // y=110 gives -10.
            closeRequested = true;
        }
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }
}
