package com.file.explorer.manager.space.clean.realfunction.event;

/**
 * Posted when a force-stop run ends, with the number of apps it handled.
 */
public class AppCountEvent {
    public final String message;
    public final int appCount;

    public AppCountEvent(String message, int appCount) {
        this.message = message;
        this.appCount = appCount;
    }
}
