// Stand-in for the GA event categories.
package com.gardenor.analytics.ga;

public class Category {
    public static final String UX = "UX";
}
