// Stand-in for the local SDK's agglomeration model: a locality grouping theaters.
package com.gardenor.local_sdk.model.object;

import java.util.List;

public class Agglomeration extends Locality {
    private final List<Theater> theaters;

    public Agglomeration(String code, String name, List<Theater> theaters) {
        super(code, name);
        this.theaters = theaters;
    }

    public List<Theater> getTheaters() {
        return theaters;
    }
}
