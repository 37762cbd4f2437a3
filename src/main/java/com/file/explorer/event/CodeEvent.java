/*
 * Immutable event that carries one integer code, set once at construction.
 */
package com.file.explorer.event;

public final class CodeEvent {
    public final int code;

    public CodeEvent(int code) {
        this.code = code;
    }
}
