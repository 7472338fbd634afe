package wd.rainy.weatherreport.weather;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Slide to unlock: a round thumb at the left end follows the finger along the bar. Let go at the
 * right end, it unlocks; let go earlier, it goes back to the start.
 */
public class UnlockBar extends RelativeLayout {
    private ImageView ivThumb;
    private OnUnlockListener onUnlockListener;

    public UnlockBar(Context context) {
        this(context, null);
    }

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, e.g. 144 px at density 3.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // White with alpha 0x66, about 40 percent opaque.
        circle.setColor(0x66FFFFFF);
        ivThumb = new ImageView(context);
        ivThumb.setBackground(circle);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER);
        ivThumb.setImageResource(android.R.drawable.ic_lock_lock);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_VERTICAL);
        addView(ivThumb, params);
    }

    public void setOnUnlockListener(OnUnlockListener onUnlockListener) {
        this.onUnlockListener = onUnlockListener;
    }

    /**
     * Nudges the thumb to the right and back, over and over, until it is touched.
     */
    public void setAnimationImage() {
        // The thumb moves a third of its own width, e.g. 48 px for a 144 px thumb. The width comes
        // from the layout params, so this works before layout.
        TranslateAnimation animation = new TranslateAnimation(0, ivThumb.getLayoutParams().width / 3f, 0, 0);
        animation.setDuration(700);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        ivThumb.startAnimation(animation);
    }

    /**
     * How far the thumb can move: up to the bar's right edge.
     */
    private float getMaxSlide() {
        // getRight ignores the translation, so this is the full travel from the start position.
        return getWidth() - getPaddingRight() - ivThumb.getRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts on the thumb moves it.
                if (event.getX() > ivThumb.getRight() + ivThumb.getTranslationX()) {
                    // Returning false lets the touch go on to other views.
                    return false;
                }
                // Stops the nudge so it does not fight the finger. Returning true keeps the rest
                // of the gesture coming here.
                ivThumb.clearAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Keeps the thumb's centre under the finger.
                float translation = event.getX() - ivThumb.getLeft() - ivThumb.getWidth() / 2f;
                // Clamped between the start and the right end.
                ivThumb.setTranslationX(Math.max(0, Math.min(translation, getMaxSlide())));
                return true;
            case MotionEvent.ACTION_UP:
                // Only a thumb at the very end unlocks. onUnlockListener must be set by then.
                if (ivThumb.getTranslationX() >= getMaxSlide()) {
                    onUnlockListener.onUnlock();
                    return true;
                }
                ivThumb.setTranslationX(0);
                setAnimationImage();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, e.g. one a parent takes over, is treated like an early
                // release.
                ivThumb.setTranslationX(0);
                setAnimationImage();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnUnlockListener {
        void onUnlock();
    }
}
