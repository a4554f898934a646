/*
 * Callbacks by which a detail screen receives its sections: day recommendation, rank, comments,
 * subject, classify and constellation. Some sections also have refresh and load-more calls, and
 * most calls come in a success and failure pair, the failure carrying an error message. Every
 * method except loadRankDataFail is abstract, so an implementing screen must supply all the
 * others.
 */
package com.prinedor.iview;

import com.prinedor.data.entity.CommentEntity;
import com.prinedor.data.entity.ConstellationContentDataEntity;
import com.prinedor.data.entity.DayRecommendDataEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;

import java.util.List;

/**
 * What DetailPresenter delivers to a detail screen.
 */
public interface IDetailView {
    void showDayRecommendView(DayRecommendDataEntity data);

    void loadRankDataComplete(RingListDataEntity data);

    /**
     * Screens that show no rank leave this out.
     */
    default void loadRankDataFail(String error) {
    }

    void loadRefreshRankDataComplete(RingListDataEntity data);

    void loadRefreshRankDataFail(String error);

    /**
     * Load-more calls pass only the added rings, while first loads and refreshes pass a whole
     * RingListDataEntity.
     */
    void loadMoreRankDataComplete(List<RingEntity> list);

    void loadMoreRankDataFail(String error);

    void loadCommentDataComplete(List<CommentEntity> list);

    void loadSubjectDataComplete(RingListDataEntity data, boolean needClear);

    void loadSubjectDataFail(String error);

    void loadMoreSubjectDataComplete(List<RingEntity> list, boolean isCanLoadMore);

    void loadMoreSubjectDataFail(String error);

    void loadClassifyDataComplete(RingListDataEntity data);

    void loadClassifyDataFail(String error);

    void loadRefreshClassifyDataComplete(RingListDataEntity data);

    void loadRefreshClassifyDataFail(String error);

    void loadMoreClassifyDataComplete(List<RingEntity> list);

    void loadMoreClassifyDataFail(String error);

    void loadConstellationDataComplete(ConstellationContentDataEntity data);

    void loadConstellationDataFail(String error);
}
