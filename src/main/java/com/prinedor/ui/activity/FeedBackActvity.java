/*
 * Sends the user's feedback text to the server. The commit button trims the text, shows a toast
 * for an empty one, and posts it with the signed-in user's uid. The server's message is shown
 * whatever its code, and the screen closes only when the code is 1. A failed request shows a
 * commit-failure toast and keeps the text for another try.
 */
package com.prinedor.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prinedor.R;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.manager.UserManager;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 意见反馈: the text is sent to the server; an empty one is refused.
 */
public class FeedBackActvity extends BaseLoadDataActivity implements View.OnClickListener {

    private EditText et_feedback;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_feedback, null);
        et_feedback = findView(view, R.id.et_feedback);
        findView(view, R.id.btn_commit).setOnClickListener(this);
        return view;
    }

    @Override
    protected void loadData() {
        showTitleWithBack(getString(R.string.feedback));
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes text made only of spaces count as empty.
        String content = et_feedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UIUtils.showToast(R.string.content_null);
            return;
        }
        // The request runs on the io scheduler and its reply on the main thread, where the toasts
        // and finish are called.
        DataRepository.getInstance().feedback(UserManager.getInstance().getUserEntity(true).getUid(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        UIUtils.showToast(responseEntity.getMsg());
                        // Any other code leaves the screen open with the server's message shown,
                        // so the user can edit and send again.
                        if (responseEntity.getCode() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UIUtils.showToast(R.string.commit_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
