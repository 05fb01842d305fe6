/*
 * Base receiver that dispatches the three login broadcasts of BaseUserManager to onLoginSuccess,
 * onLoginError or onLogout. Subclasses are registered through BaseUserManager.registerListener.
 */
package com.gardenor.ccgsocle.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.basesdk.data.IUserManager;

public abstract class LoginBroadcastReceiver extends BroadcastReceiver {
    /**
     * Kept for subclasses; the dispatch itself never reads it.
     */
    protected final IUserManager mUserManager;

    public LoginBroadcastReceiver(IUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BaseUserManager.ACTION_LOGIN_SUCCESS.equals(action)) {
            // A success intent without the restored extra counts as a fresh login.
            onLoginSuccess(intent.getBooleanExtra(BaseUserManager.EXTRA_RESTORED, false));
        } else if (BaseUserManager.ACTION_LOGIN_ERROR.equals(action)) {
            onLoginError();
        } else if (BaseUserManager.ACTION_LOGOUT.equals(action)) {
            onLogout();
        }
    }

    public abstract void onLoginSuccess(boolean isRestored);

    public abstract void onLoginError();

    public abstract void onLogout();
}
