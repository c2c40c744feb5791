/*
 * Stand-in for Fast Android Networking, which no registry here serves: only the members that
 * the app calls. It really performs the GET; see ANRequest.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Needs no initialize call, unlike the library.
 */
public class AndroidNetworking {

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
