/*
 * Two source tags as interface constants: inapp and outapp.
 */
package com.file.explorer.foundation.constants;

public interface AppSource {
    String inAppSource = "inapp";
    String outAppSource = "outapp";
}
