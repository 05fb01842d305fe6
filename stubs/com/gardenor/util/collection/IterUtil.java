// Stand-in for the collection helpers.
package com.gardenor.util.collection;

import java.util.Collection;

public class IterUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
