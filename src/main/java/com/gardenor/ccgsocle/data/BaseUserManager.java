/*
 * Keeps the login flag and announces each change by a broadcast delivered only inside this app,
 * which LoginBroadcastReceiver subclasses turn back into callbacks. init must run first, because
 * registering, unregistering and every state change use the application context it stores.
 */
package com.gardenor.ccgsocle.data;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.basesdk.data.IUserManager;

/**
 * Garde l'état de connexion et le diffuse dans l'application seulement
 */
public abstract class BaseUserManager implements IUserManager {
    static final String ACTION_LOGIN_SUCCESS = "com.gardenor.ccgsocle.LOGIN_SUCCESS";
    static final String ACTION_LOGIN_ERROR = "com.gardenor.ccgsocle.LOGIN_ERROR";
    static final String ACTION_LOGOUT = "com.gardenor.ccgsocle.LOGOUT";
    static final String EXTRA_RESTORED = "restored";
    private Context mContext;
    private boolean mLoggedIn;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerListener(LoginBroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_LOGIN_SUCCESS);
        filter.addAction(ACTION_LOGIN_ERROR);
        filter.addAction(ACTION_LOGOUT);
        // RECEIVER_NOT_EXPORTED stops other apps from sending these actions to the receiver.
        ContextCompat.registerReceiver(mContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unregisterListener(LoginBroadcastReceiver receiver) {
        mContext.unregisterReceiver(receiver);
    }

    @Override
    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    /**
     * isRestored goes into the broadcast so listeners can tell a restored session from a fresh
     * login.
     */
    public void loginSucceeded(boolean isRestored) {
        mLoggedIn = true;
        send(new Intent(ACTION_LOGIN_SUCCESS).putExtra(EXTRA_RESTORED, isRestored));
    }

    /**
     * mLoggedIn is left as it was, so a failure after a login keeps the user logged in.
     */
    public void loginFailed() {
        send(new Intent(ACTION_LOGIN_ERROR));
    }

    public void logout() {
        mLoggedIn = false;
        send(new Intent(ACTION_LOGOUT));
    }

    private void send(Intent intent) {
        // setPackage limits delivery to receivers in this app's own package.
        mContext.sendBroadcast(intent.setPackage(mContext.getPackageName()));
    }
}
