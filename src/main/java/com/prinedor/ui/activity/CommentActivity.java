/*
 * Comment list and input screen for one item named by the "pid" extra. getIntentData reads pid and
 * title, and only when pid is non-empty creates a DetailPresenter and calls loadCommentData(pid,
 * 20). The result arrives in loadCommentDataComplete, which fills the list view; every other
 * IDetailView callback here is empty. createContentView inflates the list and input row and wires
 * the text watcher. loadData sets up the title bar and click handlers, so it depends on the views
 * that createContentView has already assigned. Sending goes through onClick, which validates the
 * text and runs UpdateUserCommentData; that call is disposed in onDestroy.
 */
package com.prinedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinedor.R;
import com.prinedor.data.entity.CommentEntity;
import com.prinedor.data.entity.ConstellationContentDataEntity;
import com.prinedor.data.entity.DayRecommendDataEntity;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.holder.LoadMoreHolder;
import com.prinedor.iview.IDetailView;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.ToastManager;
import com.prinedor.manager.UserManager;
import com.prinedor.presenter.DetailPresenter;
import com.prinedor.ui.view.listview.CommentListView;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.usecase.UpdateUserCommentData;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * 查看所有评论
 */
public class CommentActivity extends BaseLoadDataActivity implements View.OnClickListener, LoadMoreHolder.OnLoadMoreListener, IDetailView {
    private String pid;
    private CommentListView lv_comment_list;
    private EditText et_comment_content;
    private ImageView iv_comment_delete;
    private TextView tv_send;

