// Stand-in for the Didomi consent SDK's event listener base.
package io.didomi.sdk.events;

import io.didomi.sdk.functionalinterfaces.DidomiEventListener;

public abstract class EventListener implements DidomiEventListener {
}
