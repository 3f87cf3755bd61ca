/*
 * Declares the typed reads and writes and the field-marking calls of a versioned parcel, and holds
 * three lookup caches by reference. Subclasses pass the caches on to each nested instance, so a
 * parent and its children fill and consult the same maps.
 */
package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of VersionedParcelParcel: keeps the three caches that nested instances share, and declares
 * the field reads and writes that VersionedParcelParcel implements over a Parcel.
 */
abstract class VersionedParcel {

    /**
     * Set once by the constructor and never replaced, so every instance built from one root sees
     * the same entries.
     */
    protected final ArrayMap<String, Method> readCache;
    protected final ArrayMap<String, Method> writeCache;
    protected final ArrayMap<String, Class> parcelizerCache;

    VersionedParcel(ArrayMap<String, Method> readCache,
                    ArrayMap<String, Method> writeCache,
                    ArrayMap<String, Class> parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    public abstract boolean readBoolean();

    public abstract void writeBoolean(boolean val);

    /**
     * Returns a child that reads or writes nested fields in the same underlying data.
     */
    protected abstract VersionedParcel createSubParcel();

    protected abstract CharSequence readCharSequence();

    protected abstract void writeCharSequence(CharSequence charSequence);

    public abstract int readInt();

    public abstract void writeInt(int val);

    public abstract <T extends Parcelable> T readParcelable();

    public abstract void writeParcelable(Parcelable val);

    public abstract String readString();

    public abstract void writeString(String val);

    public abstract boolean readField(int fieldId);

    public abstract void setOutputField(int fieldId);

    public abstract void closeField();

    public abstract byte[] readByteArray();

    public abstract void writeByteArray(byte[] value);
}
