/*
 * Reads the installed version code and name when the content is created and wires the update,
 * write-off and logout rows. checkUpdate asks the server for the newest version and starts the
 * download service only for a higher version code. logout clears the stored user state, posts an
 * event and closes the screen. Whether the logout and write-off rows are visible is decided once,
 * when the content is created.
 */
package com.prinedor.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.VersionEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.event.OpenEvent;
import com.prinedor.manager.UserManager;
import com.prinedor.service.UpdateApkService;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置: the update check, and for a signed-in user signing out (and with a number, the account
 * write-off). A newer version on the server is downloaded by UpdateApkService.
 */
public class SettingActivity extends BaseLoadDataActivity implements View.OnClickListener {

    private View btn_logout;
    private int versionCode;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_setting, null);
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this failure is turned into an
            // unchecked exception and not handled.
            throw new IllegalStateException(e);
        }
        // Kept for the comparison in checkUpdate.
        versionCode = packageInfo.versionCode;
        ((TextView) findView(view, R.id.tv_version)).setText(getString(R.string.current_version, packageInfo.versionName));
        btn_logout = findView(view, R.id.btn_logout);
        findView(view, R.id.rl_update).setOnClickListener(this);
        findView(view, R.id.rl_write_off).setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        // Visibility is set only here, so a sign-in or sign-out while the screen is open is not
        // reflected until it is rebuilt.
        if (UserManager.getInstance().isLogin()) {
            btn_logout.setVisibility(View.VISIBLE);
        }
        // The write-off row gets its listener either way. It shows only when the user has a mobile
        // number.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserEntity(true).getMobile())) {
            findView(view, R.id.rl_write_off).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected void loadData() {
        showTitleWithBack(getString(R.string.system_setting));
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update:
                checkUpdate();
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.rl_write_off:
                startActivity(new Intent(this, WriteOffActivity.class));
                break;
        }
    }

    private void checkUpdate() {
        DataRepository.getInstance().getNewestVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<VersionEntity>() {
                    @Override
                    public void onNext(VersionEntity versionEntity) {
                        // Only a strictly higher code counts. With 12 installed, a server code of
                        // 13 starts the download, while 12 shows the is-newest toast.
                        if (versionEntity.getVersionCode() > versionCode) {
                            Intent intent = new Intent(SettingActivity.this, UpdateApkService.class);
                            // The service is given the download URL, and the toast names the new
                            // version.
                            intent.putExtra(UpdateApkService.UPDATEURL, versionEntity.getDownloadUrl());
                            startService(intent);
                            UIUtils.showToast(getString(R.string.new_version, versionEntity.getVersionName()));
                        } else {
                            UIUtils.showToast(R.string.is_newest);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request ends in this toast. No download is started.
                        UIUtils.showToast(R.string.check_update_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Forgets the user, its number and its VIP and crbt state; the mine page updates on the
     * OpenEvent (type 7).
     */
    private void logout() {
        // The user, VIP and crbt state are cleared before the event is posted, so receivers see
        // the signed-out state.
        UserManager.getInstance().setUserEntity(null);
        UserManager.getInstance().setOrderStateEntity(null);
        UserManager.getInstance().setCrbtStateEntity(null);
        // The stored number is removed as well, so it is not reused at the next start.
        SPUtils.removeValue(SPUtils.PHONE_NUM);
        OpenEvent openEvent = new OpenEvent();
        openEvent.setOperateType(7);
        EventBus.getDefault().post(openEvent);
        UIUtils.showToast(R.string.logout_done);
        finish();
    }
}
