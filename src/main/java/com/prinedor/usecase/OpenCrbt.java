/*
 * Opens the colour-ring service for a phone number, by a route chosen from the number's carrier
 * type. For mobile numbers, it calls WebJsAPI through a callback and stores the returned code in
 * UserManager as the user's colour-ring state. For other carriers, it calls
 * DataRepository.openCrbt with the ring, the type and the sub type, and adds the saved code for
 * Telecom numbers. Results go out untyped, as Object.
 */
package com.prinedor.usecase;

import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.CrbtStateEntity;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.exception.WebJsResponseException;
import com.prinedor.manager.UserManager;
import com.prinedor.util.PhoneNumberCheck;
import com.prinedor.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * 开通 彩铃
 */
public class OpenCrbt extends UseCase<Object, OpenCrbt.Params> {

    public static final int TYPE_OPEN_CRBT = 1;     // 开通彩铃
    public static final int TYPE_OPEN_DIY = 2;      // 开通个性彩铃

    @Override
    Observable<Object> buildObservable(final Params params) {
        return openCrbt(params);
    }

    public Observable openCrbt(final Params params) {
        // The carrier type of the number decides which route is taken; only TYPE_MOBILE uses
        // WebJsAPI.
        int phoneType = PhoneNumberCheck.getInstance().getPhoneType(params.phoneNumber);
        if (phoneType == PhoneNumberCheck.TYPE_MOBILE) {
            Observable<MobBizOperateResultEntity> requestToCrbt = Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) {
                    // This route sends only the phone number; the ring id, colour-ring type and
                    // sub type are not used here.
                    WebJsAPI.getInstance(null).requestToCrbt(params.phoneNumber, new WebJsAPI.WebJsCallBack() {
                        @Override
                        public void onResult(MobBizOperateResultEntity entity) {
                            if (!emitter.isDisposed()) {
                                // Code -1 becomes a WEBVIEW_LOADING error, and every other code is
                                // emitted and completes the stream.
                                if (entity.getCode() == -1) {
                                    emitter.onError(new WebJsResponseException(-1, "WEBVIEW_LOADING"));
                                } else {
                                    emitter.onNext(entity);
                                    emitter.onComplete();
                                }
                            }
                        }
                    });
                }
            });

            // doOnNext stores the state before the subscriber sees the result. A code of 0, for
            // example, is saved as the string "0".
            return requestToCrbt.doOnNext(new Consumer<MobBizOperateResultEntity>() {
                @Override
                public void accept(MobBizOperateResultEntity result) throws Exception {
                    CrbtStateEntity crbt = new CrbtStateEntity();
                    crbt.setIscrbt(result.getCode()+"");
                    UserManager.getInstance().setCrbtStateEntity(crbt);
                }
            });
        } else {
            // A Telecom order carries the code that the binding form kept under "vcode".
            return DataRepository.getInstance().openCrbt(params.phoneNumber, params.ringId, params.crbtType, params.subType,
                    phoneType == PhoneNumberCheck.TYPE_TELECOM ? SPUtils.getStringValue("vcode") : null);
        }
    }


    /**
     * The fields are package-private. The ring id, colour-ring type and sub type are used only on
     * the repository route.
     */
    public static class Params {
        String phoneNumber;
        String ringId;
        int crbtType;
        int subType;

        public Params(String phoneNumber, String ringId, int crbtType, int subType) {
            this.phoneNumber = phoneNumber;
            this.ringId = ringId;
            this.crbtType = crbtType;
            this.subType = subType;
        }

        public static Params params(String phoneNumber, String ringId, int crbtType, int subType) {
            return new Params(phoneNumber, ringId, crbtType, subType);
        }

    }
}
