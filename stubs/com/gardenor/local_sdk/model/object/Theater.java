// Stand-in for the local SDK's theater model.
package com.gardenor.local_sdk.model.object;

public class Theater extends Locality {
    public Theater(String code, String name) {
        super(code, name);
    }
}
