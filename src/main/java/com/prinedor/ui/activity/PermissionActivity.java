package com.prinedor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.prinedor.R;

/**
 * Leads the user to the two grants the video ring needs beyond the runtime ones: drawing over
 * other apps (the call show) and writing settings (the ringtone). Each row opens its system
 * screen and shows whether the grant is held; the screen closes once both are.
 */
public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_overlay, tv_write_settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        tv_overlay = findView(R.id.tv_overlay);
        tv_write_settings = findView(R.id.tv_write_settings);
        tv_overlay.setOnClickListener(this);
        tv_write_settings.setOnClickListener(this);
        findView(R.id.iv_left).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean overlay = Settings.canDrawOverlays(this);
        boolean write = Settings.System.canWrite(this);
        showState(tv_overlay, overlay);
        showState(tv_write_settings, write);
        if (overlay && write) {
            finish();
        }
    }

    private void showState(TextView textView, boolean granted) {
        textView.setEnabled(!granted);
        textView.setText(granted ? R.string.permission_granted : R.string.permission_go);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_overlay:
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                break;
            case R.id.tv_write_settings:
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
                break;
        }
    }
}
