package com.prinedor.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.cache.FileManager;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.okhttp.OkHttpUtils;
import com.prinedor.data.okhttp.callback.FileCallBack;
import com.prinedor.util.UIUtils;

import java.io.File;

import okhttp3.Call;

/**
 * Downloads the entity's video (playurl) to the video folder as ringid.mp4 when shown, with its
 * progress; then records the file as the entity's nativeUrl (its caller saves the entity), hands
 * the file's path to the listener and closes. type 1 sets a wallpaper, type 2 a video ring. A
 * failed download shows a toast and closes without a result.
 */
public class DownloadVideoDialog extends BaseDialog {
    private final RingEntity entity;
    private final int type;
    private ProgressBar pb_progress;
    private TextView tv_progress;
    private OnDownLoadResultListener onDownLoadResultListener;

    public interface OnDownLoadResultListener {
        void onDownLoadResult(String path);
    }

    public DownloadVideoDialog(Context context, RingEntity entity, int type) {
        super(context, R.style.NoTitleTranslucentTheme);
        this.entity = entity;
        this.type = type;
    }

    public void setOnDownLoadResultListener(OnDownLoadResultListener listener) {
        onDownLoadResultListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_download_video;
    }

    @Override
    protected void initViews() {
        TextView tv_title = findView(R.id.tv_title);
        tv_title.setText(type == 1 ? R.string.download_wallpaper : R.string.download_video_ring);
        pb_progress = findView(R.id.pb_progress);
        tv_progress = findView(R.id.tv_progress);
        OkHttpUtils.get().url(entity.getPlayurl()).build().execute(new FileCallBack(FileManager.getInstance().getVideoPath(), entity.getRingid() + ".mp4") {
            @Override
            public void inProgress(float progress, long total, int id) {
                pb_progress.setProgress((int) (progress * 100));
                tv_progress.setText((int) (progress * 100) + "%");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                UIUtils.showToast("下载失败，请稍后重试");
                dismiss();
            }

            @Override
            public void onResponse(File response, int id) {
                dismiss();
                entity.setNativeUrl(response.getPath());
                if (onDownLoadResultListener != null) {
                    onDownLoadResultListener.onDownLoadResult(response.getPath());
                }
            }
        });
    }
}
