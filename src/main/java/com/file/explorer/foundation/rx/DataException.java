/*
 * Unchecked exception that carries an arbitrary payload in the public final data field. Each
 * constructor sets it alongside the message, the cause or both.
 */
package com.file.explorer.foundation.rx;

public class DataException extends RuntimeException {
    public final Object data;

    public DataException(String message, Object data) {
        super(message);
        this.data = data;
    }

    public DataException(String message, Throwable cause, Object data) {
        super(message, cause);
        this.data = data;
    }

    public DataException(Throwable cause, Object data) {
        super(cause);
        this.data = data;
    }
}
