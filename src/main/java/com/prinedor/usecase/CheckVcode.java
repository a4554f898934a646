/*
 * Sends the phone number and the entered code to DataRepository.checkVcode and passes the result
 * through accepted.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;

/**
 * 校验验证码: a wrong code fails with the server's message.
 */
public class CheckVcode extends UseCase<ResponseEntity, CheckVcode.Params> {

    @Override
    Observable<ResponseEntity> buildObservable(Params params) {
        return accepted(DataRepository.getInstance().checkVcode(params.phone, params.vcode));
    }

    /**
     * Builds Params with the phone first and the code second, the order checkVcode takes them in.
     */
    public static Params params(String phone, String vcode) {
        return new Params(phone, vcode);
    }

    public static class Params {
        String phone;
        String vcode;

        public Params(String phone, String vcode) {
            this.phone = phone;
            this.vcode = vcode;
        }
    }
}
