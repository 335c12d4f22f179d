package com.google.android.gms.plus.a.a;

/**
 * Entry type that b.a returns when rows are read as parcelled entities.
 */
public interface a_2 {
    String d();

    String e();
}
