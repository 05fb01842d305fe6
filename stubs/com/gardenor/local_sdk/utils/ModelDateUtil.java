// Stand-in for the local SDK's date helper: keeps the locale dates are shown in.
package com.gardenor.local_sdk.utils;

import java.util.Locale;

public class ModelDateUtil {
    public static final ModelDateUtil INSTANCE = new ModelDateUtil();
    private Locale locale;

    public void init(Locale locale) {
        this.locale = locale;
    }
}
