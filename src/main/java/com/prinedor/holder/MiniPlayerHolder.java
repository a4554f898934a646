package com.prinedor.holder;

import android.view.View;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.event.RxBus;
import com.prinedor.manager.RingInfoManager;
import com.prinedor.player.PlayerManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The player bar of PlayerManager's ring. Hidden until RingInfoManager is sent on RxBus, it then
 * shows the ring's name and its play state: 0 stopped, any other (1 started, 6 downloading, 7
 * downloaded) playing. Its button stops the ring, or plays it again. It stops listening when the
 * bar leaves the window.
 */
public class MiniPlayerHolder implements View.OnClickListener {
    private final View contentView;
    private final TextView tv_ring_name;
    private final TextView tv_play;

    public MiniPlayerHolder(View contentView) {
        this.contentView = contentView;
        tv_ring_name = contentView.findViewById(R.id.tv_ring_name);
        tv_play = contentView.findViewById(R.id.tv_play);
        tv_play.setOnClickListener(this);
        final Disposable disposable = RxBus.getInstance().toObservable(RingInfoManager.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RingInfoManager>() {
                    @Override
                    public void accept(RingInfoManager ringInfoManager) {
                        setData(ringInfoManager);
                    }
                });
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                disposable.dispose();
            }
        });
    }

    /**
     * Plays the ring from its URL and tells the bar (state 1).
     */
    public static void play(RingEntity ringEntity) {
        PlayerManager.getInstance().play(ringEntity, "");
        RingInfoManager.getInstance().setEntity(ringEntity);
        RingInfoManager.getInstance().setPlayState(1);
        RxBus.getInstance().send(RingInfoManager.getInstance());
    }

    private void setData(RingInfoManager ringInfoManager) {
        contentView.setVisibility(View.VISIBLE);
        tv_ring_name.setText(ringInfoManager.getEntity().getName());
        tv_play.setText(ringInfoManager.getPlayState() == 0 ? R.string.play : R.string.pause);
    }

    @Override
    public void onClick(View v) {
        RingInfoManager ringInfoManager = RingInfoManager.getInstance();
        if (ringInfoManager.getPlayState() == 0) {
            play(ringInfoManager.getEntity());
        } else {
            // reset, unlike stop, also keeps a ring still downloading from starting.
            PlayerManager.getInstance().reset();
            ringInfoManager.setPlayState(0);
            RxBus.getInstance().send(ringInfoManager);
        }
    }
}
