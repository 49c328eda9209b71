/*
 * Base for popups built from a layout resource. The constructor inflates the layout and lets the
 * subclass set up its views and events through two hooks. It then wraps the content in a focusable
 * PopupWindow that closes on outside taps. PopupGravity turns bit flags into x and y offsets
 * relative to showAsDropDown's default position, which is below the anchor with the left edges
 * aligned. showAtAnchor adds the caller's own offsets on top of those.
 */
package com.fennemex.struggle.photo.scanner.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopup {
    protected Context context;

    protected View contentView;

    protected PopupWindow popupWindow;


    public BasePopup(Context context, int layoutResId, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutResId, null, false);
        // Both hooks run before popupWindow is created, so subclasses must not touch popupWindow
        // inside initView or initEvents.
        initView();
        initEvents();
        // The last argument makes the window focusable, so it takes key and touch input while
        // shown.
        popupWindow = new PopupWindow(contentView, width, height, true);

        configurePopup();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Subclasses may override this to change dismissal behaviour; it runs once, after the window
     * exists.
     */
    protected void configurePopup() {
        // 点击其他地方消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    protected abstract void initView();
    protected abstract void initEvents();

    /**
     * show at anchor view
     * @param anchor {@link PopupWindow#showAsDropDown(View)}
     * @param popupGravity {@link PopupGravity}
     * @param xOff A horizontal offset from the anchor in pixels
     * @param yOff A vertical offset from the anchor in pixels
     */
    public void showAtAnchor(View anchor, PopupGravity popupGravity, int xOff, int yOff) {
        int[] offset = popupGravity.calculateOffset(anchor, popupWindow);
        // For example, with PopupGravity(256 | 32), an anchor of 200x50 and a window of 100x80,
        // the offset is {50, -130}. Adding xOff 0 and yOff -8 gives {50, -138}.
        popupWindow.showAsDropDown(anchor, offset[0] + xOff, offset[1] + yOff);
    }

    public static class PopupGravity {
        private int flags;

        public PopupGravity(int flags) {
            this.flags = flags;
        }

        /**
         * 检查是否支持该flag
         */
        public boolean hasFlag(int flag) {
            // Each gravity is a single bit, so any overlap with the stored flags means that bit is
            // set.
            return (flag & this.flags) > 0;
        }

        /**
         * 取水平方向 (1, 4, 16, 64, 256)
         */
        public int getHorizontalGravity() {
            // g takes the values 1, 4, 16, 64 and 256, then stops at 1024. The lowest matching bit
            // wins when several horizontal flags are set.
            for (int g = 1; g <= 256; g <<= 2) {
                if (hasFlag(g)) {
                    return g;
                }
            }
            // The fallback 1 matches no case in calculateOffset, so x stays 0 and the left edges
            // are aligned.
            return 1;
        }

        /**
         * 取竖直方向 (2, 8, 32, 128, 512)
         */
        public int getVerticalGravity() {
            for (int g = 2; g <= 512; g <<= 2) {
                if (hasFlag(g)) {
                    return g;
                }
            }
            // The fallback 128 also falls to the default branch, which leaves y at 0 so the popup
            // drops just below the anchor.
            return 128;
        }

        /**
         * calculate offset from target view.
         * Note: {@link PopupWindow#getHeight()} and {@link PopupWindow#getWidth()}
         * @param target the view you want to show above/below/something it
         * @param window the popupWindow
         */
        public int[] calculateOffset(View target, PopupWindow window) {
            int startX = 0, startY = 0;
            int targetWidth = target.getWidth();
            int targetHeight = target.getHeight();
            int windowWidth = window.getWidth();
            int windowHeight = window.getHeight();

            // 在onShow之前, PopupWindow的width和height是未知的
            View windowContentView = window.getContentView();
            // Sizes such as wrap-content are not positive, so the content view's size is used
            // instead. Before the content has been laid out that size is 0 too, and the popup is
            // then placed as if it had no size.
            if (windowWidth <= 0) {
                windowWidth = windowContentView.getWidth();
            }
            if (windowHeight <= 0) {
                windowHeight = windowContentView.getHeight();
            }

            switch (getHorizontalGravity()) {
                case 4:
                    // right edges aligned
                    startX = targetWidth - windowWidth;
                    break;
                case 16:
                    // left of the anchor
                    startX = -windowWidth;
                    break;
                case 64:
                    // right of the anchor
                    startX = targetWidth;
                    break;
                case 256:
                    // centered horizontally
                    startX = (targetWidth - windowWidth) / 2;
                    break;
                default:
                    break;
            }

            switch (getVerticalGravity()) {
                case 2:
                    // top edges aligned
                    startY = -targetHeight;
                    break;
                case 8:
                    // bottom edges aligned
                    startY = -windowHeight;
                    break;
                case 32:
                    // above the anchor
                    startY = -targetHeight - windowHeight;
                    break;
                case 512:
                    // centered vertically
                    startY = (-windowHeight - targetHeight) / 2;
                    break;
                default:
                    break;
            }

            return new int[]{startX, startY};
        }
    }
}
