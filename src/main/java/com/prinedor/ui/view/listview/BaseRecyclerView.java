/*
 * Keeps the items in mData and drives a private adapter. Positions 0 to size-1 map onto holders
 * the subclass makes and binds. Once a load-more listener is set, one extra last position maps
 * onto a single shared LoadMoreHolder. setData replaces the list and refreshes every row, while
 * updateData appends and reports only the inserted range. setLayoutManager makes the footer span a
 * full grid row. The adapter is attached in the constructor, so subclasses supply only
 * createItemHolder and bindItemHolder.
 */
package com.prinedor.ui.view.listview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prinedor.holder.LoadMoreHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView over a list of T. Subclasses make and bind the item holders; a set load-more
 * listener adds a LoadMoreHolder footer that asks for the next page when it comes into view.
 */
public abstract class BaseRecyclerView<T> extends RecyclerView {

    /**
     * View type of the footer; item rows always get 0, so createItemHolder never sees this value.
     */
    private static final int TYPE_LOAD_MORE = -1;

    public interface OnItemOnClickListener {
        void OnItemClick(Object data, int position);
    }

    protected final List<T> mData = new ArrayList<>();
    private OnItemOnClickListener onItemOnClickListener;
    private LoadMoreHolder loadMoreHolder;
    private final Adapter<ViewHolder> adapter = new Adapter<ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // Matches only when the footer exists: without it getItemCount is mData.size() and no
            // position reaches that index. With 3 items, position 3 is the footer.
            return position == mData.size() ? TYPE_LOAD_MORE : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer is the one instance made in setLoadMoreListener and is handed back rather
            // than inflated, so there is at most one footer row.
            return viewType == TYPE_LOAD_MORE ? loadMoreHolder : createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (holder == loadMoreHolder) {
                // Posted, so that a listener that adds data at once does not change the list
                // during its layout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreHolder.loadMore();
                    }
                });
                return;
            }
            bindItemHolder(holder, mData.get(position), position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, not the bound one, because later inserts
                    // or a refresh can shift the row; NO_POSITION means the row is being removed
                    // or its data awaits layout, and the click is ignored.
                    int p = holder.getAdapterPosition();
                    if (onItemOnClickListener != null && p != NO_POSITION) {
                        onItemOnClickListener.OnItemClick(mData.get(p), p);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size() + (loadMoreHolder != null ? 1 : 0);
        }
    };

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    protected abstract ViewHolder createItemHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemHolder(ViewHolder holder, T data, int position);

    /** Replaces the items; a load-more footer may ask for more again. */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            // A null list leaves the view empty instead of failing.
            mData.addAll(data);
        }
        if (loadMoreHolder != null) {
            loadMoreHolder.setData(LoadMoreHolder.STATE_MORE);
        }
        adapter.notifyDataSetChanged();
    }

    /** Adds the items after the ones shown. */
    public void updateData(List<T> data) {
        int start = mData.size();
        // data must be non-null. With 4 items shown and 2 added, rows 4 and 5 are reported
        // inserted and the footer moves to 6.
        mData.addAll(data);
        adapter.notifyItemRangeInserted(start, data.size());
    }

    public void setOnItemOnClickListener(OnItemOnClickListener listener) {
        onItemOnClickListener = listener;
    }

    public void setLoadMoreListener(LoadMoreHolder.OnLoadMoreListener listener) {
        // Replaces any earlier footer with a new one bound to this listener; the full refresh adds
        // the footer row to the count.
        loadMoreHolder = new LoadMoreHolder(getContext(), listener);
        adapter.notifyDataSetChanged();
    }

    /** In a grid the footer spans the whole row. */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer index gets every column: with span count 2 and 5 items, position
                    // 5 spans 2 and the others 1 each.
                    return position == mData.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
