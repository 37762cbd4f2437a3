/*
 * Checked exception that carries only a message string for ad failures.
 */
package com.lanbelor.ads.excetion;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
