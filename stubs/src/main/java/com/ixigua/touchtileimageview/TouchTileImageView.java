// Stand-in for the TouchTileImageView library: an ImageView for a full-screen image. It decodes
// on the calling thread and draws no bounce effects, so those setters do nothing. Gestures: long
// press -> callback.b(), single tap (on finger up) -> callback.c(), and with style j.b a downward
// drag moves the view, reports callback.a(alpha) and on release either dismisses (callback.a())
// or springs back (callback.a(1f)).
package com.ixigua.touchtileimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class TouchTileImageView extends ImageView {
    static final long ANIMATION_DURATION = 200;

    private l callback;
    private j pullDownStyle = j.a;
    private boolean dragging;
    private final GestureDetector detector;

    public TouchTileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callback != null) {
                    callback.b();
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return callback != null && callback.c();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (pullDownStyle != j.b || e1 == null) {
                    return false;
                }
                // Raw (screen) coordinates, so moving the view does not shift the measured drag.
                float dy = e2.getRawY() - e1.getRawY();
                float dx = e2.getRawX() - e1.getRawX();
                // Start only on a mostly vertical downward drag; once started, follow the finger.
                if (!dragging && (dy <= 0 || Math.abs(dx) > dy)) {
                    return false;
                }
                if (!dragging) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                float distance = Math.max(0f, dy);
                setTranslationY(distance);
                if (callback != null) {
                    callback.a(Math.max(0f, 1f - distance / Math.max(1, getHeight())));
                }
                return true;
            }
        });
    }

    public void setMultiThreadDecodeEnabled(boolean enabled) {
    }

    public void setBounceEdgeEffect(boolean enabled) {
    }

    public void setBounceScaleEffect(boolean enabled) {
    }

    public void setBounceFlingEffect(boolean enabled) {
    }

    public void setCallback(l callback) {
        this.callback = callback;
    }

    // The drawable is fitted by the ImageView's FIT_CENTER scale type, so the ratio is not needed.
    public void setImageAspectRatio(float ratio) {
    }

    public void addImageDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setPullDownToDismissStyle(j style) {
        pullDownStyle = style;
    }

    public void setImageFile(ImageStreamProvider provider) {
        InputStream in = provider.openStream();
        try {
            if (in != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
                in.close();
            }
        } catch (IOException ignored) {
            // The decoded image is already shown; a failed close changes nothing.
        } finally {
            provider.close();
        }
    }

    // Fades the view out while sliding it toward the target's center (or down when target is null).
    public void animateDisappear(Rect target, Runnable endAction) {
        ViewPropertyAnimator animator = animate().alpha(0f).setDuration(ANIMATION_DURATION);
        if (target != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            animator.translationX(getTranslationX() + target.centerX() - (location[0] + getWidth() / 2f));
            animator.translationY(getTranslationY() + target.centerY() - (location[1] + getHeight() / 2f));
        } else {
            animator.translationY(getTranslationY() + getHeight() / 4f);
        }
        animator.withEndAction(endAction).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            if (getTranslationY() > getHeight() / 4f) {
                if (callback != null) {
                    callback.a();
                }
            } else {
                animate().translationY(0f).setDuration(ANIMATION_DURATION).start();
                if (callback != null) {
                    callback.a(1f);
                }
            }
        }
        return true;
    }
}
