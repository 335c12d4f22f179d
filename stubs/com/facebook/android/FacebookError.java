package com.facebook.android;

/** Stand-in for the Facebook SDK's service error. */
public class FacebookError extends Exception {
    public FacebookError(String message) {
        super(message);
    }
}
