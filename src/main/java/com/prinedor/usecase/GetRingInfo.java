/*
 * Passes the id to DataRepository.getRingInfo and returns its observable unchanged.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;

/**
 * One ring, video or wallpaper by its id.
 */
public class GetRingInfo extends UseCase<RingEntity, GetRingInfo.Params> {

    @Override
    Observable<RingEntity> buildObservable(Params params) {
        return DataRepository.getInstance().getRingInfo(params.ringId);
    }

    public static class Params {
        String ringId;

        public Params(String ringId) {
            this.ringId = ringId;
        }

        public static Params params(String ringId) {
            return new Params(ringId);
        }
    }
}
