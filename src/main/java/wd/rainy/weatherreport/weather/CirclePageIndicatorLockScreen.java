/*
 * Draws white dots for a ViewPager, a filled one for the current page and outlined ones for the
 * rest. setViewPager attaches this view as a page-change listener and reads the current item;
 * onPageSelected then updates currentPage and redraws. The dot count is read from the pager's
 * adapter on every measure and draw, so no dots appear until both a pager and an adapter exist.
 * radius starts at zero, so nothing is visible until setRadius is called.
 */
package wd.rainy.weatherreport.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager: the page shown is a filled circle, the others are rings.
 */
public class CirclePageIndicatorLockScreen extends View implements ViewPager.OnPageChangeListener {
    private Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    private int currentPage;

    public CirclePageIndicatorLockScreen(Context context) {
        this(context, null);
    }

    public CirclePageIndicatorLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintFill.setColor(Color.WHITE);
        paintStroke.setColor(Color.WHITE);
        paintStroke.setStyle(Paint.Style.STROKE);
        // The stroke is one density-independent pixel wide, for example 3 px on a screen with
        // density 3.0.
        paintStroke.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * May be called again for the same pager after it gets a new adapter; the listener is then
     * not added twice.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dots are one radius apart.
        int count = getCount();
        // Each dot takes three radii of width: a diameter plus a one-radius gap. With 4 dots,
        // radius 10, stroke 2 and no padding, the width is 4*3*10+2 = 122 px.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 3 * radius + paintStroke.getStrokeWidth());
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + paintStroke.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // The dots span count*3r - r from the first edge to the last. Centring that span and
        // adding r gives the first centre: for width 122, 4 dots and r 10, that is (122-110)/2+10
        // = 16.
        float cx = (getWidth() - (count * 3 * radius - radius)) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cx, cy, radius, i == currentPage ? paintFill : paintStroke);
            cx += 3 * radius;
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
