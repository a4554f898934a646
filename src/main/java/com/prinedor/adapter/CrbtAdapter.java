/*
 * Binds ring-back tones to rows and passes taps to RingManager along with the stored phone number.
 * The list is shared with RingManager, which changes it when a tone is deleted. The adapter
 * listens on RxBus only while attached to a RecyclerView. Attaching must come before detaching,
 * because detaching disposes the subscription made on attach.
 */
package com.prinedor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.event.CtbtEvent;
import com.prinedor.event.RxBus;
import com.prinedor.manager.RingManager;
import com.prinedor.util.SPUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The number's ring-back tones, each with a set-as-default and a delete button. RingManager
 * removes a deleted tone from the list and then sends the CtbtEvent class, which redraws it.
 */
public class CrbtAdapter extends RecyclerView.Adapter<CrbtAdapter.ViewHolder> {
    /**
     * Shared with the caller and handed to RingManager.deleteCrbt; getItemCount reads its current
     * size on each call.
     */
    private final List<RingEntity> list;
    private final Context context;
    private Disposable disposable;

    public CrbtAdapter(List<RingEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_crbt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Captured final so the click listeners below act on the tone bound here.
        final RingEntity ring = list.get(position);
        holder.tv_name.setText(ring.getName());
        holder.tv_songer.setText(ring.getSonger());
        holder.tv_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingManager.getInstance().setDefRing(context, ring.getSpringid(), ring.getRingid(),
                        SPUtils.getPhone(""), "我的铃声", ring.getName());
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because earlier deletes shift rows without
                // rebinding this holder; the bound position could then point at the wrong tone.
                RingManager.getInstance().deleteCrbt(context, list, ring, SPUtils.getPhone(""), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // RxBus events are Class objects; only CtbtEvent.class causes a full redraw, and any other
        // class is ignored.
        disposable = RxBus.getInstance().toObservable(Class.class).subscribe(new Consumer<Class>() {
            @Override
            public void accept(Class event) {
                if (event == CtbtEvent.class) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Ends the subscription made in onAttachedToRecyclerView, so a detached adapter no longer
        // redraws.
        disposable.dispose();
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_name, tv_songer, tv_set_default;
        final View iv_delete;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_songer = itemView.findViewById(R.id.tv_songer);
            tv_set_default = itemView.findViewById(R.id.tv_set_default);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
