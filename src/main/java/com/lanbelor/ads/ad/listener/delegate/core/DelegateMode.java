/*
 * Delegate modes: AdManager wraps show listeners OUT and load listeners IN.
 */
package com.lanbelor.ads.ad.listener.delegate.core;

public enum DelegateMode {
    IN,

    OUT
}
