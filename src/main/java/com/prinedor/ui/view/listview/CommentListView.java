/*
 * Lists CommentEntity rows in a vertical list, inflating item_comment for each and filling in the
 * nickname, the formatted time and the content.
 */
package com.prinedor.ui.view.listview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.CommentEntity;

/**
 * A subject's comments: who wrote it, when, and what.
 */
public class CommentListView extends BaseRecyclerView<CommentEntity> {

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the only constructor, so the view is always built with attributes; it sets its
        // own vertical linear layout.
        setLayoutManager(new android.support.v7.widget.LinearLayoutManager(context));
    }

    @Override
    protected ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false)) {
        };
    }

    /**
     * Views are looked up on every bind because the holder keeps no references; the time reads
     * year-month-day, then a 24-hour hour:minute.
     */
    @Override
    protected void bindItemHolder(ViewHolder holder, CommentEntity data, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(data.getNickname());
        ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", data.getTime()));
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(data.getContent());
    }
}
