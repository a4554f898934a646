package com.prinedor.usecase;

import android.text.TextUtils;

import com.prinedor.data.repository.DataRepository;
import com.prinedor.manager.UserManager;

import io.reactivex.Observable;

/**
 * 我的收藏: a DataEntity of the user's liked rings (type 1), videos (2) or wallpapers (3).
 */
public class GetUserLikeRingData extends UseCase<Object, GetUserLikeRingData.Params> {
    @Override
    Observable<Object> buildObservable(Params params) {
        String uid = TextUtils.isEmpty(params.uid) ? UserManager.getInstance().getUserEntity(true).getUid() : params.uid;
        return DataRepository.getInstance().getLikeList(uid, params.type).cast(Object.class);
    }

    public static class Params {
        String uid;
        int type;

        public Params(String uid, int type) {
            this.uid = uid;
            this.type = type;
        }

        /**
         * An empty uid stands for the signed-in user.
         */
        public static Params params(String uid, int type) {
            return new Params(uid, type);
        }
    }
}
