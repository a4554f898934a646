/*
 * Shows the wallpaper preference screen from R.xml.ptrfs and checks edits to "numberOfCircles",
 * the only entry given a listener.
 */
package com.prinedor.ui.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.annotation.Nullable;

import com.prinedor.R;

/**
 * Describe:壁纸的设置界面
 */

public class WallpaperSettingActivity extends PreferenceActivity  {


    Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The value is accepted only if it is non-empty and all digits: "12" passes, while ""
            // or "1a" returns false, so the change is not saved.
            return newValue != null && newValue.toString().length() > 0 &&
                    newValue.toString().matches("\\d*");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ptrfs);
        getPreferenceScreen().findPreference("numberOfCircles").
                setOnPreferenceChangeListener(preferenceChangeListener);
    }

}
