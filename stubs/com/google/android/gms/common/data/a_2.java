package com.google.android.gms.common.data;

/** Stand-in for a Play services data buffer over a DataHolder: entry i by a(i). */
public abstract class a_2 {
    protected final DataHolder a;

    protected a_2(DataHolder holder) {
        this.a = holder;
    }

    public abstract Object a(int i);
}
