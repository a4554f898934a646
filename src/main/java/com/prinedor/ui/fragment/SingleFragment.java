/*
 * BaseFragment builds the view from createView, calls the empty showSuccessPage and then initData.
 * initData runs a collect presenter of type 1 with this fragment as its view. loadDataComplete
 * turns the returned rings into name and singer rows and plays the tapped ring. The error page's
 * retry reaches initData through loadData and starts a new presenter.
 */
package com.prinedor.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.prinedor.R;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.holder.MiniPlayerHolder;
import com.prinedor.holder.NotDataHolder;
import com.prinedor.iview.ICollectView;
import com.prinedor.presenter.CollectPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collected-rings tab (CollectPresenter type 1): each ring's name and singer; a tap plays it in
 * the mini player. An empty result shows the ll_null holder.
 */
public class SingleFragment extends BaseLoadDataFragment implements ICollectView {

    private ListView lv_ring;
    private LinearLayout ll_null;

    @Override
    protected void initData() {
        new CollectPresenter(getContext(), this, 1).loadData();
    }

    @Override
    protected View createView() {
        View view = View.inflate(getContext(), R.layout.frag_single, null);
        lv_ring = findView(view, R.id.lv_ring);
        ll_null = findView(view, R.id.ll_null);
        // The empty-state holder is filled once, here. loadDataComplete only shows or hides it.
        new NotDataHolder(ll_null).setData("ring_tag");
        return view;
    }

    /**
     * Left empty so that BaseFragment does not show the content before the rings have loaded.
     */
    @Override
    protected void showSuccessPage() {
    }

    @Override
    public void loadDataComplete(Object o) {
        // The result must be a DataEntity of RingEntity. Any other object makes this cast throw.
        final List<RingEntity> list = ((DataEntity<RingEntity>) o).getList();
        // An empty list shows ll_null over an empty adapter.
        ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        List<Map<String, String>> items = new ArrayList<>();
        for (RingEntity ringEntity : list) {
            Map<String, String> item = new HashMap<>();
            item.put("name", ringEntity.getName());
            item.put("songer", ringEntity.getSonger());
            items.add(item);
        }
        lv_ring.setAdapter(new SimpleAdapter(getContext(), items, android.R.layout.simple_list_item_2,
                new String[]{"name", "songer"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lv_ring.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is kept by the final reference, so a tap plays the ring from the load
                // that built these rows.
                MiniPlayerHolder.play(list.get(position));
            }
        });
    }

    @Override
    public void loadDataFail(String message) {
    }

    @Override
    public void refreshDataComplete(Object o) {
    }

    @Override
    public void refreshDataFail(String message) {
    }

    @Override
    public void loadMoreDataComplete(Object o) {
    }

    @Override
    public void loadMoreDataFail(String message) {
    }
}
