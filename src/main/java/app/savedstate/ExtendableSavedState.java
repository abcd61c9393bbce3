/*
 * Saved view state that carries a map from String keys to Bundles through a Parcel, on top of the
 * superclass state. writeToParcel writes the entry count, then all keys as one string array, then
 * all bundles as one typed array. The private parcel constructor reads them back in that same
 * order to rebuild the map, so both sides must change together.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;


public class ExtendableSavedState extends AbsSavedState {
    /**
     * Starts empty for a fresh state. When read from a parcel, it holds each key paired with the
     * bundle at the same index.
     */
    public final SimpleArrayMap c;

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.c + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The superclass state goes first, so the parcel constructor's super call consumes it
        // before the count is read.
        super.writeToParcel(parcel, flags);
        int size = this.c.size();
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        // Entries go into two parallel arrays so key i and bundle i stay paired by position.
        for (int index = 0; index < size; index++) {
            keys[index] = (String) this.c.j(index);
            bundles[index] = (Bundle) this.c.n(index);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        this.c = new SimpleArrayMap();
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            // With no class loader given, null is passed on to the superclass constructor.
            return new ExtendableSavedState(parcel, (ClassLoader) null);
        }
    };

    private ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int size = parcel.readInt();
        String[] keys = new String[size];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[size];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        // Presized to the count. Because put replaces an existing value, a repeated key keeps only
        // its last bundle.
        this.c = new SimpleArrayMap(size);
        for (int index = 0; index < size; index++) {
            this.c.put(keys[index], bundles[index]);
        }
    }
}
