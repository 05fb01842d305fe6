// Stand-in for the GA event tag and its builder.
package com.gardenor.analytics.ga.event;

import com.gardenor.analytics.TagManager;

import java.util.Map;
import java.util.TreeMap;

public class GAEventTag {
    public static class GAEventTagBuilder {
        private final Map<Integer, String> customDimens = new TreeMap<>();
        private String category;
        private String action;
        private String label;

        public GAEventTagBuilder event(String category, String action) {
            this.category = category;
            this.action = action;
            return this;
        }

        public GAEventTagBuilder label(String label) {
            this.label = label;
            return this;
        }

        public GAEventTagBuilder customDimens(int index, String value) {
            customDimens.put(index, value);
            return this;
        }

        public GAEventTagBuilder customDimens(Map<Integer, String> dimens) {
            customDimens.putAll(dimens);
            return this;
        }

        public void tag() {
            TagManager.INSTANCE.send(category + "/" + action + "/" + label + " " + customDimens);
        }
    }
}
