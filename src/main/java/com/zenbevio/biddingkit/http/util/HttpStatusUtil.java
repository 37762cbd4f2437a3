package com.zenbevio.biddingkit.http.util;

/**
 * Names the outcome of an HTTP status code for the log.
 */
public enum HttpStatusUtil {
    NO_CONTENT("No bid: empty response"),
    SUCCESS("Request succeeded"),
    CLIENT_ERROR("Bid request rejected by the server"),
    SERVER_ERROR("Bidding server error"),
    UNKNOWN("Unexpected HTTP status");

    public final String message;

    HttpStatusUtil(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static HttpStatusUtil forStatusCode(int statusCode) {
        if (statusCode == 204) {
            return NO_CONTENT;
        } else if (statusCode >= 200 && statusCode < 300) {
            return SUCCESS;
        } else if (statusCode >= 400 && statusCode < 500) {
            return CLIENT_ERROR;
        } else if (statusCode >= 500 && statusCode < 600) {
            return SERVER_ERROR;
        }
        return UNKNOWN;
    }
}
