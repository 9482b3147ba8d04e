/*
 * Saved state for a side sheet that stores one int after the superclass's own data. The parcel
 * constructor reads the superclass data first and then the int, in the same order that
 * writeToParcel writes them.
 */
package app.sidesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import parcels.StateCreator;

import com.google.android.material.sidesheet.SideSheetBehavior;

import savedstate.BaseSavedState;

public final class SavedState extends BaseSavedState {
    /**
     * Creator used by the platform to rebuild this state from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new StateCreator(7);

    public final int state;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.state = parcel.readInt();
    }

    public SavedState(AbsSavedState superState, SideSheetBehavior behavior) {
        super(superState);
        // Captures the behavior's h field at save time.
        this.state = behavior.h;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Must stay after the superclass write to match the read order in the parcel constructor.
        parcel.writeInt(this.state);
    }
}
