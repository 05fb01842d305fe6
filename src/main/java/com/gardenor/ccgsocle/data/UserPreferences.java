/*
 * Saves the chosen locality as a code and a name in the private shared preferences file
 * user_preferences, and rebuilds it from them on read.
 */
package com.gardenor.ccgsocle.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.basesdk.model.interfaces.ILocality;
import com.gardenor.local_sdk.model.object.Locality;

public class UserPreferences {
    public static final UserPreferences INSTANCE = new UserPreferences();
    private static final String KEY_LOCALITY_CODE = "locality_code";
    private static final String KEY_LOCALITY_NAME = "locality_name";

    /**
     * @return la locality enregistrée, ou null
     */
    public ILocality getLocality(Context context) {
        SharedPreferences prefs = prefs(context);
        String code = prefs.getString(KEY_LOCALITY_CODE, null);
        // No saved code means no locality. Otherwise the result is a plain Locality whatever
        // subtype was saved, with a null name if none was stored.
        return code == null ? null : new Locality(code, prefs.getString(KEY_LOCALITY_NAME, null));
    }

    public void setLocality(Context context, ILocality locality) {
        // apply writes to disk in the background, but later reads in this process see the new
        // values at once.
        prefs(context).edit()
                .putString(KEY_LOCALITY_CODE, locality.getCode())
                .putString(KEY_LOCALITY_NAME, locality.getName())
                .apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }
}
