// Stand-in for the Didomi consent SDK's event listener interface.
package io.didomi.sdk.functionalinterfaces;

import io.didomi.sdk.events.ConsentChangedEvent;

public interface DidomiEventListener {
    void consentChanged(ConsentChangedEvent event);
}
