package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.AbsSavedState;

/**
 * Parcel creator of AbsSavedState (kind 1): the base state carries no parent, so reading it back
 * gives AbsSavedState.EMPTY.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator<AbsSavedState> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public AbsSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        // A base state written to a parcel always has a null parent.
        if (parcel.readParcelable(classLoader) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return AbsSavedState.EMPTY;
    }

    @Override
    public AbsSavedState createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public AbsSavedState[] newArray(int size) {
        return new AbsSavedState[size];
    }
}
