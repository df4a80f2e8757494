/*
 * Drives the menu by a single value, offset, which is the content's shift to the right in pixels.
 * Animations, drags and setView all move it through scrollContent, which also places the behind
 * view and the shadow. SlidingActivity only creates the menu in onCreate and forwards calls to it,
 * so the setters must run after super.onCreate.
 */
package est.taxi.android.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * An activity with a side menu behind its content. setAboveContentView(int) sets the content (above)
 * layout and setBehindContentView(int) the menu (behind) layout; both live in one window, so
 * findViewById finds views of either. The menu opens by moving the content to the right;
 * getSlidingMenu() is the menu.
 */
public class SlidingActivity extends Activity {

    private SlidingMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        menu = new SlidingMenu(this);

        setContentView(menu);
    }

    /**
     * Sets the content (above) layout.
     */
    public void setAboveContentView(int layoutId) {

        // Inflating with the menu as parent but without attaching gives the view the menu's layout
        // parameters; setView then adds it.
        menu.setView(true, getLayoutInflater().inflate(layoutId, menu, false));
    }

    /**
     * Sets the menu (behind) layout.
     */
    public void setBehindContentView(int layoutId) {

        menu.setView(false, getLayoutInflater().inflate(layoutId, menu, false));
    }

    public SlidingMenu getSlidingMenu() {

        return menu;
    }

    /**
     * Closes the menu, e.g. after a choice in it.
     */
    public void showContent() {

        menu.close();
    }

    /**
     * The menu: the behind view under the content (above), which is moved right by up to the width
     * less the behind offset. toggle() or a horizontal drag that starts at the left edge, or on the
     * content while open, opens or closes it.
     */
    public static class SlidingMenu extends FrameLayout {

        private int behindOffset;
        private float behindScrollScale;
        private Drawable shadow;
        private int shadowWidth;
        private boolean slidingEnabled = true;
        private boolean open;
        private float offset;
        private float downX;
        private boolean tracking;
        private boolean dragging;
        private ValueAnimator animator;
        private View above;
        private View behind;

        SlidingMenu(Context context) {

            super(context);
        }

        void setView(boolean isAbove, View view) {

            // The earlier view of the same kind is removed first, so each setter replaces that
            // view instead of stacking another.
            removeView(isAbove ? above : behind);

            if (isAbove) {

                addView(above = view);
            } else {

                // Index 0 places the behind view under the content, so the content draws over it.
                addView(behind = view, 0);
            }

            // Reapplies the current offset, so a view set while the menu is open or moving starts
            // in the right place.
            scrollContent(offset);
        }

        public void setBehindOffsetRes(int resId) {

            behindOffset = getResources().getDimensionPixelSize(resId);
        }

        public void setBehindScrollScale(float scale) {

            behindScrollScale = scale;
        }

        public void setShadowDrawable(int resId) {

            shadow = getResources().getDrawable(resId);
        }

        public void setShadowWidth(int width) {

            shadowWidth = width;
        }

        public void setSlidingEnabled(boolean enabled) {

            slidingEnabled = enabled;
        }

        /**
         * Whether the menu is showing.
         */
        public boolean isMenuShowing() {

            return open;
        }

        public void toggle() {

            if (open) {

                close();
            } else {

                animateTo(openOffset());
            }
        }

        public void close() {

            animateTo(0);
        }

        private int openOffset() {

            // With width 1080 and behind offset 200, the menu opens to 880 pixels. Before layout
            // the width is 0, so this gives 0.
            return Math.max(0, getWidth() - behindOffset);
        }

        private void animateTo(float target) {

            // open flips when the animation starts, not when it ends, so isMenuShowing and toggle
            // already see the target state.
            open = target > 0;

            if (animator != null) {

                animator.cancel();
            }

            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    scrollContent((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        private void scrollContent(float x) {

            offset = x;

            if (behind != null) {

                // The menu is hidden at offset 0 and shown as soon as the content moves.
                behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
                // The menu trails the content: fully open it sits at 0, and closed it sits at
                // minus openOffset times the scale. With 880 and scale 0.25, it starts at -220 and
                // slides to 0.
                behind.setTranslationX((x - openOffset()) * behindScrollScale);
            }

            if (above != null) {

                above.setTranslationX(x);
            }

            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {

            super.dispatchDraw(canvas);

            if (shadow != null && offset > 0) {

                // The shadow is drawn after the children, as a strip shadowWidth wide that ends at
                // the content's left edge.
                shadow.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
                shadow.draw(canvas);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {

            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {

                downX = ev.getX();
                dragging = false;
                // When closed, a drag must start in the left tenth of the width, which is 108
                // pixels of 1080. When open, it must start at or to the right of the content's
                // edge.
                tracking = slidingEnabled && (open ? downX >= offset : downX <= getWidth() / 10);

                // While open, a touch on the content belongs to the menu (it closes it).
                return tracking && open;
            }

            // Only a move past the touch slop takes the gesture from the children, so taps under
            // the slop still reach them.
            if (tracking && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

                dragging = true;
                return true;
            }

            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            if (!tracking) {

                return false;
            }

            float dx = ev.getX() - downX;

            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {

                dragging |= Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop();

                if (dragging) {

                    // The offset is the drag distance added to where the gesture began, 0 or
                    // openOffset, and kept between 0 and openOffset. Open at 880, a 300-pixel drag
                    // to the left gives 580. The open flag is not changed until release.
                    scrollContent(Math.max(0, Math.min(openOffset(), (open ? openOffset() : 0) + dx)));
                }

            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {

                tracking = false;

                // A drag released past half the open offset opens the menu; anything else closes
                // it. So a tap on the content while open, with no drag, closes the menu.
                animateTo(dragging && offset > openOffset() / 2 ? openOffset() : 0);
            }

            return true;
        }
    }
}
