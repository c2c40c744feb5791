/*
 * Stand-in for Fast Android Networking's error (see AndroidNetworking): a failed request or a
 * non-2xx answer.
 */
package com.androidnetworking.error;

/**
 * Lacks the library's error code, body and detail.
 */
public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
