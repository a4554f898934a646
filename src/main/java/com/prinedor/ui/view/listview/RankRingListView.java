/*
 * Shows RingEntity rows from item_rank_ring in a vertical list. Its item click toggles playback
 * through the shared PlayerManager and logs each new play under this list's name. Each bind reads
 * PlayerManager's current ring to label the row play or stop, so after a toggle the whole list is
 * rebound. Each row's more button opens a popup whose entries hand the ring to RingManager.
 */
package com.prinedor.ui.view.listview;

import android.content.Context;
import android.media.RingtoneManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.holder.LoadMoreHolder;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.RingManager;
import com.prinedor.manager.UserManager;
import com.prinedor.player.PlayerManager;

/**
 * Rings with their singers; a tap plays the ring or stops it while it plays, and each row's 更多
 * opens what can be done with the ring. The name is the list's name in the play log.
 */
public class RankRingListView extends BaseRecyclerView<RingEntity> {

    /**
     * Empty until setName is called, so plays logged before then carry an empty list name.
     */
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
                // Compares by reference: only the exact object PlayerManager is playing counts, so
                // an equal ring from another load starts a new play instead of stopping.
                if (PlayerManager.getInstance().getRingEntity() == ring) {
                    PlayerManager.getInstance().reset();
                } else {
                    PlayerManager.getInstance().play(ring, null);
                    // Logged only when a play starts, with the ring id and name under the keys rid
                    // and rname.
                    LogReportManager.getInstance().reportLog("doPlay", name, LogReportManager.params(new String[]{"rid", "rname"}, ring.getRingid(), ring.getName()).toString());
                }
                // Rebinds every row so that both the previously playing row and this one switch
                // their play/stop label.
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnLoadMoreDataListener(LoadMoreHolder.OnLoadMoreListener listener) {
        // Same as setLoadMoreListener; it adds the footer row.
        setLoadMoreListener(listener);
    }

    @Override
    protected ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_ring, parent, false)) {
        };
    }

    @Override
    protected void bindItemHolder(ViewHolder holder, final RingEntity data, int position) {
        // The play label uses the same reference test as the click, so only the row of the ring
        // being played says stop.
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.tv_name)).setText(data.getName());
        ((TextView) item.findViewById(R.id.tv_songer)).setText(data.getSonger());
        ((TextView) item.findViewById(R.id.tv_ring_play)).setText(PlayerManager.getInstance().getRingEntity() == data ? R.string.ring_stop : R.string.ring_play);
        // A new listener is set on each bind so that a reused row acts on the ring it now shows.
        item.findViewById(R.id.tv_ring_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showActions(v, data);
            }
        });
    }

    /**
     * 设为彩铃, 设为来电铃声 / 闹钟 / 通知铃声, 剪辑 (the editor sets the cut as the ringtone) and
     * 收藏 or 取消收藏.
     */
    private void showActions(View anchor, final RingEntity ring) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        menu.inflate(R.menu.menu_ring_actions);
        // The title follows the current like flag: 1 shows unlike, any other value like.
        menu.getMenu().findItem(R.id.action_like).setTitle(ring.getIslike() == 1 ? R.string.unlike : R.string.like);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Context context = getContext();
                switch (menuItem.getItemId()) {
                    case R.id.action_set_crbt:
                        // Sets the crbt for the signed-in user's mobile number and passes this
                        // list's name and an empty last argument.
                        RingManager.getInstance().setRing(context, ring.getRingid(), ring.getSpringid(), ring.getSonger(),
                                UserManager.getInstance().getUserEntity(true).getMobile(), name, ring.getName(), "");
                        break;
                    case R.id.action_set_ringtone:
                        RingManager.getInstance().downloadRing(context, ring.getRingid(), ring.getName(), "1", RingtoneManager.TYPE_RINGTONE, false);
                        break;
                    case R.id.action_set_alarm:
                        RingManager.getInstance().downloadRing(context, ring.getRingid(), ring.getName(), "1", RingtoneManager.TYPE_ALARM, false);
                        break;
                    case R.id.action_set_notification:
                        RingManager.getInstance().downloadRing(context, ring.getRingid(), ring.getName(), "1", RingtoneManager.TYPE_NOTIFICATION, false);
                        break;
                    case R.id.action_edit_ring:
                        // Same call as the ringtone entry except its last flag is true; only this
                        // entry sets it.
                        RingManager.getInstance().downloadRing(context, ring.getRingid(), ring.getName(), "1", RingtoneManager.TYPE_RINGTONE, true);
                        break;
                    case R.id.action_like:
                        RingManager.getInstance().like(context, ring, null);
                        break;
                }
                // The click is consumed for every id, including ones not matched above.
                return true;
            }
        });
        menu.show();
    }
}
