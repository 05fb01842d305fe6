// Stand-in for the local SDK's locality model.
package com.gardenor.local_sdk.model.object;

import com.basesdk.model.interfaces.ILocality;

public class Locality implements ILocality {
    private final String code;
    private final String name;

    public Locality(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }
}
