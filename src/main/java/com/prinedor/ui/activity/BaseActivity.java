package com.prinedor.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BaseActivity extends AppCompatActivity {

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    protected <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }
}
