/*
 * Posts a comment through DataRepository.postComment with three values: the signed-in user's uid
 * from UserManager, the subject pid and the text. UseCase.execute runs the request.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.manager.UserManager;

import io.reactivex.Observable;

/**
 * 发表评论: the signed-in user's comment on the subject pid; code 1 when it is kept.
 */
public class UpdateUserCommentData extends UseCase<ResponseEntity, UpdateUserCommentData.Params> {

    @Override
    Observable<ResponseEntity> buildObservable(Params params) {
        // The answer is not wrapped in accepted, so a refusal still reaches the observer's onNext
        // with its code, and the observer must check for 1 itself.
        return DataRepository.getInstance().postComment(UserManager.getInstance().getUserEntity(true).getUid(),
                params.pid, params.content);
    }

    /**
     * The fields are package-private so that buildObservable can read them, and params() only
     * calls the constructor.
     */
    public static class Params {
        String pid;
        String content;

        public Params(String pid, String content) {
            this.pid = pid;
            this.content = content;
        }

        public static Params params(String pid, String content) {
            return new Params(pid, content);
        }
    }
}
