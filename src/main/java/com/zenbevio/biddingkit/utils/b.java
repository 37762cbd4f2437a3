package com.zenbevio.biddingkit.utils;

import java.util.UUID;

/**
 * Ids for bid requests.
 */
public class b {
    /**
     * A new random id for each bid request.
     */
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
