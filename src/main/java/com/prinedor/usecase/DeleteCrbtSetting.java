package com.prinedor.usecase;

import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;

/**
 * 删除彩铃: removes the tone (ring id, or spring id for phone type 2) from the number's tones; a
 * refusal fails with the server's message.
 */
public class DeleteCrbtSetting extends UseCase<ResponseEntity, DeleteCrbtSetting.Params> {

    @Override
    Observable<ResponseEntity> buildObservable(Params params) {
        return accepted(DataRepository.getInstance().deleteCrbt(params.phone, params.ringId));
    }

    public static class Params {
        String phone;
        String ringId;

        public Params(String phone, String ringId) {
            this.phone = phone;
            this.ringId = ringId;
        }

        public static Params params(String phone, String ringId) {
            return new Params(phone, ringId);
        }
    }
}
