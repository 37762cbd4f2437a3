/*
 * Turns the bid HTTP response into a UnityBidResponse, or returns null when there is no response
 * or the body is null or empty, and logs the status and elapsed time along the way.
 */
package com.zenbevio.biddingkit.unity;

import com.zenbevio.biddingkit.http.client.HttpResponse2;
import com.zenbevio.biddingkit.http.util.HttpStatusUtil;
import com.zenbevio.biddingkit.logging.AdLog;

public class UnityBidBuilder {

    public static final String TAG = "UnityBidBuilder";

    public static UnityBidResponse build(HttpResponse2 httpResponse, long startingTime) {
        if (httpResponse == null) {
            AdLog.logLongMessage(TAG, "Got empty http response");
            return null;
        }

        AdLog.logLongMessage(TAG, describeRequestTiming(httpResponse.getStatusCode(), startingTime));

        UnityBidResponse bidResponse = null;
        String body = httpResponse.getBody();
        if (body == null || body.isEmpty()) {
            AdLog.logError(TAG, HttpStatusUtil.forStatusCode(httpResponse.getStatusCode()).getMessage());
        } else {
            AdLog.logLongMessage(TAG, "Bid response from Unity: " + body);
            // A non-empty body always yields an object here, because the constructor catches parse
            // failures; malformed JSON gives a response with default field values instead of null.
            bidResponse = new UnityBidResponse(httpResponse);
        }
        return bidResponse;
    }

    public static String describeRequestTiming(int httpStatus, long startTime) {
        StringBuilder builder = new StringBuilder();
        // Elapsed time is measured when this runs, after the response is in, so a start 350 ms
        // earlier gives "Time taken: 350ms".
        long elapsedTime = System.currentTimeMillis() - startTime;
        builder.append("Bid request for Unity finished. ");
        builder.append("HTTP status: " + httpStatus + ". ");
        builder.append("Time taken: " + elapsedTime + "ms");
        return builder.toString();
    }

}
