/*
 * Pairs list entries with ICONS by index. getItemCount caps the row count at the number of icons,
 * which keeps ICONS[position] in bounds. A tap passes the PartEntity as the "data" extra, so
 * PartEntity has to be an extra type that Intent accepts.
 */
package com.prinedor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.prinedor.R;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.ui.activity.DetailActivity;

import java.util.List;

/**
 * The class grid: an icon per class, picked by position, so at most as many classes as icons; a
 * tap opens the class in DetailActivity.
 */
public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int[] ICONS = {R.drawable.home_icon_new, R.drawable.home_icon_tictok, R.drawable.home_icon_tv,
            R.drawable.home_icon_red, R.drawable.home_icon_us, R.drawable.home_icon_japan};
    private final Context context;
    private final List<PartEntity> list;

    public RankListAdapter(Context context, List<PartEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so rank_item's root layout params are not applied. The holder
        // is an empty anonymous subclass because rows look up their views at bind time.
        return new RecyclerView.ViewHolder(View.inflate(context, R.layout.rank_item, null)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PartEntity part = list.get(position);
        View icon = holder.itemView.findViewById(R.id.iv_rank);
        icon.setBackgroundResource(ICONS[position]);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DetailActivity.class).putExtra("data", part));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 8 classes and 6 icons give 6 rows; 4 classes give 4.
        return Math.min(list.size(), ICONS.length);
    }
}
