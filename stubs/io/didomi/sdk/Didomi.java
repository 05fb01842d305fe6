// Stand-in for the Didomi consent SDK, kept in memory: ready once initialize ran;
// setUserConsent stands for the user's answer in the consent notice.
package io.didomi.sdk;

import android.app.Application;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiEventListener;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Didomi {
    private static Didomi instance;
    private final List<DidomiEventListener> listeners = new ArrayList<>();
    private Map<String, CurrentUserStatus.VendorStatus> vendors = new HashMap<>();
    private boolean ready;

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    public void addEventListener(DidomiEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignores the application and parameters and is ready at once, unlike Didomi, which loads its
     * configuration asynchronously before it becomes ready.
     */
    public void initialize(Application application, DidomiInitializeParameters parameters) {
        ready = true;
    }

    public CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
        if (!ready) {
            throw new DidomiNotReadyException();
        }
        return new CurrentUserStatus(vendors);
    }

    /**
     * The user's answer: vendor id to enabled.
     */
    public void setUserConsent(Map<String, Boolean> answer) {
        vendors = new HashMap<>();
        answer.forEach((id, enabled) -> vendors.put(id, new CurrentUserStatus.VendorStatus(enabled)));
        for (DidomiEventListener listener : listeners) {
            listener.consentChanged(new ConsentChangedEvent());
        }
    }
}
