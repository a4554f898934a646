/*
 * Trims an audio file with FFmpeg and sets the result as the phone's ringtone. The file path comes
 * from the intent data, and the screen takes a start and an end in whole seconds. On save the
 * input is checked and a progress dialog shows while FFmpeg writes the cut. When FFmpeg finishes,
 * the cut becomes the ringtone and the screen closes; a failure shows a toast and leaves the
 * screen open.
 */
package com.prinedor.ui.activity;

import android.app.ProgressDialog;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.cache.FileManager;
import com.prinedor.manager.RingManager;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.UIUtils;

import java.io.File;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Cuts the ring file of the ACTION_EDIT intent's data between a start and an end in seconds, saves
 * the cut as a new file in the music folder and sets it as the ringtone.
 */
public class EditRingActivity extends BaseLoadDataActivity implements View.OnClickListener {
    private File source;
    private EditText et_start, et_end;
    private ProgressDialog progressDialog;

    @Override
    protected void getIntentData() {
        // The data URI's whole string is taken as the file path, so this names a real file only
        // when the data holds a plain path.
        source = new File(getIntent().getData().toString());
    }

    @Override
    protected View initView() {
        View v = View.inflate(this, R.layout.activity_edit_ring, null);
        ((TextView) findView(v, R.id.tv_ring_name)).setText(source.getName());
        et_start = findView(v, R.id.et_start);
        et_end = findView(v, R.id.et_end);
        findView(v, R.id.btn_save).setOnClickListener(this);
        return v;
    }

    @Override
    protected void loadData() {
        showPageByState(PageContainer.PageState.SUCCESS);
        showTitleWithBack(getString(R.string.edit_ring_title));
    }

    @Override
    public void onClick(View v) {
        // Empty or non-numeric fields make parseInt throw, which ends in the error toast.
        final int start, end;
        try {
            start = Integer.parseInt(et_start.getText().toString());
            end = Integer.parseInt(et_end.getText().toString());
        } catch (NumberFormatException e) {
            UIUtils.showToast(getString(R.string.edit_ring_time_error));
            return;
        }
        // Example: start 5 with end 5 is refused, while start 5 with end 30 goes on; the end must
        // lie after the start.
        if (start < 0 || end <= start) {
            UIUtils.showToast(getString(R.string.edit_ring_time_error));
            return;
        }
        // Strips only the last extension: song.mp3 becomes song, and a name with no dot stays
        // whole.
        String name = source.getName().replaceFirst("\\.[^.]*$", "");
        // Example: song.mp3 cut from 5 to 30 becomes song_5_30.mp3; repeating the same cut
        // overwrites it, because -y lets FFmpeg replace the file.
        final File cut = new File(FileManager.getInstance().getMusicPath(), name + "_" + start + "_" + end + ".mp3");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();
        // With -ss and -to after -i, FFmpeg seeks within the input, so the output holds the source
        // from the start second to the end second.
        RxFFmpegInvoke.getInstance().runCommandRxJava(new String[]{"ffmpeg", "-y", "-i", source.getPath(),
                "-ss", String.valueOf(start), "-to", String.valueOf(end), cut.getPath()})
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        // The dialog is dismissed before the ringtone is set and the screen
                        // closed.
                        progressDialog.dismiss();
                        RingManager.getInstance().setRingtone(cut, EditRingActivity.this, RingtoneManager.TYPE_RINGTONE);
                        finish();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        UIUtils.showToast(getString(R.string.edit_ring_fail));
                    }
                });
    }
}
