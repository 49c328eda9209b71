/*
 * Draws a bar in the accent colour from the left edge over the share of the view's width given by
 * progress. setNormalProgress sets that share at once, and animateProgress moves it with a
 * ValueAnimator. Both paths cancel any running animation first and then go through updateProgress,
 * which clamps and redraws, so at most one animation drives the field. The animator field holds
 * that animation until it ends, is replaced, or the view is detached.
 */
package com.fennemex.struggle.photo.scanner.ui.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fennemex.struggle.photo.scanner.R;

/**
 * Thin horizontal bar across the top of a page: filled from the left to progress percent (0-100).
 */
public class HProgressBarLoading extends View {

    public interface ProgressFinishCallback {
        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    /**
     * The running animation or null; it is cleared before cancelling, so the end listener of a
     * cancelled animation never finds itself here.
     */
    private ValueAnimator animator;

    public HProgressBarLoading(Context context) {
        this(context, null);
    }

    public HProgressBarLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Sets the progress at once, ending any running animation.
     */
    public void setNormalProgress(int newProgress) {
        cancelAnimation();
        updateProgress(newProgress);
    }

    /**
     * Moves from the current progress to target over duration ms, then calls callback (may be
     * null). A new call replaces a running animation, whose callback is then dropped.
     */
    public void animateProgress(int target, long duration, final ProgressFinishCallback callback) {
        cancelAnimation();
        final ValueAnimator current = ValueAnimator.ofInt(progress, target);
        current.setDuration(duration);
        current.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress((Integer) animation.getAnimatedValue());
            }
        });
        current.addListener(new AnimatorListenerAdapter() {
            // Set by cancel, which calls onAnimationCancel before onAnimationEnd, so a replaced or
            // detached animation skips its callback.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if no newer animation has taken it.
                if (animator == current) {
                    animator = null;
                }
                if (!cancelled && callback != null) {
                    callback.onFinish();
                }
            }
        });
        animator = current;
        current.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void updateProgress(int value) {
        // Clamps to 0..100, so 130 draws as 100 and -5 as 0.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps fractions: width 300 at progress 33 fills 99.0 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
