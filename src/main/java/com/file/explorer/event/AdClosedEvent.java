/*
 * Empty event type with no fields; the interstitial service posts it when an ad closes.
 */
package com.file.explorer.event;

public class AdClosedEvent {
}
