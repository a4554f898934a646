/*
 * Shows, in a two-column grid, the RingEntity rows stored locally with Isvideoring equal to 1.
 * Tapping one opens WallPaperDetailActivity. The rows are read synchronously in createView through
 * the greenDAO session, so no presenter is involved and initData only switches the page to its
 * success state.
 */
package com.prinedor.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.prinedor.R;
import com.prinedor.data.db.dao.RingEntityDao;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.manager.DBManager;
import com.prinedor.presenter.WallpaperPresenter;
import com.prinedor.ui.activity.WallPaperDetailActivity;
import com.prinedor.ui.view.listview.BaseRecyclerView;
import com.prinedor.ui.view.listview.WallPaperRecyclerView;
import com.prinedor.ui.widget.ItemDecoration;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Collections;
import java.util.List;

public class VideoRingFragment extends BaseLoadDataFragment {
    private WallPaperRecyclerView rl_wallpaper;

    @Override
    protected void initData() {
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View createView() {

        rl_wallpaper = new WallPaperRecyclerView(getContext());

        // The query filters on Isvideoring equal to 1 and sets no ordering of its own; the list it
        // returns is reversed in place below.
        List<RingEntity> list = DBManager.getInstance().getDaoSession(true).getRingEntityDao().queryBuilder().where(RingEntityDao.Properties.Isvideoring.eq(1)).list();

        // After the reverse, grid position 0 is the last row the query returned. The position sent
        // to the detail screen is an index into this reversed list.
        Collections.reverse(list);

        // Sets the grid's video type to 1.
        rl_wallpaper.setVideoType(1);

        rl_wallpaper.setData(list);
        rl_wallpaper.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rl_wallpaper.addItemDecoration(new ItemDecoration(UIUtils.dip2px(6), UIUtils.dip2px(6), UIUtils.dip2px(4), UIUtils.dip2px(4)));
        rl_wallpaper.setBackgroundColor(getResources().getColor(R.color.white));
        // Tapping a cell opens the detail screen for that position with the VIEORING_HISTORY load
        // type.
        rl_wallpaper.setOnItemOnClickListener(new BaseRecyclerView.OnItemOnClickListener() {
            @Override
            public void OnItemClick(Object o, int position) {

                Intent intent = new Intent(getContext(), WallPaperDetailActivity.class);
                // Only the position and the load type go in the Intent. The clicked object o is not
                // passed.
                intent.putExtra("position", position);
                intent.putExtra("loadType", WallpaperPresenter.VIEORING_HISTORY);
                startActivity(intent);
            }
        });

        return rl_wallpaper;
    }

    /**
     * Nothing is reloaded on refresh; the list is read once, when the view is built.
     */
    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    protected void showSuccessPage() {

    }
}
