/*
 * Shows the account page, which has a user info block hosted in fl_content through LoginedHolder,
 * a message icon with a red point for unread messages, and entries that open other screens. What
 * the page shows comes from updatePage, which picks one of three views from UserManager's login,
 * mobile, nickname and VIP data. checkUserState refreshes the user state, and for TYPE_MOBILE
 * numbers it first waits for the web JS state. It then stores new messages in the local database
 * and, when it completes, calls updatePage and ends any pull-to-refresh. EventBus OpenEvents and
 * the open success and fail callbacks re-run these steps, and the EventBus registration made in
 * onCreate is undone in onDestroy.
 */
package com.prinedor.ui.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinedor.ApplicationContext;
import com.prinedor.R;
import com.prinedor.data.api.CheckWebJsState;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.db.dao.MsgEntityDao;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.MsgEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.dialog.BindingDialog;
import com.prinedor.event.OpenEvent;
import com.prinedor.holder.mine.LoginedHolder;
import com.prinedor.iview.IBaseLoadRefreshAndMoreDataView;
import com.prinedor.iview.IOpenSuccessView;
import com.prinedor.manager.DBManager;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.UserManager;
import com.prinedor.ui.view.ImageViewPoint;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.usecase.CheckUserState;
import com.prinedor.usecase.GetMsgData;
import com.prinedor.util.LogUtil;
import com.prinedor.util.PhoneNumberCheck;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面
 */

