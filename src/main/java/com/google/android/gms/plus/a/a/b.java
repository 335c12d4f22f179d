package com.google.android.gms.plus.a.a;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.e;
import com.google.android.gms.plus.internal.model.people.PersonEntity;
import com.google.android.gms.plus.internal.model.people.k;

/**
 * Buffer over a DataHolder. The holder's metadata flag decides how each row is read.
 */
public final class b extends com.google.android.gms.common.data.a_2 {
    private final e<PersonEntity> b;

    public b(DataHolder dataHolder) {
        super(dataHolder);
        // Rows are read as parcelled entities only when the holder marks them as such
        if (dataHolder.f_3 == null || !dataHolder.f_3.getBoolean("com.google.android.gms.plus.IsSafeParcelable", false)) {
            this.b = null;
        } else {
            this.b = new e<PersonEntity>(dataHolder, PersonEntity.CREATOR);
        }
    }

    @Override
    public final Object a(int i) {
        // b is non-null only when the holder carries the parcelable flag. Otherwise each row is
        // wrapped by position in a new k.
        return this.b != null ? (a_2) this.b.b(i) : new k(this.a, i);
    }
}
