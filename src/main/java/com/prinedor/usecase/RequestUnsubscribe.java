/*
 * Forwards uid and type to DataRepository.unsubscribe and returns its observable of an
 * OrderStateEntity unchanged.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.OrderStateEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;

/**
 * 注销账号: writes off the account uid (type 1) on the server.
 */
public class RequestUnsubscribe extends UseCase<OrderStateEntity, RequestUnsubscribe.Params> {

    @Override
    Observable<OrderStateEntity> buildObservable(Params params) {
        return DataRepository.getInstance().unsubscribe(params.uid, params.type);
    }

    public static class Params {
        String uid;
        /**
         * Passed on as is; this class does not check it.
         */
        int type;

        public Params(String uid, int type) {
            this.uid = uid;
            this.type = type;
        }

        public static Params params(String uid, int type) {
            return new Params(uid, type);
        }
    }
}
