/*
 * Callback interface with one no-argument, no-result method named prepare.
 */
package com.lanbelor.ads.ext;

public interface AdCallback {
    void prepare();
}
