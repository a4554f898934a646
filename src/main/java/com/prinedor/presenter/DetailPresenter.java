package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.data.entity.CommentEntity;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.iview.IDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a detail screen's data for its IDetailView.
 */
public class DetailPresenter {
    private final IDetailView view;

    public DetailPresenter(Context context, IDetailView view) {
        this.view = view;
    }

    /**
     * The subject's newest comments, pageSize at most.
     */
    public void loadCommentData(String pid, int pageSize) {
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
}
