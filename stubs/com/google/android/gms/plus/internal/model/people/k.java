package com.google.android.gms.plus.internal.model.people;

import com.google.android.gms.common.data.DataHolder;

/** Stand-in for a person read in place from one row of a DataHolder ("displayName", "id"). */
public final class k implements com.google.android.gms.plus.a.a.a_2 {
    private final DataHolder holder;
    private final int row;

    public k(DataHolder holder, int row) {
        this.holder = holder;
        this.row = row;
    }

    @Override
    public String d() {
        return holder.rows[row].getString("displayName");
    }

    @Override
    public String e() {
        return holder.rows[row].getString("id");
    }
}
