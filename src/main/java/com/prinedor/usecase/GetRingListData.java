/*
 * Passes a ring-list query straight to DataRepository.getRingList, with no further processing.
 * Params holds the part id, page index, page size and filter.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;

public class GetRingListData extends UseCase<RingListDataEntity, GetRingListData.Params> {

    @Override
    Observable<RingListDataEntity> buildObservable(Params params) {
        return DataRepository.getInstance().getRingList(params.partId, params.pageIndex, params.pageSize, params.filter);
    }

    /**
     * The fields are package-private and are read in the order that getRingList takes them.
     */
    public static class Params {
        String partId;
        int pageIndex;
        int pageSize;
        String filter;

        private Params(String partId, int pageIndex, int pageSize,String filter) {
            this.partId = partId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.filter = filter;
        }

        /**
         * This three-argument factory uses an empty filter, the same value that GetPartListData
         * passes for its three-ring previews.
         */
        public static Params params(String partId, int pageIndex, int pageSize) {
            return new Params(partId, pageIndex, pageSize, "");
        }

        public static Params params(String partId, int pageIndex, int pageSize,String filter) {
            return new Params(partId, pageIndex, pageSize, filter);
        }

    }
}
