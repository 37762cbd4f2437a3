/*
 * Declares an empty final class that has no fields and no methods.
 */
package com.lanbelor.ads.imageloader;

public final class ImageLoaderMarker {
}
