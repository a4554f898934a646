/*
 * Builds two requests for one phone number, a crbt state and an order state, and zips them, so the
 * result waits for both and fails if either fails. For a TYPE_MOBILE number the crbt state comes
 * from a WebJsAPI callback wrapped in an Observable; for other numbers both states come from
 * DataRepository with the caller's type. Both states are stored in UserManager before the order
 * state is passed on, so subscribers can read the stored values when onNext arrives.
 */
package com.prinedor.usecase;

import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.CrbtStateEntity;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.entity.OrderStateEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.exception.WebJsResponseException;
import com.prinedor.manager.UserManager;
import com.prinedor.util.PhoneNumberCheck;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;

/**
 * 检查用户状态: asks for the number's crbt state (phone type 2 through the operator's web SDK,
 * the others through the server) and its VIP order state, stores both in UserManager and then
 * emits the order state once. The SDK's answer puts WebJsAPI in STATE_CHECKED.
 */
public class CheckUserState extends UseCase<Object, CheckUserState.Params> {

    @Override
    Observable<Object> buildObservable(final Params params) {
        Observable<CrbtStateEntity> crbt;
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == PhoneNumberCheck.TYPE_MOBILE) {
            crbt = Observable.create(new ObservableOnSubscribe<CrbtStateEntity>() {
                @Override
                public void subscribe(final ObservableEmitter<CrbtStateEntity> emitter) {
                    params.webJsAPI.requestToCrbt(params.phone, new WebJsAPI.WebJsCallBack() {
                        @Override
                        public void onResult(MobBizOperateResultEntity entity) {
                            // The callback can arrive after the subscriber has disposed; its
                            // result is then ignored and WebJsAPI is not marked checked.
                            if (emitter.isDisposed()) {
                                return;
                            }
                            // Code -1 fails the chain, and WebJsAPI is not marked checked.
                            if (entity.getCode() == -1) {
                                emitter.onError(new WebJsResponseException(-1, "WEBVIEW_LOADING"));
                            } else {
                                params.webJsAPI.setChecked();
                                // As in OpenCrbt, the result code is the state: 1 open.
                                CrbtStateEntity state = new CrbtStateEntity();
                                // The code becomes the iscrbt string, so code 1 gives "1".
                                state.setIscrbt(entity.getCode() + "");
                                emitter.onNext(state);
                                emitter.onComplete();
                            }
                        }
                    });
                }
            });
        } else {
            crbt = DataRepository.getInstance().getCrbtState(params.phone, params.type);
        }
        // zip emits once for each pair of items, here one crbt state with one order state.
        return Observable.zip(crbt, DataRepository.getInstance().getOrderState(params.phone, params.type),
                new BiFunction<CrbtStateEntity, OrderStateEntity, Object>() {
                    @Override
                    public Object apply(CrbtStateEntity crbtState, OrderStateEntity orderState) {
                        UserManager.getInstance().setCrbtStateEntity(crbtState);
                        UserManager.getInstance().setOrderStateEntity(orderState);
                        return orderState;
                    }
                });
    }

    public static class Params {
        String phone;
        int type;
        /**
         * Read only for TYPE_MOBILE numbers.
         */
        WebJsAPI webJsAPI;

        public Params(String phone, int type, WebJsAPI webJsAPI) {
            this.phone = phone;
            this.type = type;
            this.webJsAPI = webJsAPI;
        }

        public static Params params(String phone, int type, WebJsAPI webJsAPI) {
            return new Params(phone, type, webJsAPI);
        }
    }
}
