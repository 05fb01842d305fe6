// Stand-in for the local SDK's entry point: keeps the API base URL, read from the system
// property api.base.url.
package com.gardenor.local_sdk.api.base;

import android.content.Context;

import com.basesdk.data.IUserManager;

public class SdkApi {
    public static final SdkApi INSTANCE = new SdkApi();
    private String baseUrl;

    public void init(Context context, int siteId, String applicationId, IUserManager userManager) {
        baseUrl = System.getProperty("api.base.url", "http://localhost:8000/");
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
