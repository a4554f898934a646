/*
 * Resolves the play URLs for a resource by one of two routes. If the play-URL type is empty or
 * "3", it asks WebJsAPI for an audition URL through a callback and wraps that single URL in a
 * DataEntity list. Any other type fetches the list from DataRepository by resource id and resource
 * type. The two-argument Params factory passes an empty type, so it always takes the WebJsAPI
 * route.
 */
package com.prinedor.usecase;

import android.text.TextUtils;

import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.FileUrlEntity;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.exception.WebJsResponseException;
import com.prinedor.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GetFileUrlList extends UseCase<DataEntity<FileUrlEntity>, GetFileUrlList.Params> {

    public static final int ELSE_RING_LIST = 1;
    public static final int USER_RING_LIST = 2;
    /**
     * This play-URL type selects the audition route, the same as an empty type does.
     */
    public static final String MOBILELIBRARY = "3";

    @Override
    Observable<DataEntity<FileUrlEntity>> buildObservable(final Params params) {
        // TextUtils.isEmpty is true for null as well as for "", so a missing type also goes to the
        // audition route.
        if(TextUtils.isEmpty(params.playUrlType) || params.playUrlType.equals(MOBILELIBRARY)){
            return toMobileLibraryGetPlayUrl(params);
        }else{
            return DataRepository.getInstance().getFileUrlList(params.resourceId, params.resourceType);
        }
    }

    /**
     * The Observable is returned raw, so buildObservable can hand it back under its typed
     * signature.
     */
    private Observable toMobileLibraryGetPlayUrl(final Params params) {

        return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) {
                WebJsAPI.getInstance(null).requestAudition(params.resourceId, new WebJsAPI.WebJsCallBack() {
                    @Override
                    public void onResult(MobBizOperateResultEntity entity) {
                        // Once the subscriber has disposed, the callback's result is dropped
                        // rather than emitted.
                        if (!emitter.isDisposed()) {
                            // Only code -1 becomes an error, a WebJsResponseException(-1,
                            // "WEBVIEW_LOADING"). Every other code is emitted as a success and
                            // passed on to the map step below.
                            if (entity.getCode() == -1) {
                                LogUtil.e("====>checkuserstate getCheckVIPObservable WEBVIEW_LOADING");
                                emitter.onError(new WebJsResponseException(-1, "WEBVIEW_LOADING"));
                            } else {
                                emitter.onNext(entity);
                                emitter.onComplete();
                            }
                        }
                    }
                });
            }
        }).map(new Function<MobBizOperateResultEntity, DataEntity<FileUrlEntity>>() {
            @Override
            public DataEntity<FileUrlEntity> apply(MobBizOperateResultEntity entity) throws Exception {
                // The result list always holds exactly one entry, whose URL is the audition URL.
                // The DataEntity's other fields keep their defaults.
                FileUrlEntity fileUrlEntity = new FileUrlEntity();
                fileUrlEntity.setUrl(entity.getAuditionUrl());
                DataEntity<FileUrlEntity> dataEntity = new DataEntity<FileUrlEntity>();
                List<FileUrlEntity> urlEntityList = new ArrayList<>();
                urlEntityList.add(fileUrlEntity);
                dataEntity.setList(urlEntityList);
                return dataEntity;
            }
        });
    }

    /**
     * The fields are package-private so that buildObservable can read them directly. The resource
     * type is used only on the repository route.
     */
    public static class Params {
        int resourceType;
        String resourceId;
        private String playUrlType;

        public Params(int resourceType, String resourceId, String playUrlType) {
            this.resourceType = resourceType;
            this.resourceId = resourceId;
            this.playUrlType = playUrlType;
        }

        /**
         * The empty play-URL type given here sends the request down the audition route.
         */
        public static Params params(int resourceType,String resourceId){
            return new Params(resourceType, resourceId, "");
        }

        public static Params params(int resourceType ,String resourceId,String playUrlType){
            return new Params(resourceType, resourceId, playUrlType);
        }

    }
}
