package com.sdk.imp;

/**
 * The VAST events an ad reports, by their names in the VAST document.
 */
public class VastEvents {
    public enum TrackingEvent {
        IMPRESSION("impression"),
        ERROR("error"),
        CLICK_TRACKING("clickTracking"),
        CREATIVE_VIEW("creativeView"),
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MIDPOINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        SKIP("skip"),
        CLOSE("close");

        public final String xmlName;

        TrackingEvent(String xmlName) {
            this.xmlName = xmlName;
        }

        /**
         * Null for an event this SDK does not report.
         */
        public static TrackingEvent fromXmlName(String name) {
            for (TrackingEvent event : values()) {
                if (event.xmlName.equalsIgnoreCase(name)) {
                    return event;
                }
            }
            return null;
        }
    }
}
