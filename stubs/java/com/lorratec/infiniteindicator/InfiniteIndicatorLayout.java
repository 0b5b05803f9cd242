/*
 * Replacement for the InfiniteIndicator banner library's layout (no registry serves it): a pager over the
 * slides added, looping, moved on every few seconds while auto scroll runs, with a "page/count" indicator
 * at the position set.
 */
package com.lorratec.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicatorLayout extends RelativeLayout {
    public enum IndicatorPosition { Center_Bottom, Right_Bottom, Left_Bottom }

    private static final long INTERVAL = 3000;
    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private final ViewPager pager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) pager.setCurrentItem(pager.getCurrentItem() + 1);
            handler.postDelayed(this, INTERVAL);
        }
    };
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size() > 1 ? Integer.MAX_VALUE : sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = sliders.get(position % sliders.size()).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        indicator = new TextView(context);
        indicator.setTextColor(0xFFFFFFFF);
        indicator.setShadowLayer(2, 1, 1, 0xFF000000);
        setIndicatorPosition(IndicatorPosition.Center_Bottom);
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        if (sliders.size() > 1 && pager.getCurrentItem() == 0) pager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % sliders.size(), false);
        showIndicator();
    }

    public void clearAll() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        showIndicator();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        removeView(indicator);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(position == IndicatorPosition.Center_Bottom ? CENTER_HORIZONTAL
                : position == IndicatorPosition.Right_Bottom ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, lp);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        handler.postDelayed(next, INTERVAL);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    /** The slide shown, as "page/count" (empty when there is none). */
    private void showIndicator() {
        indicator.setText(sliders.isEmpty() ? "" : (pager.getCurrentItem() % sliders.size() + 1) + "/" + sliders.size());
    }
}
