/*
 * A mutable holder for either a computed value or the error that stopped it; nothing here prevents
 * setting both or neither.
 */
package com.file.explorer.foundation.initialized;

public final class Result<T> {

    public T value;
    public Throwable error;

    public T getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setError(Throwable error) {
        this.error = error;
    }
}
