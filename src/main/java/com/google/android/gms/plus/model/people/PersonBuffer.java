package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.ParcelableDataBuffer;
import com.google.android.gms.plus.internal.model.people.PersonEntity;
import com.google.android.gms.plus.internal.model.people.PersonRef;

/**
 * Buffer over a DataHolder. The holder's metadata flag decides how each row is read.
 */
public final class PersonBuffer extends com.google.android.gms.common.data.AbstractDataBuffer {
    private final ParcelableDataBuffer<PersonEntity> entityBuffer;

    public PersonBuffer(DataHolder dataHolder) {
        super(dataHolder);
        // Rows are read as parcelled entities only when the holder marks them as such
        if (dataHolder.metadata == null || !dataHolder.metadata.getBoolean("com.google.android.gms.plus.IsSafeParcelable", false)) {
            this.entityBuffer = null;
        } else {
            this.entityBuffer = new ParcelableDataBuffer<PersonEntity>(dataHolder, PersonEntity.CREATOR);
        }
    }

    @Override
    public final Object get(int i) {
        // entityBuffer is non-null only when the holder carries the parcelable flag. Otherwise each
        // row is wrapped by position in a new PersonRef.
        return this.entityBuffer != null ? this.entityBuffer.get(i) : new PersonRef(this.mDataHolder, i);
    }
}
