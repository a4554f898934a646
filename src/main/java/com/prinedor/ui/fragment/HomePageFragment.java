/*
 * Home screen fragment that loads a recommendation page through RecommendPresenter and builds a
 * banner, a category grid and a tabbed pager from it. initData registers for EventBus and creates
 * the presenter, and loadData shows the loading state and asks the presenter for data.
 * loadDataComplete fills the views when the result is a RecommendPage. A UserlikeRingEvent of type
 * 1 starts the same load again, and pull-to-refresh goes to the presenter's pullToRefresh. The
 * EventBus registration is undone in onDestroy.
 */
package com.prinedor.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinedor.R;
import com.prinedor.adapter.HomeFragmentAdapter;
import com.prinedor.adapter.NavigatorAdapter;
import com.prinedor.adapter.RankListAdapter;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.RecommendPage;
import com.prinedor.event.UserlikeRingEvent;
import com.prinedor.holder.recommend.BannerHolder;
import com.prinedor.iview.IRecommendView;
import com.prinedor.presenter.RecommendPresenter;
import com.prinedor.ui.activity.MineActivity;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.StatueBarUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页主Fra
 */
public class HomePageFragment extends BaseLoadDataFragment implements View.OnClickListener, IRecommendView {

    private ImageView iv_use_info;
    private RecyclerView rl_rank_list;
    /**
     * Recreated on every successful load, and its view replaces the previous banner inside
     * fl_banner.
     */
    private BannerHolder bannerHolder;
    private MagicIndicator tab_layout;
    private ViewPager view_pager;
    private RecommendPresenter presenter;
    /**
     * The latest page delivered by the presenter; it is written only in loadDataComplete.
     */
    private RecommendPage recommendPage;
    private RelativeLayout ll_tab_layout;
    private FrameLayout fl_top_bar;
    private View view_top_bar_white;
    private View view_top_bar_transparent;
    private NestedScrollView scrolling_header;

    @Override
    protected void loadData() {
        // presenter is used without a null check, so initData must already have created it.
        showPageByState(PageContainer.PageState.LOADING);
        presenter.loadData();
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        presenter.pullToRefresh(frame);
        // bannerHolder is created only in loadDataComplete: before a RecommendPage has arrived
        // there is no carousel to stop.
        if (bannerHolder != null) {
            bannerHolder.stop();
        }
    }

    @Override
    protected void initData() {
        // Registration here pairs with the unregister in onDestroy; the presenter is created next
        // and started right away.
        EventBus.getDefault().register(this);
        presenter = new RecommendPresenter(this, getActivity());
        presenter.onStart();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected View createView() {
        // The status bar is configured before inflation, and the top bar is then given the status
        // bar's height so the content starts below it.
        StatueBarUtils.setStatusBar(getActivity(), false, false);
        View view = View.inflate(getContext(), R.layout.home_page_fra, null);
        tab_layout = findView(view, R.id.tab_layout);
        view_pager = findView(view, R.id.view_pager);
        iv_use_info = findView(view, R.id.iv_use_info);
        scrolling_header = findView(view, R.id.scrolling_header);
        rl_rank_list = findView(view, R.id.rl_rank_list);
        ll_tab_layout = findView(view, R.id.ll_tab_layout);
        fl_top_bar = findView(view, R.id.fl_top_bar);
        view_top_bar_transparent = findView(view, R.id.view_top_bar_transparent);
        view_top_bar_white = findView(view, R.id.view_top_bar_white);
        initRefreshLayout(findView(view, R.id.ptr_frame), scrolling_header);

        fl_top_bar.getLayoutParams().height = StatueBarUtils.getStatusBarHeight(getActivity());
        // Both overlays start fully transparent: Math.min(0.0f, 0.4f) evaluates to 0, the same
        // alpha as the white bar.
        view_top_bar_white.setAlpha(0);
        view_top_bar_transparent.setAlpha(Math.min(0.0f, 0.4f));
        iv_use_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MineActivity.class));
            }
        });
        return view;
    }

    /**
     * Delivered on the main thread. Only type 1 reloads the data, and the null check covers the
     * time before the presenter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseLikeEvent(UserlikeRingEvent event) {
        if (event.getType() == 1) {
            if (presenter != null) {
                presenter.loadData();
            }
        }
    }

    @Override
    public void loadDataComplete(Object data) {
        if (data instanceof RecommendPage) {
            View bannerView = View.inflate(getActivity(), R.layout.recommend_banner_view, null);
            bannerHolder = new BannerHolder(bannerView);
            FrameLayout fl_banner = findView(getView(), R.id.fl_banner);
            fl_banner.removeAllViews();
            fl_banner.addView(bannerView);
            recommendPage = ((RecommendPage) data);
            bannerHolder.setData(recommendPage.getBannerlist());
            //设置分类列表展示
            rl_rank_list.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // The grid drops parts whose titles start with 最热榜 or 短信榜, but the pager gets the full
            // classInfos list. For example, five parts with one 最热榜 title send four parts to the
            // grid adapter and five to the pager.
            List<PartEntity> classInfos = recommendPage.getClassInfos();
            List<PartEntity> classInfosData = new ArrayList<>();
            for (PartEntity classInfo : classInfos
            ) {
                if (!classInfo.getTitle().startsWith("最热榜") && !classInfo.getTitle().startsWith("短信榜")) {
                    classInfosData.add(classInfo);
                }
            }
            rl_rank_list.setAdapter(new RankListAdapter(getContext(), classInfosData));

            //设置SubView
            view_pager.setAdapter(new HomeFragmentAdapter(getChildFragmentManager(), classInfos));
            // The navigator takes its adapter from the ViewPager, and ViewPagerHelper.bind then
            // keeps the indicator and pager positions in step.
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            tab_layout.setNavigator(commonNavigator);
            //设置顶部滚动
            commonNavigator.setAdapter(new NavigatorAdapter(view_pager));
            ViewPagerHelper.bind(tab_layout, view_pager);
        }
    }



    @Override
    public void loadRefreshDataComplete(Object data) {

    }

    @Override
    public void loadDataFail(String error) {

    }

    @Override
    public void loadRefreshDataFail(String error) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    /**
     * Resets the header to its resting offset and moves the tab row down by the header's measured
     * height; before layout, that height is 0.
     */
    public void setView() {
        scrolling_header.setTranslationY(0);
        ll_tab_layout.setTranslationY(scrolling_header.getHeight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
