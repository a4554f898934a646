package com.prinedor.usecase;

import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.manager.UserManager;

import io.reactivex.Observable;

/**
 * 收藏 / 取消收藏: likes (1) or unlikes (0) the item for the signed-in user; a refusal fails.
 */
public class setSingleLikeData extends UseCase<ResponseEntity, setSingleLikeData.Params> {

    @Override
    Observable<ResponseEntity> buildObservable(Params params) {
        return accepted(DataRepository.getInstance().setLike(UserManager.getInstance().getUserEntity(true).getUid(),
                params.ringId, params.like));
    }

    /**
     * Likes belong to the signed-in user's account (its uid), so the number is not sent.
     */
    public static Params params(String ringId, String phone, int like) {
        return new Params(ringId, like);
    }

    public static class Params {
        String ringId;
        int like;

        public Params(String ringId, int like) {
            this.ringId = ringId;
            this.like = like;
        }
    }
}
