package com.cloud.cleanjunksdk.similar;

import java.util.List;

/**
 * Pictures with the same content: the paths of every copy.
 */
public class SimilarResult {
    private final List<String> paths;

    public SimilarResult(List<String> paths) {
        this.paths = paths;
    }

    public List<String> getPaths() {
        return paths;
    }
}