public class MineActivity extends BaseLoadDataActivity implements View.OnClickListener,
        IBaseLoadRefreshAndMoreDataView<List<MsgEntity>>,IOpenSuccessView {

    /**
     * Hosts the LoginedHolder view, which createContentView adds once.
     */
    private FrameLayout fl_content;
    private ImageView iv_back;
    /**
     * Message entry. Its red point is turned on when a stored unread message or a newly saved
     * message is found.
     */
    private ImageViewPoint iv_msg;
    //我的彩铃item
    private RelativeLayout rl_ring;
    // "我收藏的"item
    private RelativeLayout rl_like;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_help;
    private View fake_status_bar;

    private long lastTime;
    /**
     * Progress dialog for OpenEvent types 0 and 2. Each such event cancels the old dialog and
     * shows a new one; types 1 and 3 and onDestroy cancel it.
     */
    private ProgressDialog dialog;

    //手机号码
    private String phone;

    /**
     * setData(false) gives the logged-out form of the block and setData(true) gives the logged-in
     * form.
     */
    private LoginedHolder loginedHolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void showUnreadRedPoint(){
        // Runs only when logged in and scans every stored message. The first one with isRead false
        // turns the point on and ends the loop. A null or empty list, or one where every message
        // is read, leaves the point as it was.
        if(UserManager.getInstance().isLogin()){
            List<MsgEntity> msgEntities = DBManager.getInstance().getDaoSession(false)
                    .getMsgEntityDao().queryBuilder().build().list();
            if(msgEntities!=null && msgEntities.size()!=0){
                for(int i=0;i<msgEntities.size();i++){
                    if(msgEntities.get(i).getIsRead()==false){
                        iv_msg.setRedPoint(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除注册EventBus
        EventBus.getDefault().unregister(this);
        // Cancels the dialog so it does not outlive the window, and disposes the running check so
        // its observer stops receiving results and does not call updatePage after destroy.
        if (dialog != null) {
            dialog.cancel();
        }
        if (checkUserState != null) {
            checkUserState.dispose();
        }
    }

    //加载成功的逻辑处理
    @Override
    public void loadData() {
        // The page content was already built in createContentView, so loading goes straight to
        // SUCCESS without a fetch.
        headerView.setVisibility(View.GONE);
        // The page has its own header.
        titleBar.setVisibility(View.GONE);
        // Defaults to "" when nothing is saved. updatePage later overwrites it from the user
        // entity.
        phone = SPUtils.getPhone("");
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void onPullRefresh(PtrFrameLayout frame) {
        // Pull-to-refresh runs the same user check and passes the frame so each path can call
        // refreshComplete.
        checkUserState(frame);
    }

    // 查询用户信息实体类
    private CheckUserState checkUserState;

    @Override
    protected View createContentView() {
        // Builds the whole page once. It binds the views, sets up pull-to-refresh and the user
        // block, wires clicks, shows the initial state and starts a check for an available user.
        View view = View.inflate(this, R.layout.frag_new_mine, null);

        iv_back = findView(view, R.id.iv_back);
        fl_content = findView(view, R.id.fl_content);
        iv_msg = findView(view, R.id.iv_msg);

        //设置消息图标
        iv_msg.setBackground(R.drawable.icon_msg);
        rl_ring = findView(view, R.id.rl_ring);
        rl_like = findView(view, R.id.rl_like);
        rl_setting = findView(view, R.id.rl_setting);
        rl_feedback = findView(view, R.id.rl_feedback);
        rl_help = findView(view, R.id.rl_help);
        fake_status_bar = findView(view, R.id.fake_status_bar);

        PtrClassicFrameLayout ptr_refresh = findView(view, R.id.ptr_refresh);
        // Whether a pull may start is decided by canPullRefresh below.
        initPullRefresh(ptr_refresh, null);

        // Inflated without a parent and then attached to fl_content, so the holder owns this view.
        View loginedView = View.inflate(this, R.layout.holder_logininfo,null);
        loginedHolder = new LoginedHolder(loginedView,this);
        fl_content.addView(loginedView);

        iv_msg.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_like.setOnClickListener(this);
        rl_ring.setOnClickListener(this);
        findView(view, R.id.rl_wallpaper).setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Registers this screen with VipUtil so openSuccess and openFail are delivered here.
        ApplicationContext.getVipUtil().setOpenSuccessView(this);
        UserEntity currentUserEntity=UserManager.getInstance().getUserEntity(false);
        // Here the icon is shown only when the cached entity has a mobile. onResume then sets it
        // again from the login state alone.
        if(currentUserEntity!=null && !TextUtils.isEmpty(currentUserEntity.getMobile())){
            iv_msg.setVisibility(View.VISIBLE);
        }
        // updatePage runs first so cached state shows at once. The check runs only for an
        // available user and refreshes the page again when it completes.
        updatePage();
        if(UserManager.getInstance().isAvaliableUser(false)){
            checkUserState(null);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so a login or logout on another screen shows up when the
        // user returns.
        if(UserManager.getInstance().isLogin()){
            iv_msg.setVisibility(View.VISIBLE);
        }else{
            iv_msg.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the view: an unavailable user, or one with neither mobile nor nickname, gets the login
     * view; a VIP gets the VIP view; anyone else gets the non-VIP view. For example, an available
     * user with an empty mobile, the nickname "abc" and no VIP goes to showLoginedNonVIPView,
     * which then takes its third-party branch.
     */
    private void updatePage(){
        if(!UserManager.getInstance().isAvaliableUser(true)){
            showLoginView();
        }else{
            // Overwrites the phone field, which showLoginedNonVIPView reads right after.
            phone = UserManager.getInstance().getUserEntity(true).getMobile();
            String nickName = UserManager.getInstance().getUserEntity(true).getNickname();
            if(TextUtils.isEmpty(phone) && TextUtils.isEmpty(nickName)){
                showLoginView();
            }else if(UserManager.getInstance().isVIP()){
                showLoginedVIPView();
            }else{
                showLoginedNonVIPView();
            }
        }
    }

    private void showLoginView(){
        // Makes the block visible and switches it to the logged-out form.
        loginedHolder.getContentView().setVisibility(View.VISIBLE);
        loginedHolder.setData(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showLoginedNonVIPView(){
        // An empty phone means an account without a mobile, so the nickname and avatar path are
        // shown. For a TYPE_MOBILE number the VIP state text is set. Other phone types get no
        // state text here.
        loginedHolder.getContentView().setVisibility(View.VISIBLE);
        loginedHolder.setData(true);
        if(TextUtils.isEmpty(phone)){
            String nickname = UserManager.getInstance().getUserEntity(true).getNickname();
            String headPicUrl = UserManager.getInstance().getUserEntity(true).getPicpath();
            loginedHolder.setTripartiteState(nickname,headPicUrl);
        }else{
            if(PhoneNumberCheck.getInstance().getPhoneType(phone) == PhoneNumberCheck.TYPE_MOBILE){
                // STATE_CHECKED shows the non-VIP text directly. Any other state shows a pending
                // message until a later updatePage replaces it.
                if(WebJsAPI.getInstance(null).getWebViewInitState() == WebJsAPI.STATE_CHECKED){
                    loginedHolder.setVIPStateText(UIUtils.getString(R.string.nonvip),LoginedHolder.notVip);
                }else{
                    loginedHolder.setVIPStateText("会员状态获取中……",LoginedHolder.notVip);
                }
            }

        }
    }


    private void showLoginedVIPView(){
        // Only makes the block visible and switches it to the logged-in form; no VIP state text is
        // set here.
        loginedHolder.getContentView().setVisibility(View.VISIBLE);
        loginedHolder.setData(true);
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent openEvent) {
        // Runs on the main thread with priority 100. Types 0 and 2 show the dialog and may open
        // OpenBizActivity, types 1 and 3 cancel the dialog and refresh, type 5 re-checks, types 7
        // and 12 refresh, and type 10 recomputes the red point. Any other type is ignored.
        LogUtil.e("onOpenEvent=="+openEvent);
        int operateType = openEvent.getOperateType();
        switch (operateType) {
            case 0:
                // Cancels any earlier dialog first so only one is on screen.
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new ProgressDialog(this);
                dialog.setMessage(UIUtils.getString(R.string.loading_data));
                dialog.show();
                // Type 0 opens the screen for page types 0 and 2. Type 2 opens it only for page
                // type 0, so type 2 with page type 2 shows the dialog and opens nothing.
                if (openEvent.getPageType() == 0 || openEvent.getPageType() == 2) {
                    OpenBizActivity.startActivity(this, openEvent.getPhone(), openEvent.getOperateType(), openEvent.getPageType(), openEvent.getLoginType(),32,"");
                }
                break;
            case 1:
            case 3:
                if (dialog != null) {
                    dialog.cancel();
                }
                updatePage();
                break;
            case 2:
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new ProgressDialog(this);
                dialog.setMessage(UIUtils.getString(R.string.loading_data));
                dialog.show();
                if (openEvent.getPageType() == 0) {
                    OpenBizActivity.startActivity(this, openEvent.getPhone(), openEvent.getOperateType(), openEvent.getPageType(), openEvent.getLoginType(),32,"");
                }
                break;
            case 5:
                //重新检查用户状态
                checkUserState(null);
                break;
            case 7:
                updatePage();
                break;
            case 10:
                // Queries only unread rows. Unlike showUnreadRedPoint, this can also clear the
                // point when none are left.
                List<MsgEntity> msgEntityList = DBManager.getInstance().getDaoSession(false).getMsgEntityDao().queryBuilder().where(MsgEntityDao.Properties.IsRead.eq(false)).build().list();
                if (msgEntityList.size() != 0) {
                    iv_msg.setRedPoint(true);
                }else {
                    iv_msg.setRedPoint(false);
                }
                break;
            case 12:
                updatePage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Most entries open a screen and report a click log. The like and ring entries first check
        // the login state.
        switch (v.getId()) {
            case R.id.iv_msg:
                intentActivitys(MessageActivity.class);
                LogReportManager.getInstance().reportLog("click_msg_button","我的页");
                break;
            case R.id.rl_feedback:
                LogReportManager.getInstance().reportLog("click_feedback_button","我的页");
                intentActivitys(FeedBackActvity.class);
                break;
            case R.id.rl_help:
                intentActivitys(HelpActivity.class);
                LogReportManager.getInstance().reportLog("click_help_button","我的页");
                break;
            case R.id.rl_like:
                // A logged-out user is sent to LoginActivity with the extra "login" and the click
                // is logged with "3"; break stops the collection screen from opening.
                if( !UserManager.getInstance().isLogin() ){
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("login","登录");
                    startActivity(intent);
                    LogReportManager.getInstance().reportLog("click_login_button","登录页","3");
                    break;
                }
                LogReportManager.getInstance().reportLog("click_my_like","我的页");
                intentActivitys(CollectManagerActivity.class);
                break;
            case R.id.rl_ring:
                // Logged before the login check, so every tap is reported. Logged-out users go to
                // login, and users without a mobile get a BindingDialog; only users with a mobile
                // reach MyRingActivity.
                LogReportManager.getInstance().reportLog("click_my_crbt","我的页");
                if( !UserManager.getInstance().isLogin() ){
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    LogReportManager.getInstance().reportLog("click_login_button","登录页","2");
                    break;
                }else if(TextUtils.isEmpty(UserManager.getInstance().getUserEntity(true).getMobile())){
                    new BindingDialog(this,0).show();
                    break;
                }
                intentActivitys(MyRingActivity.class);
                break;
            case R.id.rl_wallpaper:
                intentActivitys(WallPaperMangerActivity.class);
                break;
            case R.id.rl_setting:
                LogReportManager.getInstance().reportLog("click_system_settings","我的页");
                intentActivitys(SettingActivity.class);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * 查询用户状态
     */
    public void checkUserState(final PtrFrameLayout frame) {
        // Reads the user entity with true and passes it on, so the later steps use this same
        // instance.
        final UserEntity userEntity = UserManager.getInstance().getUserEntity(true);
        LogUtil.e("====>checkUserState userEntity="+userEntity);
        // Created once and reused by every later check; onDestroy disposes it.
        if (checkUserState == null) {
            checkUserState = new CheckUserState();
        }
        // Phone type 2 waits for the web JS state to be ready before checking. onStateFailed runs
        // no check and only ends the refresh.
        if(PhoneNumberCheck.getInstance().getPhoneType(userEntity.getMobile()) == PhoneNumberCheck.TYPE_MOBILE){
            CheckWebJsState checkWebJsState = new CheckWebJsState() {
                @Override
                protected void onStateReady() {
                    executeCheckUserState(frame,userEntity);
                }

                @Override
                protected void onStateFailed() {
                    if (frame != null) {
                        frame.refreshComplete();
                    }
                }
            };
            // onStateReady and onStateFailed arrive through this anonymous subclass.
            checkWebJsState.checkInitState(this,false);
        }else{
            executeCheckUserState(frame,userEntity);
        }

    }
    /**
     * Messages are always fetched first. Without a mobile, the order and crbt state are cleared
     * and the refresh ends without updatePage. With a mobile, the check runs and only onComplete
     * calls updatePage, while onError just ends the refresh.
     */
    private void executeCheckUserState(final PtrFrameLayout frame, final UserEntity userEntity) {
        LogUtil.e("====>executeCheckUserState userEntity="+userEntity);
        getMessage();
        if(TextUtils.isEmpty(userEntity.getMobile())){
            UserManager.getInstance().setOrderStateEntity(null);
            UserManager.getInstance().setCrbtStateEntity(null);
            if (frame != null) {
                frame.refreshComplete();
            }
        }else{
            // onNext only logs the value; the page is updated in onComplete.
            checkUserState.execute(new DisposableObserver<Object>() {
                @Override
                public void onNext(Object value) {
                    LogUtil.e("====>executeCheckUserState onNext value="+value);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("====>executeCheckUserState onError e="+e);
                    if (frame != null) {
                        frame.refreshComplete();
                    }
                }

                @Override
                public void onComplete() {
                    if (frame != null) {
                        frame.refreshComplete();
                    }
                    LogUtil.e("====>executeCheckUserState onComplete  phone="+userEntity.getMobile());
                    // Re-reads UserManager so the page follows any state the check changed.
                    updatePage();
                }
            }, CheckUserState.Params.params(userEntity.getMobile(), 2,WebJsAPI.getInstance(this)));
        }
    }

    //此处为获取消息数据
    public void getMessage(){
        // Builds a new GetMsgData on each call. Apart from the user's uid, the params are fixed
        // values passed as they stand.
        GetMsgData getMsgData=new GetMsgData();
        GetMsgData.Params params= GetMsgData.Params.params("-1", "-1", "1533002481021", UserManager.getInstance().getUserEntity(true).getUid());
        getMsgData.execute(new DisposableObserver<DataEntity<MsgEntity>>() {
            @Override
            public void onNext(DataEntity<MsgEntity> msgEntityDataEntity) {
                // Each message is looked up by objid. Only unstored ones are inserted with isRead
                // false, and each insert turns the point on. Rows already stored are left alone so
                // their read flag is kept. For example, 3 messages with 1 already stored gives 2
                // inserts.
                List<MsgEntity> msgEntityList = msgEntityDataEntity.getList();
                MsgEntityDao msgEntityDao = DBManager.getInstance().getDaoSession(false).getMsgEntityDao();
                for (int i = 0; i < msgEntityList.size(); i++) {
                    MsgEntity msgEntity = msgEntityList.get(i);
                    List<MsgEntity> msgEntities = msgEntityDao.queryBuilder().where(MsgEntityDao.Properties.Objid.eq(msgEntity.getObjid())).list();
                    if (msgEntities.size() == 0) {
                        msgEntity.setIsRead(false);
                        DBManager.getInstance().getDaoSession(false).getMsgEntityDao().insertOrReplace(msgEntity);
                        iv_msg.setRedPoint(true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        },params);
    }

    /**
     * 是否能下拉刷新
     */
    @Override
    protected boolean canPullRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler ptrHandler) {
        // Logged-out users can never pull. For logged-in users the base class decides.
        if (UserManager.getInstance().isLogin()) {
            return super.canPullRefresh(frame, content, header, ptrHandler);
        }
        return false;
    }

    /*
     * 跳转页面
     */
    public void intentActivitys(Class c) {
        // Starts the given screen with a plain explicit intent that carries no extras.
        Intent mIntent = new Intent(this, c);
        startActivity(mIntent);
    }

    public String getRingName(String crbtID){
        // Looks up a saved name under the crbtID key. A missing or empty value returns "未知".
        String crbtName=SPUtils.getStringValue(crbtID);
        if(TextUtils.isEmpty(crbtName)){
            return "未知";
        }
        return crbtName;
    }

    @Override
    public void openSuccess(String orderResultCode,String orderResultMsg) {
        // Any open result re-runs the user check so the page follows the new state.
        checkUserState(null);
    }

    @Override
    public void openFail(String orderResultMsg) {
        // A failure also re-checks and shows the failure message as a toast.
        checkUserState(null);
        UIUtils.showToast(orderResultMsg);
    }

    @Override
    public void refreshDataComplete(List<MsgEntity> object) {

    }

    @Override
    public void loadDataComplete(List<MsgEntity> object) {

    }

    @Override
    public void loadMoreDataComplete(List<MsgEntity> object) {

    }

    @Override
    public void refreshDataFail(String error) {

    }

    @Override
    public void loadDataFail(String error) {

    }

    @Override
    public void loadMoreDataFail(String error) {

    }
}
