/*
 * Shows, in a two-column grid, the RingEntity rows stored locally with Iswallpaper equal to 1, in
 * the reverse of the query's order. Tapping one opens WallPaperDetailActivity with the
 * WALLPAPER_HISTORY load type. The rows are read synchronously while the view is built, so
 * initData only switches the page to its success state.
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

public class WallpaperFragment extends BaseLoadDataFragment {
    private WallPaperRecyclerView rl_wallpaper;

    @Override
    protected void initData() {
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View createView() {

        rl_wallpaper = new WallPaperRecyclerView(getContext());

        // Only rows flagged Iswallpaper 1 are kept; orderAsc is called with no property named.
        List<RingEntity> list = DBManager.getInstance().getDaoSession(true).getRingEntityDao().queryBuilder().where(RingEntityDao.Properties.Iswallpaper.eq(1)).orderAsc().list();

        // The list is reversed in place, so grid position 0 is the last row the query returned.
        Collections.reverse(list);

        // Sets the grid's video type to 1, as the video-ring grid also does.
        rl_wallpaper.setVideoType(1);

        rl_wallpaper.setData(list);
        rl_wallpaper.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rl_wallpaper.addItemDecoration(new ItemDecoration(UIUtils.dip2px(6), UIUtils.dip2px(6), UIUtils.dip2px(4), UIUtils.dip2px(4)));
        rl_wallpaper.setBackgroundColor(getResources().getColor(R.color.white));
        rl_wallpaper.setOnItemOnClickListener(new BaseRecyclerView.OnItemOnClickListener() {
            @Override
            public void OnItemClick(Object o, int position) {
                Intent intent = new Intent(getContext(), WallPaperDetailActivity.class);
                // The position is an index into the reversed list, not into the query's order.
                intent.putExtra("position", position);
                // Only the position and the load type go in the Intent. The clicked object o is not
                // passed.
                intent.putExtra("loadType", WallpaperPresenter.WALLPAPER_HISTORY);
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
