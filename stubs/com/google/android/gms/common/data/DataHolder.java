package com.google.android.gms.common.data;

import android.os.Bundle;

/** Stand-in for a Play services data holder: rows as Bundles, and the holder's metadata. */
public final class DataHolder {
    public final Bundle[] rows;
    public final Bundle metadata;

    public DataHolder(Bundle[] rows, Bundle metadata) {
        this.rows = rows;
        this.metadata = metadata;
    }
}
