package com.android.internal.telephony;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in: the app's own copy of the platform's hidden telephony interface, with only the calls
 * that util/Telephony and util/WindowUtils make. It lets them compile; on a device (and under
 * Robolectric) the platform's own interface is the one loaded.
 */
public interface ITelephony {
    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    void silenceRinger() throws RemoteException;

    abstract class Stub implements ITelephony {
        public static ITelephony asInterface(IBinder obj) {
            return (ITelephony) obj.queryLocalInterface("com.android.internal.telephony.ITelephony");
        }
    }
}
