package com.google.android.gms.plus.model.people;

/**
 * Entry type that PersonBuffer.get returns when rows are read as parcelled entities.
 */
public interface Person {
    String getDisplayName();

    String getId();
}
