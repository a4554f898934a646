/*
 * Gives a ViewPager one page per banner and turns it with this Runnable, posted on the pager
 * itself. run posts itself again each time, so the turning goes on until stop() removes it.
 * setData must come first, because getCount and run both read the list it stores.
 */
package com.prinedor.holder.recommend;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.ActivityEntity;
import com.prinedor.ui.activity.WebViewActivity;
import com.prinedor.util.GlideUtils;

import java.util.List;

/**
 * The banner carousel: a page per banner, turned every few seconds until stop(); a tapped banner
 * opens its page in WebViewActivity.
 */
public class BannerHolder implements Runnable {
    /**
     * In milliseconds, as postDelayed takes it, so three seconds between turns.
     */
    private static final long TURN_DELAY = 3000;
    private final ViewPager vp_banner;
    private List<ActivityEntity> banners;

    public BannerHolder(View view) {
        vp_banner = view.findViewById(R.id.vp_banner);
    }

    public void setData(List<ActivityEntity> list) {
        banners = list;
        vp_banner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, because instantiateItem returns the page view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ActivityEntity banner = banners.get(position);
                // Inflated with no parent; addView below attaches it and destroyItem removes it
                // again.
                View page = View.inflate(container.getContext(), R.layout.item_banner, null);
                GlideUtils.displayImage(container.getContext(), banner.getLogopath(), page.findViewById(R.id.iv_banner));
                ((TextView) page.findViewById(R.id.tv_banner_name)).setText(banner.getName());
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                        intent.putExtra("type", WebViewActivity.TYPE_ACTIVITY_ZYQ);
                        // banner is final and captured per page, so a tap opens the banner of that
                        // page and not the current position.
                        intent.putExtra("data", banner);
                        v.getContext().startActivity(intent);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_banner.postDelayed(this, TURN_DELAY);
    }

    /** Turns to the next banner, after the last back to the first. */
    @Override
    public void run() {
        // Keeps the modulo below from dividing by zero when the list is empty.
        if (!banners.isEmpty()) {
            // Example: with 3 banners, the last item 2 gives (2 + 1) % 3 = 0, back to the first.
            vp_banner.setCurrentItem((vp_banner.getCurrentItem() + 1) % banners.size());
        }
        // Posted again even for an empty list, so the cycle keeps running until stop().
        vp_banner.postDelayed(this, TURN_DELAY);
    }

    public void stop() {
        // Removes any pending post of this runnable; a later setData starts turning again.
        vp_banner.removeCallbacks(this);
    }
}
