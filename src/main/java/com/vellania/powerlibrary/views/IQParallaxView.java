/*
 * Inflates a back layer, a padding strip and a front layer inside an IQScroller, then moves the
 * back layer up at one sixth of the scroll distance for a parallax effect. It listens to its own
 * scroller for scroll changes and for active-zone touches. Touches that land in the still-visible
 * part of the padding strip go to the back layer. After a delay the strip's height is set to match
 * the back layer's height.
 */
package com.vellania.powerlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellania.powerlibrary.R;

/**
 * RelativeLayout with a scrollable view where newly added Child Placed on
 * Front Layout can move over Back Layout with a parallax effect
 */
public class IQParallaxView extends RelativeLayout implements
        IQScroller.OnScrollChangedListener, IQScroller.OnCheckActiveZoneListener {

    private IQScroller scrollView;

    private LinearLayout frontLayout;

    private LinearLayout backLayout;

    private LinearLayout paddingLayout;

    public IQParallaxView(Context context) {
        super(context);
        initialize();
    }

    public IQParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public IQParallaxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        inflate(getContext(), R.layout.parallax_view, this);
        frontLayout = (LinearLayout) findViewById(R.id.frontLayout);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        paddingLayout = (LinearLayout) findViewById(R.id.paddingLayout);

        scrollView = (IQScroller) findViewById(R.id.scrollView);
        scrollView.setOnScrollChangedListener(this);
        scrollView.setOnCheckActiveZoneListener(this);
        // Only changes the params object in place; the margin takes effect on the next layout
        // pass.
        LayoutParams params = (LayoutParams) backLayout.getLayoutParams();
        params.topMargin = 0;
        scrollView.setFadingEdgeLength(0);
        scrollView.setEnableActiveZone(true);

        // getHeight() returns 0 until the back layer is laid out, so the copy runs 200 ms later
        // instead of in the constructor; if no layout has happened by then, the strip gets height
        // 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paddingLayout.getLayoutParams();
                params.height = backLayout.getHeight();
                paddingLayout.requestLayout();
            }
        }, 200);
    }

    /**
     * Last vertical scroll offset, kept so the touch test can shrink the strip's hit area as it
     * scrolls away.
     */
    int totalScroll;
    @Override
    public void onScroll(int l, int t) {
        // The back layer moves up at a sixth of the scroll: t = 120 gives topMargin -20, and
        // integer division makes any t below 6 give 0.
        LayoutParams params = (LayoutParams) backLayout.getLayoutParams();
        if (t == 0)
            params.topMargin = 0;
        else
            params.topMargin = -(t / 6);
        totalScroll = t;
        backLayout.requestLayout();
    }

    /**
     * Each add method clears its layer first, so a layer holds at most one view.
     */
    public void addBackView(View view) {
        backLayout.removeAllViews();
        backLayout.addView(view);
    }

    public void addBackView(View view,LinearLayout.LayoutParams params) {
        backLayout.removeAllViews();
        backLayout.addView(view, params);
    }

    public void addFrontView(View view,LinearLayout.LayoutParams params) {
        frontLayout.removeAllViews();
        frontLayout.addView(view, params);
    }

    public void removeBackView() {
        backLayout.removeAllViews();
    }

    public void removeFrontView() {
        frontLayout.removeAllViews();
    }

    /**
     * True only when the touch is inside the visible strip and the back layer consumed it.
     */
    @Override
    public boolean onCheckActiveZone(MotionEvent event) {
        boolean ret = false;
        if (ifTouchedInsidePaddingLayout(event.getX(), event.getY())) {
            ret = backLayout.dispatchTouchEvent(event);
            backLayout.requestLayout();
        }
        return ret;
    }

    private boolean ifTouchedInsidePaddingLayout(float x, float y) {
        // With a 300 px strip and 100 px scrolled, only y strictly between 0 and 200 counts.
        return (x >= paddingLayout.getLeft() && x < paddingLayout.getRight() && y > 0 && y < (paddingLayout.getHeight()-(totalScroll)));
    }

    /**
     * initialize() already turns this on.
     */
    public void setEnableActiveZone(boolean isEnableActiveZone){
        scrollView.setEnableActiveZone(isEnableActiveZone);
    }
}
