package com.samsung.context.sdk.samsunganalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's log builders; SALogSender uses the event builder.
 */
public class LogBuilders {
    /**
     * Stand-in for the analytics SDK's event builder: it builds one event as a map of its fields.
     */
    public static class EventBuilder {
        public static final String KEY_EVENT = "event";
        public static final String KEY_SCREEN = "screen";
        public static final String KEY_DIMENSION = "dimension";
        public static final String KEY_PERSONALIZE = "personalize";
        private final Map<String, String> mLog = new HashMap<>();

        public Map<String, String> build() {
            return new HashMap<>(mLog);
        }

        public EventBuilder setDimension(Map<String, String> dimension) {
            mLog.put(KEY_DIMENSION, String.valueOf(dimension));
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            mLog.put(KEY_EVENT, eventName);
            return this;
        }

        public EventBuilder setPersonalize(String[] personalize) {
            mLog.put(KEY_PERSONALIZE, Arrays.toString(personalize));
            return this;
        }

        public EventBuilder setPersonalizedData(Map<String, String[]> personalizedData) {
            StringBuilder data = new StringBuilder();
            personalizedData.forEach((key, value) -> data.append(key).append('=').append(Arrays.toString(value)).append(';'));
            mLog.put(KEY_PERSONALIZE, data.toString());
            return this;
        }

        public EventBuilder setScreenView(String screenView) {
            mLog.put(KEY_SCREEN, screenView);
            return this;
        }
    }
}
