/*
 * Loads one page of parts from DataRepository. For the rank type, it also attaches a preview of up
 * to three rings to each part before the page is emitted. Every other part type gets the
 * repository's result unchanged. Params keeps the query values in the same order that getPartList
 * takes them: type, page, sub type, page size and sort.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

public class GetPartListData extends UseCase<DataEntity<PartEntity>, GetPartListData.Params> {

    /**
     * These part-type codes are passed to the repository as partType. TYPE_RANK is also the type
     * that GetHomePageData requests.
     */
    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_RANK = 2;
    public static final int TYPE_CLASSS = 3;
    public static final int TYPE_CLASSS_GETUI = 5;
    public static final int TYPE_HOT_SINGER = 11;
    public static final int TYPE_WILLPAPER = 20;

    @Override
    Observable<DataEntity<PartEntity>> buildObservable(Params params) {
        // Only the rank type adds the extra ring requests, one for each part on the page.
        if (params.partType == TYPE_RANK) {
            return DataRepository.getInstance().getPartList(params.partType, params.pageIndex, params.subType, params.pageSize, params.sortType).map(new Function<DataEntity<PartEntity>, DataEntity<PartEntity>>() {
                @Override
                public DataEntity<PartEntity> apply(DataEntity<PartEntity> data) throws Exception {
                    for (final PartEntity part : data.getList()) {
                        // Fetches page 0 with three rings and no filter for each part. The
                        // repository's calls run on the subscribing thread, so each part has its
                        // rings before the list is returned; an error leaves that part without
                        // them.
                        DataRepository.getInstance().getRingList(part.getPid(), 0, 3, "").subscribe(new DisposableObserver<DataEntity<RingEntity>>() {
                            @Override
                            public void onNext(DataEntity<RingEntity> ringData) {
                                // The part is filled in place. The same PartEntity object that
                                // sits in the page's list receives the ring list.
                                part.setRingEntities(ringData.getList());
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                    // The same DataEntity is returned, with its parts changed in place, after
                    // every part's ring request has been made.
                    return data;
                }
            });
        } else {
            return DataRepository.getInstance().getPartList(params.partType, params.pageIndex, params.subType, params.pageSize, params.sortType);
        }
    }

    /**
     * The constructor is private, so instances come only from the two factories below.
     */
    public static class Params {
        int partType;
        int pageIndex;
        int subType;
        int pageSize;
        int sortType;

        private Params(int partType, int pageIndex, int subType,int pageSize,int sortType,String first) {
            this.partType = partType;
            this.pageIndex = pageIndex;
            this.subType = subType;
            this.pageSize = pageSize;
            this.sortType = sortType;
        }

        /**
         * This factory passes an empty string to the six-argument constructor.
         */
        public static Params params(int partType, int pageIndex, int subType,int pageSize,int sortType) {
            return new Params(partType, pageIndex, subType,pageSize,sortType,"");
        }
        public static Params params(int partType, int pageIndex, int subType,int pageSize,int sortType,String first) {
            return new Params(partType, pageIndex, subType,pageSize,sortType,first);
        }
    }
}
