/*
 * Forwards phone, request source, type and extra to DataRepository.getVcode, widening the result
 * type to Object.
 */
package com.prinedor.usecase;

import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;

/**
 * 获取验证码: the server sends a code to the number and answers a VcodeEntity (res 2002).
 */
public class GetVcode extends UseCase<Object, GetVcode.Params> {

    @Override
    Observable<Object> buildObservable(Params params) {
        // cast re-types the stream to fit UseCase<Object, Params>; items pass through unchanged,
        // so subscribers cast back to read the entity's fields.
        return DataRepository.getInstance().getVcode(params.phone, params.requestSource, params.type, params.extra)
                .cast(Object.class);
    }

    public static class Params {
        String phone;
        int requestSource;
        int type;
        String extra;

        public Params(String phone, int requestSource, int type, String extra) {
            this.phone = phone;
            this.requestSource = requestSource;
            this.type = type;
            this.extra = extra;
        }

        public static Params params(String phone, int requestSource, int type, String extra) {
            return new Params(phone, requestSource, type, extra);
        }
    }
}
