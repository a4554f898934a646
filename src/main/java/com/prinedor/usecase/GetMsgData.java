/*
 * Forwards the message query unchanged to DataRepository.getMsgList, with every value as a string.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.MsgEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;

/**
 * 消息: the user's messages sent after time (milliseconds); "-1" type and last id ask for all.
 */
public class GetMsgData extends UseCase<DataEntity<MsgEntity>, GetMsgData.Params> {

    @Override
    Observable<DataEntity<MsgEntity>> buildObservable(Params params) {
        // The repository takes uid first, unlike the Params constructor, which puts it last.
        return DataRepository.getInstance().getMsgList(params.uid, params.msgType, params.lastId, params.time);
    }

    public static class Params {
        String msgType;
        String lastId;
        String time;
        String uid;

        /**
         * Argument order here is type, last id, time, uid; swapping any two would still compile,
         * since all are strings.
         */
        public Params(String msgType, String lastId, String time, String uid) {
            this.msgType = msgType;
            this.lastId = lastId;
            this.time = time;
            this.uid = uid;
        }

        public static Params params(String msgType, String lastId, String time, String uid) {
            return new Params(msgType, lastId, time, uid);
        }
    }
}