    private DetailPresenter detailPresenter;
    private String title;
    private final UpdateUserCommentData updateUserCommentData = new UpdateUserCommentData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so the focused input box stays above the soft keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void loadData() {
        // The page is marked successful right away, because comments reach the list later through
        // loadCommentDataComplete rather than through this method.
        showPageByState(PageContainer.PageState.SUCCESS);
        titleTextView.setText("评论列表");
        titleTextView.setTextColor(getResources().getColor(R.color.white));
        titleTextView.setVisibility(View.VISIBLE);
        titleLeftView.setVisibility(View.VISIBLE);
        titleLeftView.setImageResource(R.drawable.btn_back);
        // tv_send and et_comment_content are assigned in createContentView, so these calls need
        // that method to have run first.
        tv_send.setOnClickListener(this);
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Touching the input box while logged out opens the login page
        et_comment_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                // Returning false lets the EditText still handle the touch and take focus, so the
                // login page opens while the touch carries on as normal.
                return false;
            }
        });
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(this, R.layout.activity_comment_list, null);
        lv_comment_list = findViewIn(contentView, R.id.lv_all_comment_list);
        et_comment_content = findViewIn(contentView, R.id.et_comment_content);
        tv_send = findViewIn(contentView, R.id.tv_send);
        iv_comment_delete = findViewIn(contentView, R.id.iv_comment_delete);

        et_comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only warns and does not cut the text. It fires on every change once the
                // length is 200 or more. At exactly 200 the toast shows, yet onClick still accepts
                // the text, because 200 > 200 is false.
                if (s.length() >= 200) {
                    ToastManager.getInstance().showToast("字数不能超过200个,言简意赅哦");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as non-empty here, so the send button turns active.
                // onClick then rejects that text after trimming.
                if (!TextUtils.isEmpty(s)) {
                    tv_send.setTextColor(getResources().getColor(R.color.mine_tab_color));
                    iv_comment_delete.setVisibility(View.VISIBLE);
                } else {
                    tv_send.setTextColor(getResources().getColor(R.color.gray));
                    iv_comment_delete.setVisibility(View.GONE);
                }
            }
        });

        iv_comment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers afterTextChanged, which hides this icon again and
                // turns the send button gray.
                et_comment_content.setText("");
            }
        });
        return contentView;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        title = intent.getStringExtra("title");
        // With a missing or empty pid no presenter is made and no comments are requested, but the
        // page is still shown in its success state.
        if (!TextUtils.isEmpty(pid)) {
            detailPresenter = new DetailPresenter(this, this);
            detailPresenter.loadCommentData(pid, 20);
        }
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void onRefresh(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void showDayRecommendView(DayRecommendDataEntity data) {

    }

    @Override
    public void loadRefreshRankDataComplete(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void loadRefreshRankDataFail(String error) {

    }

    @Override
    public void loadMoreRankDataComplete(List<RingEntity> ringEntityList) {

    }

    @Override
    public void loadMoreRankDataFail(String error) {

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {

    }

    @Override
    public void loadCommentDataComplete(List<CommentEntity> commentEntities) {
        // This is the only callback in this activity that acts on presenter results; the loaded
        // comments go straight to the list view.
        lv_comment_list.setData(commentEntities);
    }

    @Override
    public void loadSubjectDataComplete(RingListDataEntity ringListDataEntity, boolean needClear) {

    }

    @Override
    public void loadMoreSubjectDataComplete(List<RingEntity> ringEntityList, boolean isCanLoadMore) {

    }

    @Override
    public void loadRankDataComplete(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void loadClassifyDataComplete(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void loadConstellationDataComplete(ConstellationContentDataEntity constellationDataEntity) {

    }

    @Override
    public void loadSubjectDataFail(String error) {

    }

    @Override
    public void loadMoreSubjectDataFail(String error) {

    }

    @Override
    public void loadClassifyDataFail(String error) {

    }

    @Override
    public void loadRefreshClassifyDataComplete(RingListDataEntity data) {

    }

    @Override
    public void loadRefreshClassifyDataFail(String error) {

    }

    @Override
    public void loadMoreClassifyDataComplete(List<RingEntity> data) {

    }

    @Override
    public void loadMoreClassifyDataFail(String error) {

    }

    @Override
    public void loadConstellationDataFail(String error) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_send) {
            String comment = et_comment_content.getText().toString();
            // The click is logged before any check runs, so taps that are later rejected are
            // reported too.
            LogReportManager.getInstance().reportLog("click_commit_button", "专题详情页", pid + "|" + title);
            // Checks run in order: login first, then blank text, then the 200 limit. Each one
            // stops with a toast.
            if (!UserManager.getInstance().isLogin()) {
                UIUtils.showToast("登录以后才能评论哦");
                return;
            }
            if (TextUtils.isEmpty(comment.trim())) {
                Toast.makeText(this, getString(R.string.content_null), Toast.LENGTH_SHORT).show();
                return;
            }
            // The length is measured before trimming, while the text that is sent is trimmed. So
            // 198 characters plus 3 trailing spaces is 201 and gets rejected here.
            if (comment.length() > 200) {
                ToastManager.getInstance().showToast("字数不能超过200个,言简意赅哦");
                return;
            }
            // The pid and the trimmed text go in as params, and the outcome arrives in the
            // observer below.
            updateUserCommentData.execute(new DisposableObserver<ResponseEntity>() {
                @Override
                public void onNext(ResponseEntity responseEntity) {
                    // Only code 1 counts as success; it logs the success and clears the input,
                    // which also resets the send color and delete icon through the watcher. Any
                    // other code shows the server's msg as a toast.
                    if (responseEntity.getCode() == 1) {
                        LogReportManager.getInstance().reportLog("commit_comment_success", "评论列表页", pid + "|" + title);
                        UIUtils.customToast(CommentActivity.this, getString(R.string.updata_success));
                        et_comment_content.setText("");
                    } else {
                        ToastManager.getInstance().showToast(responseEntity.getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request is logged and its exception message is shown; the input
                    // text is kept so it can be sent again.
                    LogReportManager.getInstance().reportLog("commit_comment_fail", "评论列表页", pid + "|" + title);
                    ToastManager.getInstance().showToast(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            }, UpdateUserCommentData.Params.params(pid, comment.trim()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A comment still being sent no longer reaches this screen.
        updateUserCommentData.dispose();
    }
}
