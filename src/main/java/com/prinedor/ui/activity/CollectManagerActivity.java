/*
 * Builds a three-tab collection screen. onCreate inflates the layout, wraps the player background
 * view in a MiniPlayerHolder, and creates the three fragments in the same order as tabTitles. It
 * hands the fragments and titles to a RingFragmentAdapter on the ViewPager, then binds the
 * TabLayout to that pager so the tabs follow the adapter's pages. The indicator margins are
 * adjusted after that binding, and the back button finishes the activity.
 */
package com.prinedor.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinedor.R;
import com.prinedor.adapter.RingFragmentAdapter;
import com.prinedor.holder.MiniPlayerHolder;
import com.prinedor.ui.fragment.SingleFragment;
import com.prinedor.ui.fragment.VideoLikeFragment;
import com.prinedor.ui.fragment.WallpaperCollectFragment;
import com.prinedor.util.TabLayoutUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the collection page as a pager with three tabs (rings, videos, wallpapers), plus a mini
 * player bar and a back button.
 */
public class CollectManagerActivity extends BaseActivity {

    /**
     * One title per fragment added in onCreate, in the same order; a new tab needs a title and a
     * fragment added together.
     */
    String tabTitles[] = new String[] {"单曲", "视频", "壁纸",};
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private List<Fragment> fragmentList;
    private ImageView iv_back;
    private MiniPlayerHolder miniPlayerHolder;
    private Disposable disposable;
    private RelativeLayout iv_player_background;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_like);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        iv_back = findViewById(R.id.iv_back);
        iv_player_background = findView(R.id.iv_player_background);
        // The holder is given the container view itself, so it works on the views inside
        // iv_player_background.
        miniPlayerHolder = new MiniPlayerHolder(iv_player_background);
        fragmentList = new ArrayList<>();
        fragmentList.add(new SingleFragment());
        fragmentList.add(new VideoLikeFragment());
        fragmentList.add(new WallpaperCollectFragment());
        // The adapter receives the fragment list and tabTitles side by side, so index 0 of each is
        // the first tab, index 1 the second, and so on.
        view_pager.setAdapter(new RingFragmentAdapter(getSupportFragmentManager(), fragmentList, tabTitles));
        // This must follow setAdapter, because setupWithViewPager creates one tab per adapter page
        // and takes the tab text from the adapter's titles.
        tab_layout.setupWithViewPager(view_pager);
        // Called only after the tabs have been created by setupWithViewPager, so there are tabs
        // for the margins to apply to.
        TabLayoutUtils.setIndicatorMargin(tab_layout, 20, 20);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
