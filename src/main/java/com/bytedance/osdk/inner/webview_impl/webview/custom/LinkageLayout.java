/*
 * A FrameLayout that slides two tagged child areas in step with vertical finger moves. As the
 * finger goes up, the content area moves up by at most the top area's height, and the bottom area
 * moves down out of view by at most its own height; finger-down moves bring both back. Children
 * are found by tag on the first ACTION_MOVE and cached in fields. onLayout makes the content area
 * taller by the top area's height so that no gap shows once the top is hidden, and
 * onConfigurationChanged sets it back to MATCH_PARENT. The constant flags turn off each slide, and
 * BottomListener hears when the bottom area is clamped fully shown or fully hidden.
 */
package com.bytedance.osdk.inner.webview_impl.webview.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 联动layout
 */
public class LinkageLayout extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String topTagKey = "LinkageLayoutTopTag";    //顶部区域

    public static String contentTagKey = "LinkageLayoutContentTag";    //内容区域
    public static String webViewTagKey = "LinkageLayoutWebViewTag";
    public static String bottomTagKey = "LinkageLayoutBottomTag";    //bottom layout

    /**
     * Raw screen Y of the previous DOWN or MOVE event, used to compute each move's delta.
     */
    public float lastTouchY = 0;
    public ViewGroup contentView; //内容区域布局
    public ViewGroup topView;  //顶部区域的布局
    public ViewGroup bottomView; //底部区域的布局
    public ViewGroup webView;

    /**
     * Last height written to the content area's layout params, or MATCH_PARENT after a reset; it
     * starts at 0, so the first onLayout always writes a height.
     */
    public int lockedContentHeight = 0;    //锁定的内容区域高度
    public BottomListener bottomListener = null;
    //顶部固定或者底部固定的功能
    public boolean constantNavBar = false;
    public boolean constantTitleBar = false;

    public LinkageLayout(@NonNull Context context) {
        super(context);
    }

    public LinkageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //底部滑动的监听
    public interface BottomListener {
        /**
         * Bottom bar状态变化
         *
         * @param isInScreen true 如果Bottom bar在屏幕上
         */
        void onBottomChanged(boolean isInScreen);
    }

    /**
     * 设置底部固定
     */
    public void setConstantNavBar(boolean constant) {
        this.constantNavBar = constant;
    }

    /**
     * 设置顶部固定
     */
    public void setConstantTitleBar(boolean constant) {
        this.constantTitleBar = constant;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When PatchProxy.proxy returns a non-null result, that result's value is returned and the
        // body below is skipped; the other overridden methods follow the same pattern.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, "bf6d320065862c73f1d0f1b3704f8339");
        if (result != null) {
            return (Boolean) result.result;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getRawY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (contentView == null) {
                contentView = findViewWithTag(contentTagKey);
            }
            if (topView == null) {
                topView = findViewWithTag(topTagKey);
            }
            if (webView == null) {
                webView = findViewWithTag(webViewTagKey);
            }
            if (bottomView == null) {
                bottomView = findViewWithTag(bottomTagKey);
            }
            // Until all four tagged children exist, moves pass through unchanged; the fields stay
            // null and are looked up again on the next move.
            if (contentView == null || topView == null || webView == null || bottomView == null) {
                return super.dispatchTouchEvent(ev);
            }
            float deltaY = ev.getRawY() - lastTouchY;
            lastTouchY = ev.getRawY();
            // A zero delta goes to the else branch, where nothing moves, but the event is still
            // consumed unless the content is already fully up.
            if (deltaY > 0) {
                //手指向下滑动
                boolean contentMoved = false;
                if (!constantTitleBar && contentView.getTranslationY() < 0) {
                    // Example: translationY -50 with deltaY 30 gives -20; deltaY 80 would give 30,
                    // which is clamped to 0.
                    float ty = contentView.getTranslationY() + deltaY;
                    if (ty > 0) {
                        ty = 0;
                    }
                    contentView.setTranslationY(ty);
                    contentMoved = true;
                }
                if (!constantNavBar && bottomView.getTranslationY() > 0) {
                    float ty = bottomView.getTranslationY() - deltaY;
                    // The listener is only told when the move overshoots and is clamped; landing
                    // exactly on 0 does not call it.
                    if (ty < 0) {
                        ty = 0;
                        if (bottomListener != null) {
                            bottomListener.onBottomChanged(true);
                        }
                    }
                    bottomView.setTranslationY(ty);
                }
                // Returning true without calling super keeps this move from the children, so the
                // inner views do not scroll while the content slides. A bottom-only move is still
                // passed on.
                if (contentMoved) {
                    //内容区域已移动，消费该事件
                    return true;
                }
            } else {
                //手指向上滑动
                boolean contentMoved = false;
                if (!constantTitleBar && contentView.getTranslationY() <= 0 && contentView.getTranslationY() != -topView.getHeight()) {
                    float ty = contentView.getTranslationY() + deltaY;
                    // Example: top height 120 and translationY -100 with deltaY -40 gives -140,
                    // clamped to -120.
                    if (ty < -topView.getHeight()) {
                        ty = -topView.getHeight();
                    }
                    contentView.setTranslationY(ty);
                    contentMoved = true;
                }
                if (!constantNavBar && bottomView.getTranslationY() >= 0 && bottomView.getTranslationY() != bottomView.getHeight()) {
                    float ty = bottomView.getTranslationY() - deltaY;
                    // Example: bottom height 150 and translationY 140 with deltaY -30 gives 170,
                    // clamped to 150, and the listener hears false.
                    if (ty > bottomView.getHeight()) {
                        ty = bottomView.getHeight();
                        if (bottomListener != null) {
                            bottomListener.onBottomChanged(false);
                        }
                    }
                    bottomView.setTranslationY(ty);
                }
                if (contentMoved) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, "480e4a302f8638b505e70fbab08459ae") != null) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Drops the locked height so the content fills the parent again; the next onLayout
        // computes a new locked height.
        updateContentHeight(true);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "8d9d6d169f1aae037c662f12df9861a7") != null) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are laid out so that topView.getHeight() and getMeasuredHeight()
        // hold current values.
        updateContentHeight(false);
    }

    /**
     * 设置底部监听
     */
    public void setBottomListener(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * 重置translationY
     */
    public void resetTranslation() {
        // Looks the children up by tag again instead of using the cached fields, so it also works
        // before any move. BottomListener is not notified.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7fb5b8b2b728de73e5116c7907fea870") != null) {
            return;
        }
        ViewGroup viewGroup = findViewWithTag(contentTagKey);
        if (viewGroup != null) {
            viewGroup.setTranslationY(0);
        }

        ViewGroup bottom = findViewWithTag(bottomTagKey);
        if (bottom != null) {
            bottom.setTranslationY(0);
        }
    }

    public final void updateContentHeight(boolean isReset) {
        if (PatchProxy.proxy(new Object[]{new Byte(isReset ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "28e93d60eafef978a0421fae9cd770c7") != null) {
            return;
        }
        if (constantTitleBar) {
            return;
        }
        ViewGroup topView = findViewWithTag(topTagKey);
        ViewGroup contentView = findViewWithTag(contentTagKey);
        if (topView != null && contentView != null) {
            int topHeight = topView.getHeight();
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (isReset) {
                // Returning here avoids calling setLayoutParams again when a reset is already in
                // effect.
                if (lockedContentHeight == LayoutParams.MATCH_PARENT) {
                    return;
                }
                layoutParams.height = LayoutParams.MATCH_PARENT;
                lockedContentHeight = LayoutParams.MATCH_PARENT;
            } else if (lockedContentHeight == topHeight + getMeasuredHeight()) {
                return;
            } else {
                int height = topHeight + getMeasuredHeight();
                layoutParams.height = height;
                lockedContentHeight = height;
            }
            // Setting the layout params requests a new layout, so onLayout runs again; the
            // equality checks above stop that from looping.
            contentView.setLayoutParams(layoutParams);
        }
    }
}
