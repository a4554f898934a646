package com.prinedor.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.util.GlideUtils;

import java.util.List;

/**
 * Wallpapers as cover pictures with their names; the screens give it a two-column grid. Video
 * type 0 (the server's feed) shows each like count, type 1 (the ones saved on the device) not.
 */
public class WallPaperRecyclerView extends BaseRecyclerView<RingEntity> {

    private int videoType;

    public WallPaperRecyclerView(Context context) {
        super(context);
    }

    public WallPaperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * data is the whole list loaded so far (WallpaperPresenter keeps adding its pages to one
     * list), so only the items past the ones shown are added.
     */
    @Override
    public void updateData(List<RingEntity> data) {
        super.updateData(data.subList(Math.min(mData.size(), data.size()), data.size()));
    }

    @Override
    protected ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false)) {
        };
    }

    @Override
    protected void bindItemHolder(ViewHolder holder, RingEntity data, int position) {
        GlideUtils.displayImage(getContext(), data.getPicpath(), holder.itemView.findViewById(R.id.iv_wallpaper_pic));
        ((TextView) holder.itemView.findViewById(R.id.tv_wallpaper_name)).setText(data.getName());
        TextView like = holder.itemView.findViewById(R.id.tv_wallpaper_like);
        like.setText(String.valueOf(data.getLikenum()));
        like.setVisibility(videoType == 1 ? View.GONE : View.VISIBLE);
    }
}
