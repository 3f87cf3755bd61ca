/*
 * Stores each field as a chunk made of a size int, a field id int and the value, and finds fields
 * again by hopping from one chunk header to the next. Writing runs setOutputField, then the value
 * writes, then closeField, which rewinds to patch the size. Reading runs readField, which leaves
 * the parcel at the value, then the reads in the order they were written. Nested instances use the
 * same Parcel and share the base class caches, so a parent's chunk encloses its children's chunks.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Reads and writes fields in a Parcel as chunks. Each chunk is an int size, then an int field id,
 * then the value. The size is patched in after the value has been written.
 */
class VersionedParcelParcel extends VersionedParcel {

    /**
     * Exclusive limit for readField's scan: the data size for a root, or a chunk's end for a
     * reading child.
     */
    private final int endPosition;
    private int currentField;
    /**
     * Start of the next chunk header to read; readField only ever moves it forward.
     */
    private int readPosition;
    /**
     * Id of the chunk whose header was read last, or -1 before any; readField checks it before
     * reading another header.
     */
    private int readField;
    private final Parcel parcel;
    private final int startPosition;
    /**
     * Maps a field id to the position of its size placeholder, so closeField can rewind to it.
     */
    private final SparseIntArray offsets;
    private final String prefix;

    /**
     * Scanning starts at the parcel's current position and may run up to its data size.
     */
    VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    private VersionedParcelParcel(Parcel parcel, int dataPosition, int dataSize, String prefix,
                                  ArrayMap<String, Method> readCache,
                                  ArrayMap<String, Method> writeCache,
                                  ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        offsets = new SparseIntArray();
        currentField = -1;
        readPosition = 0;
        readField = -1;
        this.parcel = parcel;
        startPosition = dataPosition;
        endPosition = dataSize;
        readPosition = startPosition;
        this.prefix = prefix;
    }

    /**
     * Booleans take a full int, and any nonzero value reads as true.
     */
    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public void writeBoolean(boolean val) {
        parcel.writeInt(val ? 1 : 0);
    }

    /**
     * The nested instance shares the three caches and indents the prefix by two spaces. It starts
     * at the current position. It ends at the parent's end if no chunk has been read yet,
     * otherwise at the end of the current chunk.
     */
    @Override
    protected VersionedParcel createSubParcel() {
        int dataPosition = parcel.dataPosition();
        int nextPosition;
        // In the round-trip test, after readField(11) the child runs from the value of chunk 11 to
        // that chunk's end, so the child's readField(1) stops there.
        if (readPosition == startPosition) {
            nextPosition = endPosition;
        } else {
            nextPosition = readPosition;
        }
        return new VersionedParcelParcel(parcel, dataPosition, nextPosition, prefix + "  ", readCache,
                writeCache, parcelizerCache);
    }

    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    protected void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public void writeInt(int val) {
        parcel.writeInt(val);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }

    @Override
    public void writeParcelable(Parcelable val) {
        parcel.writeParcelable(val, 0);
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void writeString(String val) {
        parcel.writeString(val);
    }

    /**
     * Skips chunk by chunk until the current field id matches. It gives up when the end is reached
     * or when the current id is greater than the requested one.
     */
    @Override
    public boolean readField(int fieldId) {
        while (true) {
            if (readPosition >= endPosition) {
                // The last chunk's header has already moved readPosition to the end, so a match on
                // that chunk still counts: after chunk 11 is read as the last one, readField(11)
                // returns true and readField(12) returns false.
                return readField == fieldId;
            }
            if (readField == fieldId) {
                return true;
            }
            if (readField > fieldId) {
                // Ids are expected in ascending order. For example, after field 3, readField(4)
                // reads the header of chunk 5 and stops here, and a later readField(5) matches
                // without reading again.
                return false;
            }
            parcel.setDataPosition(readPosition);
            int chunkSize = parcel.readInt();
            readField = parcel.readInt();
            // The size covers the size and id ints too, because closeField() measures from where the
            // size was written. An int value makes a 12-byte chunk.
            readPosition += chunkSize;
        }
    }

    /**
     * Closes the previous field first so its size gets patched. Then it writes a 0 placeholder
     * size and the id.
     */
    @Override
    public void setOutputField(int fieldId) {
        closeField();
        currentField = fieldId;
        offsets.put(fieldId, parcel.dataPosition());
        writeInt(0);
        writeInt(fieldId);
    }

    /**
     * Writes the distance from the field's start into the placeholder. It then restores the
     * position so later writes append. Nothing happens before the first field.
     */
    @Override
    public void closeField() {
        if (currentField >= 0) {
            // currentField is not reset, so calling again rewrites the size as measured from the
            // later position.
            int offset = offsets.get(currentField);
            int position = parcel.dataPosition();
            parcel.setDataPosition(offset);
            // Chunks that a nested child wrote after this field opened lie before the current
            // position, so the parent's size includes them, provided the child was closed first.
            parcel.writeInt(position - offset);
            parcel.setDataPosition(position);
        }
    }

    /**
     * A size of -1 marks null, matching writeByteArray(byte[]).
     */
    @Override
    public byte[] readByteArray() {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }
        byte[] value = new byte[size];
        parcel.readByteArray(value);
        return value;
    }

    @Override
    public void writeByteArray(byte[] value) {
        if (value != null) {
            // The leading size, or -1 for null, is written before Parcel.writeByteArray so the
            // reader can tell a null array from an empty one.
            parcel.writeInt(value.length);
            parcel.writeByteArray(value);
        } else {
            parcel.writeInt(-1);
        }
    }
}
