package com.cloud.cleanjunksdk.similar;

/**
 * The running similar-picture scan's state ("", "scanning", "finished").
 */
public final class SimilarState {
    public static volatile String state = "";
}
