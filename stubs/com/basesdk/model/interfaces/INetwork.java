// Stand-in for the base SDK's network interface: a network's localities.
package com.basesdk.model.interfaces;

import java.util.List;

public interface INetwork {
    List<? extends ILocality> getLocalities();
}
