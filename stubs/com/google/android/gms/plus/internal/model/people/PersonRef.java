package com.google.android.gms.plus.internal.model.people;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.model.people.Person;

/** Stand-in for a person read in place from one row of a DataHolder ("displayName", "id"). */
public final class PersonRef implements Person {
    private final DataHolder holder;
    private final int row;

    public PersonRef(DataHolder holder, int row) {
        this.holder = holder;
        this.row = row;
    }

    @Override
    public String getDisplayName() {
        return holder.rows[row].getString("displayName");
    }

    @Override
    public String getId() {
        return holder.rows[row].getString("id");
    }
}
