/*
 * Rebuilds MaterialCheckBox.SavedState objects and arrays of them from a Parcel.
 */
package com.google.android.material.checkbox;

import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        MaterialCheckBox.SavedState state;
        ClassLoader cl;

        state = new MaterialCheckBox.SavedState(source);
        cl = MaterialCheckBox.SavedState.class.getClassLoader();
        // Reads one more value, resolved with the SavedState class loader; a non-Integer value
        // throws ClassCastException.
        state.c = (Integer) source.readValue(cl);
        return state;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MaterialCheckBox.SavedState[size];
    }
}
