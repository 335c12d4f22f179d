/*
 * Holds a fixed display name and id. CREATOR reads them back in the order writeToParcel writes
 * them, display name first, which is also the order ParcelableDataBuffer writes.
 */
package com.google.android.gms.plus.internal.model.people;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.plus.model.people.Person;

/** Stand-in for a Google+ person: a display name and an id, parcelable. */
public final class PersonEntity implements Person, Parcelable {
    public static final Parcelable.Creator<PersonEntity> CREATOR = new Parcelable.Creator<PersonEntity>() {
        @Override
        public PersonEntity createFromParcel(Parcel in) {
            return new PersonEntity(in.readString(), in.readString());
        }

        @Override
        public PersonEntity[] newArray(int size) {
            return new PersonEntity[size];
        }
    };

    private final String displayName;
    private final String id;

    public PersonEntity(String displayName, String id) {
        this.displayName = displayName;
        this.id = id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayName);
        out.writeString(id);
    }
}
