/*
 * Reads the signed-in user's mobile number and fetches its tones, from DataRepository unless the
 * caller's phone type is TYPE_MOBILE. For TYPE_MOBILE the WebJsAPI callback is wrapped in an
 * Observable and mapped into a RingListDataEntity whose count always equals its list size.
 */
package com.prinedor.usecase;

import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.exception.WebJsResponseException;
import com.prinedor.manager.UserManager;
import com.prinedor.util.PhoneNumberCheck;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * 我的彩铃: the signed-in number's ring-back tones in the order they were set, the default one
 * last (the screen reverses it). Phone type 2 asks the operator's web SDK, whose list starts with
 * the default; its answer without tones is an empty list.
 */
public class GetCrbtList extends UseCase<RingListDataEntity, GetCrbtList.Params> {

    @Override
    Observable<RingListDataEntity> buildObservable(Params params) {
        final String phone = UserManager.getInstance().getUserEntity(true).getMobile();
        // The phone type comes from the caller, not from the number read above.
        if (params.phoneType != PhoneNumberCheck.TYPE_MOBILE) {
            return DataRepository.getInstance().getCrbtList(phone);
        }
        return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) {
                WebJsAPI.getInstance(null).requestDefaultCrbtList(phone, new WebJsAPI.WebJsCallBack() {
                    @Override
                    public void onResult(MobBizOperateResultEntity entity) {
                        // A callback after disposal is dropped; code -1 fails the chain, and any
                        // other code is mapped below.
                        if (emitter.isDisposed()) {
                            return;
                        }
                        if (entity.getCode() == -1) {
                            emitter.onError(new WebJsResponseException(-1, "WEBVIEW_LOADING"));
                        } else {
                            emitter.onNext(entity);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).map(new Function<MobBizOperateResultEntity, RingListDataEntity>() {
            @Override
            public RingListDataEntity apply(MobBizOperateResultEntity entity) {
                List<RingEntity> tones = new ArrayList<>();
                // Only code 1 with at least one tone fills the list; other codes or an empty list
                // give an empty result.
                if (entity.getCode() == 1 && !entity.getData().getRingEntities().isEmpty()) {
                    List<RingEntity> sdkTones = entity.getData().getRingEntities();
                    tones.addAll(sdkTones.subList(1, sdkTones.size()));
                    // Moves the first tone to the end: SDK order [D, A, B] becomes [A, B, D].
                    tones.add(sdkTones.get(0));
                }
                RingListDataEntity list = new RingListDataEntity();
                list.setList(tones);
                // The count is taken after the move, so it always matches the list.
                list.setList_count(tones.size());
                return list;
            }
        });
    }

    public static class Params {
        /**
         * Compared with PhoneNumberCheck.TYPE_MOBILE to choose the source.
         */
        int phoneType;

        public Params(int phoneType) {
            this.phoneType = phoneType;
        }

        public static Params params(int phoneType) {
            return new Params(phoneType);
        }
    }
}
