package com.prinedor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.RingEntity;

/**
 * The result after the entity's video is set: type 1 as the wallpaper, type 2 as the video ring.
 * Its button closes it.
 */
public class WallPaperDialog extends BaseDialog {
    private final int type;
    private final RingEntity entity;

    public WallPaperDialog(Context context, int type, RingEntity entity) {
        super(context, R.style.NoTitleTranslucentTheme);
        this.type = type;
        this.entity = entity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wallpaper;
    }

    @Override
    protected void initViews() {
        TextView tv_content = findView(R.id.tv_content);
        tv_content.setText(getContext().getString(type == 1 ? R.string.wallpaper_set : R.string.video_ring_set, entity.getName()));
        findView(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
