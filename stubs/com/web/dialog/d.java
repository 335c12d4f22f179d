package com.web.dialog;

/** Stand-in for the Facebook SDK's service error. */
public class d extends Exception {
    public d(String message) {
        super(message);
    }
}
