/*
 * Base activity that adds typed findView helpers, which return the found view as the caller's view
 * type, and passes permission results to MPermissionUtils after the framework has handled them.
 */
package com.prinedor.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prinedor.util.MPermissionUtils;

public class BaseActivity extends AppCompatActivity {

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    protected <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
