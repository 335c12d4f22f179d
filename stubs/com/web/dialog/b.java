package com.web.dialog;

/** Stand-in for the Facebook SDK's dialog error. */
public class b extends Exception {
    public b(String message) {
        super(message);
    }
}
