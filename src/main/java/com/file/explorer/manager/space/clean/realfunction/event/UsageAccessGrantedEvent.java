package com.file.explorer.manager.space.clean.realfunction.event;

/**
 * Posted once the permission being polled for has been granted.
 */
public class UsageAccessGrantedEvent {
}
