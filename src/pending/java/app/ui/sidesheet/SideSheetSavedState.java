/*
 * Saved state holding one int taken from the side sheet behavior. It writes that int after the
 * superclass state and reads it back in the same order, which the Parcel format requires.
 */
package app.ui.sidesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.ui.savedstate.ParcelableState;
import app.ui.savedstate.ParcelableStateCreator;

public final class SideSheetSavedState extends ParcelableState {
    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new ParcelableStateCreator(9);
    public final int sheetWidth;

    public SideSheetSavedState(SideSheetBehavior sheet) {
        // Starts from EMPTY_STATE, so no parent view state is kept.
        super(AbsSavedState.EMPTY_STATE);
        this.sheetWidth = sheet.h;
    }

    public SideSheetSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        this.sheetWidth = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.sheetWidth);
    }
}
