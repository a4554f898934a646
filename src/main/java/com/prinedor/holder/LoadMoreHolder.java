package com.prinedor.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinedor.R;

/**
 * The footer of a list that loads more. Shown in STATE_MORE it asks its listener for the next
 * page; whoever loads then sets STATE_MORE, STATE_NO_MORE or STATE_ERROR (a tap retries).
 */
public class LoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int STATE_MORE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NO_MORE = 3;

    public interface OnLoadMoreListener {
        void onLoadMore(LoadMoreHolder loadMoreHolder);
    }

    private final ProgressBar pb_load_more;
    private final TextView tv_load_more;
    private final OnLoadMoreListener listener;
    private int state;

    public LoadMoreHolder(Context context, OnLoadMoreListener listener) {
        super(View.inflate(context, R.layout.holder_load_more, null));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pb_load_more = itemView.findViewById(R.id.pb_load_more);
        tv_load_more = itemView.findViewById(R.id.tv_load_more);
        this.listener = listener;
        itemView.setOnClickListener(this);
        setData(STATE_MORE);
    }

    public void setData(int state) {
        this.state = state;
        pb_load_more.setVisibility(state == STATE_MORE || state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_ERROR) {
            tv_load_more.setText(R.string.load_more_error);
        } else if (state == STATE_NO_MORE) {
            tv_load_more.setText(R.string.load_more_none);
        } else {
            tv_load_more.setText(R.string.loading_data);
        }
    }

    /** Asks for the next page unless one is on its way or there is no more. */
    public void loadMore() {
        if (state == STATE_MORE) {
            setData(STATE_LOADING);
            listener.onLoadMore(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (state == STATE_ERROR) {
            setData(STATE_MORE);
            loadMore();
        }
    }
}
