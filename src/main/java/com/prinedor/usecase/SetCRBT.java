package com.prinedor.usecase;

import com.prinedor.data.entity.ResultEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.util.PhoneNumberCheck;

import io.reactivex.Observable;

/**
 * 设置彩铃: makes the ring the number's default ring-back tone. Phone type 2 goes through the
 * operator's web SDK (MobSetDufRing, keyed by the spring id); the others through the server,
 * which refuses a number without crbt.
 */
public class SetCRBT extends UseCase<ResultEntity, SetCRBT.Params> {

    @Override
    Observable<ResultEntity> buildObservable(Params params) {
        if (PhoneNumberCheck.getInstance().getPhoneType(params.phone) == PhoneNumberCheck.TYPE_MOBILE) {
            return new MobSetDufRing().buildObservable(MobSetDufRing.Params.params(params.ringId));
        }
        return DataRepository.getInstance().setCrbt(params.phone, params.ringId, params.type);
    }

    public static class Params {
        String phone;
        String ringId;
        int type;

        public Params(String phone, String ringId, int type) {
            this.phone = phone;
            this.ringId = ringId;
            this.type = type;
        }

        public static Params params(String phone, String ringId, int type) {
            return new Params(phone, ringId, type);
        }
    }
}
