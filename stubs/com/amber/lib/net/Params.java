// Stand-in for the maker's com.amber.lib net Params (library not served): request parameters,
// sent as the query (GET) or a form body (POST). e and h are the library's own (minified) names.
package com.amber.lib.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Params {

    private final Map<String, String> values = new LinkedHashMap<>();

    public static Params create(Map<String, String> values) {
        Params params = new Params();
        params.h(values);
        return params;
    }

    /** Params holding one pair. */
    public static Params e(String key, String value) {
        Params params = new Params();
        params.values.put(key, value);
        return params;
    }

    /** Adds every pair of values. */
    public Params h(Map<String, String> values) {
        if (values != null) {
            this.values.putAll(values);
        }
        return this;
    }

    /** key=value pairs joined by "&", URL-encoded. */
    public String encode() {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    out.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
