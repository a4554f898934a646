/*
 * Feeds a MagicIndicator CommonNavigator from a ViewPager. The page count and titles come from the
 * pager's adapter, each title view switches between a normal and a selected colour, and a line
 * indicator marks the current tab. The pager needs its adapter set before the navigator asks for
 * counts or titles.
 */
package com.prinedor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prinedor.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The tab strip of a ViewPager: a title per page (its adapter's page title); a tap on a title
 * shows that page.
 */
public class NavigatorAdapter extends CommonNavigatorAdapter {

    private final ViewPager viewPager;

    public NavigatorAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Read live from the pager's adapter, so the tab count follows it; a pager with no adapter
        // throws here.
        return viewPager.getAdapter().getCount();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(viewPager.getAdapter().getPageTitle(index));
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.title_text));
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.title_bar));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured per title, so each tap selects its own page.
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Uses the same colour as a selected title, so the line matches the active tab's text.
        indicator.setColors(ContextCompat.getColor(context, R.color.title_bar));
        return indicator;
    }
}
