/*
 * Reuses HomeFragmentAdapter's part list, count and titles, and changes only the page fragment:
 * passing true makes each PartFragment show videos.
 */
package com.prinedor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.prinedor.data.entity.PartEntity;
import com.prinedor.ui.fragment.PartFragment;

import java.util.List;

/**
 * A page per video category, showing its videos.
 */
public class VideoPageAdapter extends HomeFragmentAdapter {

    public VideoPageAdapter(FragmentManager fm, List<PartEntity> parts) {
        super(fm, parts);
    }

    @Override
    public Fragment getItem(int position) {
        return PartFragment.newInstance(parts.get(position), true);
    }
}
