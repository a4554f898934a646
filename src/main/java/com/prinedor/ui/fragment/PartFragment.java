package com.prinedor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinedor.adapter.VideoListAdapter;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.holder.LoadMoreHolder;
import com.prinedor.presenter.BaseLoadDataPresenter;
import com.prinedor.ui.view.listview.RankRingListView;
import com.prinedor.usecase.GetRingListData;

/**
 * One part's page, loaded through GetRingListData: its rings, a page at a time as the list's end
 * comes into view, or for a video part its first videos in a VideoListAdapter, whose ring buttons
 * play the video's ring.
 */
public class PartFragment extends Fragment implements LoadMoreHolder.OnLoadMoreListener {
    private static final int PAGE_SIZE = 20;
    private PartEntity part;
    private RankRingListView ringList;
    private int offset;

    public static PartFragment newInstance(PartEntity part, boolean video) {
        Bundle args = new Bundle();
        args.putParcelable("data", part);
        args.putBoolean("video", video);
        PartFragment fragment = new PartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        part = getArguments().getParcelable("data");
        if (!getArguments().getBoolean("video")) {
            ringList = new RankRingListView(getContext());
            ringList.setName(part.getTitle());
            // The footer asks for the first page too, as soon as the empty list is laid out.
            ringList.setOnLoadMoreDataListener(this);
            return ringList;
        }
        final RecyclerView videoList = new RecyclerView(getContext());
        videoList.setLayoutManager(new LinearLayoutManager(getContext()));
        new GetRingListData().execute(new BaseLoadDataPresenter.DefaultDisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(RingListDataEntity data) {
                VideoListAdapter adapter = new VideoListAdapter(videoList.getContext(), data.getList());
                adapter.setOnClickRingPlayListener(VideoLikeFragment.playRingListener);
                videoList.setAdapter(adapter);
            }
        }, GetRingListData.Params.params(part.getPid(), 0, PAGE_SIZE));
        return videoList;
    }

    @Override
    public void onLoadMore(final LoadMoreHolder holder) {
        new GetRingListData().execute(new BaseLoadDataPresenter.DefaultDisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(RingListDataEntity data) {
                // The first page is set, so the list shows from its top.
                if (offset == 0) {
                    ringList.setData(data.getList());
                } else {
                    ringList.updateData(data.getList());
                }
                offset += data.getList_count();
                holder.setData(data.getList_count() < PAGE_SIZE ? LoadMoreHolder.STATE_NO_MORE : LoadMoreHolder.STATE_MORE);
            }

            @Override
            public void onError(Throwable e) {
                holder.setData(LoadMoreHolder.STATE_ERROR);
            }
        }, GetRingListData.Params.params(part.getPid(), offset, PAGE_SIZE));
    }
}
