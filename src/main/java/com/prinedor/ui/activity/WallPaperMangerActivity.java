/*
 * Hosts two tabs, animated wallpapers and incoming-call videos, each a fragment in a ViewPager
 * tied to a TabLayout. initView builds the fragments, adapter and tabs. loadData only sets up the
 * title bar with a back button that finishes the page, then shows the success state, since the
 * fragments supply the content.
 */
package com.prinedor.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prinedor.R;
import com.prinedor.adapter.RingFragmentAdapter;
import com.prinedor.ui.fragment.VideoRingFragment;
import com.prinedor.ui.fragment.WallpaperFragment;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.TabLayoutUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

//壁纸管理页面

public class WallPaperMangerActivity extends BaseLoadDataActivity {

    private TabLayout tab_layout;

    private ViewPager view_pager;

    /**
     * Titles pair with fragmentList by index: the first goes with WallpaperFragment, the second
     * with VideoRingFragment.
     */
    String[] titles = {"动态壁纸", "来电视频"};

    private List<Fragment> fragmentList;

    @Override
    protected void loadData() {
        tvTitle.setText("我的来电壁纸");
        tvTitle.setVisibility(View.VISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.login_back);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // No loading phase is shown; the page goes straight to success.
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View initView() {
        View view = View.inflate(this, R.layout.activity_wallpmanager, null);
        tab_layout = findView(view, R.id.tab_layout);
        view_pager = findView(view, R.id.view_pager);
        fragmentList = new ArrayList<>();
        fragmentList.add(new WallpaperFragment());
        fragmentList.add(new VideoRingFragment());
        view_pager.setAdapter(new RingFragmentAdapter(getSupportFragmentManager(), fragmentList, titles));
        // Tabs are built from the adapter's pages, so this must follow setAdapter.
        tab_layout.setupWithViewPager(view_pager);
        TabLayoutUtils.setIndicatorMargin(tab_layout, 60, 60);
        return view;
    }

    /**
     * Nothing to reload; the fragments own their data.
     */
    @Override
    protected void reloadData() {

    }

    @Override
    protected void onPullRefresh(PtrFrameLayout frame) {

    }
}
