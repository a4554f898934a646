/*
 * Shows the user's ring list: onCreate loads it through GetCrbtList under a progress dialog and
 * then shows either the list or a no-ring view in fl_content. The default ring name comes from
 * WebJsAPI.requestDefaultCrbtList for TYPE_MOBILE numbers and otherwise from the first entry of
 * the reversed list. RingEvents from RxBus overwrite that name while the screen is alive.
 * onDestroy disposes the default-ring request, the RxBus subscription and the list use case.
 */
package com.prinedor.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.adapter.CrbtAdapter;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.event.RingEvent;
import com.prinedor.event.RxBus;
import com.prinedor.holder.mine.VIPContentHolder;
import com.prinedor.usecase.GetCrbtList;
import com.prinedor.util.LogUtil;
import com.prinedor.util.PhoneNumberCheck;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class MyRingActivity extends AppCompatActivity {

    /**
     * Set when getSystemRing subscribes; only the latest request is kept for disposal.
     */
    public Disposable mDisposable;
    private Disposable ringEventDisposable;
    private GetCrbtList getCrbtLists;

    // 默认铃声名称
    private TextView tv_default_ring;
    /**
     * Rebuilt on each list load from the reversed list.
     */
    private CrbtAdapter crbtAdapter;

    //我的铃声视图
    View crbtView;
    //无铃声视图
    View noRingView;

    //切换铃声列表显示列表或者无铃声提示内容
    private FrameLayout fl_content;
    //铃声列表
    private RecyclerView lv_crbt_list;
    // 铃声列表VIP订购视图
    private VIPContentHolder vipContentHolder;
    /**
     * Cancelable by the user. It is dismissed on a list result, empty or not, and on error.
     */
    ProgressDialog loadingDialog = null;
    private Handler handler;
    /**
     * Phone read from SPUtils with a "" default. Its phone type picks the list params and where
     * the default name comes from.
     */
    private String phone;
    private ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_crbt);

        // initView must run before getCrbtList, because the list callbacks use the views it
        // builds.
        initView();
        //获取铃声列表
        getCrbtList();

        // Any RingEvent replaces the default ring text. The Disposable is kept so onDestroy can
        // end the subscription.
        RxBus.getInstance().toObservable(RingEvent.class).subscribe(new Observer<RingEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                ringEventDisposable = d;
            }

            @Override
            public void onNext(RingEvent t) {
                tv_default_ring.setText(t.getName());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initView() {
        // Both views sit in fl_content. The list view stays visible and the no-ring view stays
        // hidden until an empty list arrives.
        crbtView = View.inflate(this, R.layout.holder_crbt_view, null);
        noRingView = View.inflate(this, R.layout.holder_notring, null);
        //铃声加载中默认不显示
        noRingView.setVisibility(View.GONE);
        //切换铃声列表显示列表或者无铃声提示内容
        fl_content = findViewById(R.id.fl_content);
        iv_back = findViewById(R.id.iv_back);
        vipContentHolder = new VIPContentHolder(crbtView);
        // 默认铃声名称
        tv_default_ring = crbtView.findViewById(R.id.tv_default_ring);
        fl_content.addView(crbtView);
        fl_content.addView(noRingView);

        // 读取手机号
        phone = SPUtils.getPhone("");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_crbt_list = crbtView.findViewById(R.id.lv_crbt_list1);
        lv_crbt_list.addItemDecoration(new DividerItemDecoration(MyRingActivity.this, DividerItemDecoration.VERTICAL));

    }

    /**
     * 获取铃声列表
     */
    private void getCrbtList() {
        LogUtil.e("mine===>getCrbtList");
        // A new dialog is created on each call.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(getString(R.string.loading_data));
        loadingDialog.show();
        getCrbtLists = new GetCrbtList();
        getCrbtLists.execute(new DisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(final RingListDataEntity dataEntity) {
                LogUtil.e("mine===>getCrbtList onNext value="+dataEntity);
                // All view work is posted through runOnMainThread.
                UIUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        final List<RingEntity> crbtList = dataEntity.getList();
                        // An empty list hides the list view and shows the no-ring view; the
                        // default name is not set.
                        if (crbtList.size() == 0) {
                            crbtView.setVisibility(View.GONE);
                            noRingView.setVisibility(View.VISIBLE);
                            loadingDialog.dismiss();
                        } else {
                            // Reverses the list in place, so the adapter and the fallback name
                            // both use the new order. For example, [A, B, C] becomes [C, B, A] and
                            // C's name is shown.
                            Collections.reverse(crbtList);
                            crbtAdapter = new CrbtAdapter(crbtList, MyRingActivity.this);
                            lv_crbt_list.setAdapter(crbtAdapter);
                            if(PhoneNumberCheck.getInstance().getPhoneType(phone) == PhoneNumberCheck.TYPE_MOBILE){
                                getSystemRing();
                            }else{
                                tv_default_ring.setText(crbtList.get(0).getName());
                            }
                            loadingDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // On error the views stay as initView left them, with the list view empty.
                loadingDialog.dismiss();
                UIUtils.showToast("网络异常,请稍后再试");
            }

            @Override
            public void onComplete() {
                LogUtil.e("mine===>getCrbtList onComplete=");
            }
        }, GetCrbtList.Params.params(PhoneNumberCheck.getInstance().getPhoneType(phone)));
    }

    public void getSystemRing(){
        // Turns the WebJsAPI callback into an Observable that subscribes on io and delivers on
        // main. The source only calls onNext and never completes, so mDisposable is what lets
        // onDestroy stop it.
        Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) throws Exception {
                WebJsAPI.getInstance(MyRingActivity.this.getApplication()).requestDefaultCrbtList(phone, new WebJsAPI.WebJsCallBack() {
                    @Override
                    public void onResult(MobBizOperateResultEntity mobBizOperateResultEntity) {
                        emitter.onNext(mobBizOperateResultEntity);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MobBizOperateResultEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(MobBizOperateResultEntity mobBizOperateResultEntity) {
                            // A null result, null data or no rings leave the current name unchanged. Only
                            // the first default ring's name is shown.
                            if(mobBizOperateResultEntity!=null){
                                MobBizOperateResultEntity.Data defaultData = mobBizOperateResultEntity.getData();
                                if(defaultData!=null && !defaultData.getRingEntities().isEmpty()){
                                    String defaultRingName = defaultData.getRingEntities().get(0).getName();
                                    tv_default_ring.setText(defaultRingName);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDisposable!=null){
            mDisposable.dispose();
        }
        if(ringEventDisposable!=null){
            ringEventDisposable.dispose();
        }
        // getCrbtLists is always assigned in onCreate through getCrbtList, so it is non-null here.
        getCrbtLists.dispose();
    }
}
