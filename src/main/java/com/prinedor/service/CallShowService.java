/*
 * Runs as a keep-alive service that watches the phone's call state. While a call rings, it shows a
 * popup window with the incoming number, and it dismisses the popup when the call is answered or
 * the line goes idle. A single PhoneStateListener is registered on the first start and
 * unregistered in onDestroy.
 */
package com.prinedor.service;

import android.app.Service;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prinedor.util.UIUtils;
import com.prinedor.util.WindowUtils;
import com.carmelo.library.KeepliveService;

public class CallShowService extends KeepliveService {

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class's start mode is returned on every path, so repeated starts keep the base
        // behaviour.
        int startMode = super.onStartCommand(intent, flags, startId);
        // One listener for the service's life: a further start keeps it.
        if (mPhoneStateListener != null) {
            return startMode;
        }
        mTelephonyManager = (TelephonyManager) UIUtils.getContext().getSystemService(Service.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                //电话状态监听
                switch (state) {
                    // Idle and off-hook both dismiss the popup; only the ringing state shows it.
                    case TelephonyManager.CALL_STATE_IDLE:
                        /*电话的空闲状态跟踪：当什么都不做的时候电话记录的状态*/
                        WindowUtils.getInstance().disMissPopuWindow();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        /*当在电话通讯的时候跟踪*/
                        WindowUtils.getInstance().disMissPopuWindow();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        /*当电话响铃时跟踪*/
                        WindowUtils.getInstance().showPopuWindow(incomingNumber);
                        break;
                }
            }
        };
        //监听电话
        mTelephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        return startMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPhoneStateListener != null) {
            // LISTEN_NONE unregisters the listener, so no call-state callbacks reach the popup
            // after the service is gone.
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
