// Stand-in for the base SDK's locality interface.
package com.basesdk.model.interfaces;

public interface ILocality {
    String getCode();

    String getName();
}
