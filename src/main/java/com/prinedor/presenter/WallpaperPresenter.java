/*
 * Loads lists of RingEntity items for an IWillpaperDataView and hands each result to it, choosing
 * the source by the type given at construction. WALLPAPER_COLLECT fetches the user's liked items
 * through GetUserLikeRingData. WALLPAPER_HISTORY and VIEORING_HISTORY read local database rows
 * flagged as wallpaper or video ring. Any other type pages through GetRingListData by category.
 * Paging state lives in offset and the accumulated list, and a non-null frame marks a
 * pull-to-refresh in progress: loadLatestData sets it, and it is cleared once that refresh
 * finishes.
 */
package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.data.db.dao.RingEntityDao;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.iview.IWillpaperDataView;
import com.prinedor.manager.DBManager;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.usecase.GetRingListData;
import com.prinedor.usecase.GetUserLikeRingData;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WallpaperPresenter extends BaseLoadDataPresenter {

    /**
     * 壁纸收藏
     */
    public static final int WALLPAPER_COLLECT = 1;
    /**
     * The two history types are served from the local database in LoadDataFromList;
     * WALLPAPER_COLLECT and any other value go through fetchData.
     */
    public static final int WALLPAPER_HISTORY = 2;
    public static final int VIEORING_HISTORY = 3;
    int wallpaperType;
    IWillpaperDataView iWillpaperDataView;
    /**
     * Position for the next page request, advanced by each page's list count after the page is
     * handed to the view.
     */
    int offset;
    int listCount;
    /**
     * Holds every page received since the last refresh, so first-load and load-more results pass
     * the whole list rather than just the new page.
     */
    List<RingEntity> list = new ArrayList<>();
    /**
     * Set only by loadLatestData; while non-null, results from fetchData are treated as a refresh
     * rather than a first load or a load-more.
     */
    PtrFrameLayout frame;
    String category;

    public WallpaperPresenter(Context mContext, IWillpaperDataView iWillpaperDataView, int type,String category) {
        // GetRingListData becomes the base class's useCase, which the non-collection branch of
        // fetchData executes.
        super(mContext, new GetRingListData());
        this.iWillpaperDataView = iWillpaperDataView;
        this.wallpaperType = type;
        this.category = category;
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        if (wallpaperType == WALLPAPER_COLLECT) {
            // Liked items come back from a single call with fixed params, so offset is not used
            // and the shared list is not filled.
            new GetUserLikeRingData().execute(new DisposableObserver<Object>() {
                @Override
                public void onNext(Object value) {
                    iWillpaperDataView.showPageByState(PageContainer.PageState.SUCCESS);
                    if (value instanceof DataEntity) {
                        DataEntity dataEntity = (DataEntity) value;
                        // Unchecked cast: the entity's list is assumed to hold RingEntity items.
                        LoadDataCompile((List<RingEntity>) dataEntity.getList());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    iWillpaperDataView.showPageByState(PageContainer.PageState.ERROR);
                    LoadDataError(e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            }, GetUserLikeRingData.Params.params("", 3));
        } else {
            useCase.execute(new DefaultDisposableObserver<RingListDataEntity>() {
                @Override
                public void onNext(final RingListDataEntity value) {
                    // Refresh path: it still appends to list and advances offset, but passes only
                    // the new page to the view.
                    if (frame != null) {
                        listCount = value.getList_count();
                        offset = offset + listCount;
                        list.addAll(value.getList());
                        loadLatestDataComplete(value.getList(), frame);
                    } else {
                        iWillpaperDataView.showPageByState(PageContainer.PageState.SUCCESS);
                        listCount = value.getList_count();
                        // offset still holds its value from before this page, so a value above
                        // zero means this is a later page. A list count of 0 reports load state 3,
                        // otherwise 2; for example, at offset 5 a page with count 5 sends state 2,
                        // and offset then becomes 10.
                        if (offset > 0) {
                            list.addAll(value.getList());
                            LoadMoreDataCompile(list, value.getList_count() == 0 ? 3 : 2);
                        } else {
                            list.addAll(value.getList());
                            LoadDataCompile(list);
                        }
                        offset = offset + listCount;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The error page is shown only when nothing has been loaded yet; with items
                    // already on screen, only the message is passed on.
                    if (list.isEmpty()) {
                        iWillpaperDataView.showPageByState(PageContainer.PageState.ERROR);
                    }
                    LoadDataError(e.getMessage());
                }

            }, GetRingListData.Params.params("-5", offset, 5, category));
        }

    }

    /**
     * Stores the caller's offset before fetching, so a caller can restart at zero or continue
     * paging. For the history types the offset is stored, but the query returns all matching rows.
     */
    public void LoadDataFromList(int offset) {
        this.offset = offset;
        //加载壁纸历史
        if (wallpaperType == WALLPAPER_HISTORY) {
            List<RingEntity> list = DBManager.getInstance().getDaoSession(true).getRingEntityDao().queryBuilder().where(RingEntityDao.Properties.Iswallpaper.eq(1)).orderAsc().list();
            // The ascending query result is reversed, so the view receives it in descending order.
            Collections.reverse(list);
            iWillpaperDataView.showPageByState(PageContainer.PageState.SUCCESS);
            LoadDataCompile(list);
        } else if (wallpaperType == VIEORING_HISTORY) {
            //加载视频铃声历史
            List<RingEntity> list = DBManager.getInstance().getDaoSession(true).getRingEntityDao().queryBuilder().where(RingEntityDao.Properties.Isvideoring.eq(1)).orderAsc().list();
            Collections.reverse(list);
            iWillpaperDataView.showPageByState(PageContainer.PageState.SUCCESS);
            LoadDataCompile(list);
        } else {
            fetchData();
        }
    }

    /**
     * 加载最新的列表
     *
     * @param frame 下拉刷新框架
     */
    public void loadLatestData(PtrFrameLayout frame) {
        //保存需要停止刷新的frame
        this.frame = frame;
        // Offset and list are reset before refreshData so the refresh starts from the first page
        // and the new page does not stack onto the old items.
        this.offset = 0;
        if (list != null) {
            list.clear();
        }
        refreshData();
    }

    public void LoadDataCompile(List<RingEntity> list) {
        iWillpaperDataView.LoadDataCompile(list);
    }

    public void LoadMoreDataCompile(List<RingEntity> list, int loadState) {
        iWillpaperDataView.LoadMoreDataCompile(list, loadState);
    }

    /**
     * 加载最新壁纸完毕
     *
     * @param ringEntityList 壁纸列表
     */
    final void loadLatestDataComplete(List<RingEntity> ringEntityList, PtrFrameLayout frame) {
        LoadDataCompile(ringEntityList);
        // The frame is stopped and cleared only while it still reports refreshing; otherwise it
        // stays set, and later results keep taking the refresh path.
        if (frame.isRefreshing()) {
            frame.refreshComplete();
            this.frame = null;
        }
    }

    public void LoadDataError(String message) {
        iWillpaperDataView.LoadDataError(message);
    }

    public void loadMoreData() {
        loadData();
    }
}
