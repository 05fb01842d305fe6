// Stand-in for the local SDK's API client: fetches {base URL}{network or theater code}.json,
// off the main thread, and hands the parsed localities back on it; one Observable per URL.
package com.gardenor.local_sdk.api.classic;

import android.os.Handler;
import android.os.Looper;

import com.basesdk.model.ApiRequestParams;
import com.basesdk.model.interfaces.INetwork;
import com.gardenor.local_sdk.api.base.SdkApi;
import com.gardenor.local_sdk.model.object.Agglomeration;
import com.gardenor.local_sdk.model.object.Locality;
import com.gardenor.local_sdk.model.object.Theater;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class ApiObservableCache {
    public static final ApiObservableCache INSTANCE = new ApiObservableCache();
    private final Map<String, Observable<INetwork>> cache = new HashMap<>();

    public synchronized Observable<INetwork> localities(ApiRequestParams params) {
        String url = SdkApi.INSTANCE.getBaseUrl() + (params.network != null ? params.network : params.theaterCode) + ".json";
        Observable<INetwork> observable = cache.get(url);
        if (observable == null) {
            observable = Observable.fromCallable(() -> parse(url))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                    .cache();
            cache.put(url, observable);
        }
        return observable;
    }

    private static INetwork parse(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<Locality> localities = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONArray theaters = item.optJSONArray("theaters");
                if (theaters == null) {
                    localities.add(theater(item));
                    continue;
                }
                List<Theater> list = new ArrayList<>();
                for (int j = 0; j < theaters.length(); j++) {
                    list.add(theater(theaters.getJSONObject(j)));
                }
                localities.add(new Agglomeration(item.getString("code"), item.getString("name"), list));
            }
            return () -> localities;
        }
    }

    private static Theater theater(JSONObject json) throws Exception {
        return new Theater(json.getString("code"), json.getString("name"));
    }
}
