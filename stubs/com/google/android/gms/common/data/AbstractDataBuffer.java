package com.google.android.gms.common.data;

/** Stand-in for a Play services data buffer over a DataHolder: entry i by get(i). */
public abstract class AbstractDataBuffer {
    protected final DataHolder mDataHolder;

    protected AbstractDataBuffer(DataHolder holder) {
        this.mDataHolder = holder;
    }

    public abstract Object get(int i);
}
