package com.prinedor.ui.view.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.holder.LoadMoreHolder;
import com.prinedor.manager.LogReportManager;
import com.prinedor.player.PlayerManager;

/**
 * Rings with their singers; a tap plays the ring or stops it while it plays. The name is the
 * list's name in the play log.
 */
public class RankRingListView extends BaseRecyclerView<RingEntity> {

    private String name = "";

    public RankRingListView(Context context) {
        this(context, null);
    }

    public RankRingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setOnItemOnClickListener(new OnItemOnClickListener() {
            @Override
            public void OnItemClick(Object data, int position) {
                RingEntity ring = (RingEntity) data;
                if (PlayerManager.getInstance().getRingEntity() == ring) {
                    PlayerManager.getInstance().reset();
                } else {
                    PlayerManager.getInstance().play(ring, null);
                    LogReportManager.getInstance().reportLog("doPlay", name, LogReportManager.params(new String[]{"rid", "rname"}, ring.getRingid(), ring.getName()).toString());
                }
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnLoadMoreDataListener(LoadMoreHolder.OnLoadMoreListener listener) {
        setLoadMoreListener(listener);
    }

    @Override
    protected ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_ring, parent, false)) {
        };
    }

    @Override
    protected void bindItemHolder(ViewHolder holder, RingEntity data, int position) {
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.tv_name)).setText(data.getName());
        ((TextView) item.findViewById(R.id.tv_songer)).setText(data.getSonger());
        ((TextView) item.findViewById(R.id.tv_ring_play)).setText(PlayerManager.getInstance().getRingEntity() == data ? R.string.ring_stop : R.string.ring_play);
    }
}
