package com.google.android.gms.common.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a buffer whose rows hold parcelled entities: row i's Bundle is parcelled and read back by the creator. */
public final class ParcelableDataBuffer<T> {
    private final DataHolder holder;
    private final Parcelable.Creator<T> creator;

    public ParcelableDataBuffer(DataHolder holder, Parcelable.Creator<T> creator) {
        this.holder = holder;
        this.creator = creator;
    }

    public T get(int i) {
        Bundle row = holder.rows[i];
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(row.getString("displayName"));
            parcel.writeString(row.getString("id"));
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
