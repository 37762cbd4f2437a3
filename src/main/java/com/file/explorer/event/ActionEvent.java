package com.file.explorer.event;

/**
 * Posted on EventBus when a tool has run: type is the tool's card type (0 clean, 1 boost,
 * 3 battery, 4 CPU/refresh, 7 remote config), data its result, which may be null.
 */
public final class ActionEvent {
    public final int type;
    public final Object data;

    public ActionEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
