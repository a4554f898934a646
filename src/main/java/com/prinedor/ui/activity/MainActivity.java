/*
 * Builds all four pages into fl_main in one transaction and gives each tab this activity as its
 * click listener. select() then shows one page, hides the rest and marks only its tab as selected.
 * TABS and pages are matched by index, so their order must stay the same.
 */
package com.prinedor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinedor.R;
import com.prinedor.ui.fragment.HomePageFragment;
import com.prinedor.ui.fragment.HomePagesFragment;
import com.prinedor.ui.fragment.VideoPageFragment;
import com.prinedor.ui.fragment.WallPaperPageFragment;

/**
 * The launcher: the four top-level pages, all made (and so loading) at start, one shown at a
 * time as the bottom tab bar picks it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int[] TABS = {R.id.tv_tab_home, R.id.tv_tab_rank, R.id.tv_tab_video, R.id.tv_tab_wallpaper};
    private final Fragment[] pages = {new HomePageFragment(), new HomePagesFragment(), new VideoPageFragment(), new WallPaperPageFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are made anew each time, so none are restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            transaction.add(R.id.fl_main, pages[i]);
            findView(TABS[i]).setOnClickListener(this);
        }
        // The commit runs at once, so the pages are added before select() shows and hides them.
        transaction.commitNow();
        select(0);
    }

    /**
     * For example, index 2 marks tv_tab_video, shows the VideoPageFragment and hides the other
     * three pages.
     */
    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            findView(TABS[i]).setSelected(i == index);
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        transaction.commitNow();
    }

    @Override
    public void onClick(View v) {
        // Only a view whose id is in TABS selects a page. Any other view's click does nothing.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                select(i);
            }
        }
    }
}
