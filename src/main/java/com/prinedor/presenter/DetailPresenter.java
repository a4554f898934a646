/*
 * Runs three requests for an IDetailView: a subject's comments, and a rank list loaded page by
 * page. loadRankData fetches the first page and sets rankOffset to the number of items it
 * returned. Each loadMoreRankData call asks from that offset and adds its own count, so the first
 * page must load before more pages are asked for. Replies go to the view, and for more pages to
 * the LoadMoreHolder as well.
 */
package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.data.entity.CommentEntity;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.holder.LoadMoreHolder;
import com.prinedor.iview.IDetailView;
import com.prinedor.usecase.GetRingListData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a detail screen's data for its IDetailView.
 */
public class DetailPresenter {
    /**
     * Page size for rank requests; a page shorter than this marks the end of the list.
     */
    private static final int RANK_PAGE_SIZE = 20;
    private final IDetailView view;
    /**
     * Number of rank items loaded so far, used as the next page's start.
     */
    private int rankOffset;

    public DetailPresenter(Context context, IDetailView view) {
        this.view = view;
    }

    /**
     * The subject's newest comments, pageSize at most.
     */
    public void loadCommentData(String pid, int pageSize) {
        // Offset 0 asks for the list from its start; the request runs on the io scheduler and the
        // reply is handled on the main thread.
        DataRepository.getInstance().getCommentList(pid, 0, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLoadDataPresenter.DefaultDisposableObserver<DataEntity<CommentEntity>>() {
                    @Override
                    public void onNext(DataEntity<CommentEntity> data) {
                        view.loadCommentDataComplete(data.getList());
                    }
                });
    }

    /**
     * The rank's first page.
     */
    public void loadRankData(String partId) {
        new GetRingListData().execute(new BaseLoadDataPresenter.DefaultDisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(RingListDataEntity data) {
                // Resets the offset to this page's count, so a reload starts paging again right
                // after the first page.
                rankOffset = data.getList_count();
                view.loadRankDataComplete(data);
            }

            @Override
            public void onError(Throwable e) {
                view.loadRankDataFail(e.getMessage());
            }
        }, GetRingListData.Params.params(partId, 0, RANK_PAGE_SIZE));
    }

    /**
     * The rank's next page; the holder shows whether more may follow.
     */
    public void loadMoreRankData(String partId, final LoadMoreHolder holder) {
        new GetRingListData().execute(new BaseLoadDataPresenter.DefaultDisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(RingListDataEntity data) {
                // Example: pages of 20, 20, then 7 items give offsets 20, 40 and 47; the 7-item
                // page is shorter than 20, so the holder shows no more.
                rankOffset += data.getList_count();
                holder.setData(data.getList_count() < RANK_PAGE_SIZE ? LoadMoreHolder.STATE_NO_MORE : LoadMoreHolder.STATE_MORE);
                view.loadMoreRankDataComplete(data.getList());
            }

            @Override
            public void onError(Throwable e) {
                holder.setData(LoadMoreHolder.STATE_ERROR);
                view.loadMoreRankDataFail(e.getMessage());
            }
        }, GetRingListData.Params.params(partId, rankOffset, RANK_PAGE_SIZE));
    }
}
