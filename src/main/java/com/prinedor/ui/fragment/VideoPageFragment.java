/*
 * Shows pages of videos in a ViewPager with a tab strip above it. initData starts a
 * RecomendVideoPresenter with this fragment as its view. When loadDataComplete gets a DataEntity,
 * its list feeds a VideoPageAdapter on the pager. A CommonNavigator drives the MagicIndicator
 * tabs, bound to the pager so both move together. The current VideoPlayerManager player is
 * released when the fragment stops or is shown again.
 */
package com.prinedor.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.prinedor.R;
import com.prinedor.adapter.NavigatorAdapter;
import com.prinedor.adapter.VideoPageAdapter;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.iview.IRecommendView;
import com.prinedor.presenter.RecomendVideoPresenter;
import com.prinedor.ui.widget.PageContainer;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

import java.util.List;

public class VideoPageFragment extends BaseFragment implements IRecommendView {


    private MagicIndicator tab_layout;
    private ViewPager vp_video;
    private RecomendVideoPresenter recomendVideoPresenter;


    @Override
    protected void showSuccessPage() {
        // Switches the base page container to its success state.
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void initData() {
        recomendVideoPresenter = new RecomendVideoPresenter(getContext(), this);
        recomendVideoPresenter.loadData();
    }


    @Override
    protected View createView() {
        View inflate = View.inflate(getContext(), R.layout.video_page, null);
        tab_layout = findView(inflate, R.id.tab_layout);
        vp_video = findView(inflate, R.id.vp_video);
        return inflate;
    }

    @Override
    public void loadDataComplete(Object o) {

        if (o instanceof DataEntity) {

            DataEntity dataEntity = (DataEntity) o;
            List list = dataEntity.getList();

            CommonNavigator commonNavigator = new CommonNavigator(getContext());

            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            VideoPageAdapter videoPageAdapter = new VideoPageAdapter(getChildFragmentManager(), list);

            vp_video.setAdapter(videoPageAdapter);

            // The navigator goes on the indicator and gets a NavigatorAdapter built from vp_video,
            // which already has its adapter at this point.
            tab_layout.setNavigator(commonNavigator);
            commonNavigator.setAdapter(new NavigatorAdapter(vp_video));

            // bind forwards the pager's scroll and selection events to the indicator, so the tabs
            // follow swipes.
            ViewPagerHelper.bind(tab_layout, vp_video);
        }
    }

    /**
     * Failed loads and refresh results are ignored.
     */
    @Override
    public void loadDataFail(String message) {

    }

    @Override
    public void loadRefreshDataComplete(Object o) {

    }

    @Override
    public void loadRefreshDataFail(String message) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again, not when it is hidden, and releases any player
        // left from before.
        if (!hidden) {
            VideoPlayerManager.instance().releaseVideoPlayer();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Releasing here stops a video from playing on once the fragment is no longer visible.
        VideoPlayerManager.instance().releaseVideoPlayer();
    }
}
