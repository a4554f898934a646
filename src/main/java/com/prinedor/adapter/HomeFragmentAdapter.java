/*
 * Pages a ViewPager over a list of parts, building one PartFragment per page with the video flag
 * off. Subclasses read the protected parts list to build other kinds of page.
 */
package com.prinedor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prinedor.data.entity.PartEntity;
import com.prinedor.ui.fragment.PartFragment;

import java.util.List;

/**
 * A page per part, showing that part's rings; the part's title is the page's title.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {

    protected final List<PartEntity> parts;

    public HomeFragmentAdapter(FragmentManager fm, List<PartEntity> parts) {
        super(fm);
        this.parts = parts;
    }

    @Override
    public Fragment getItem(int position) {
        // false selects rings; VideoPageAdapter passes true for videos.
        return PartFragment.newInstance(parts.get(position), false);
    }

    @Override
    public int getCount() {
        return parts.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return parts.get(position).getTitle();
    }
}
