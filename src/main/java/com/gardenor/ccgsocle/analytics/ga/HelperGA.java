package com.gardenor.ccgsocle.analytics.ga;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class HelperGA {

    /**
     * @return "Deeplink" si l'intent porte une URI, sinon "Direct"
     */
    public static String getOpenType(Intent intent) {
        return intent != null && intent.getData() != null ? "Deeplink" : "Direct";
    }

    /**
     * @return les custom dimensions de session (index vers valeur), recalculées si update
     */
    public static Map<Integer, String> getSessionCustomDims(Context context, boolean update) {
        if (update) {
            CustomDimGABuilder.updateSessionCustomDim(context, CustomDimGABuilder.DIM_USER_CONNECTED);
        }
        return CustomDimGABuilder.SESSION_CUSTOM_DIMS;
    }
}
