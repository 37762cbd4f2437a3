/*
 * Video manager contract; declares nothing beyond AdManager2.
 */
package com.lanbelor.ads.manager;

public interface VideoManager extends AdManager2 {

}
