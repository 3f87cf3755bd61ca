/*
 * Writes one field of each value kind, including a null byte array and a nested child, into one
 * Parcel, then rewinds and reads them back in ascending id order. The ids skip 4 and 6, so
 * readField must pass over a missing field. They run from 2 to 11, so ids of one and of two digits
 * both occur.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelParcelTest {

    @Test
    public void roundTripsEachKindAcrossOneAndTwoDigitIds() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel writer = new VersionedParcelParcel(parcel);
        writer.setOutputField(2);
        writer.writeInt(20);
        writer.setOutputField(3);
        writer.writeBoolean(true);
        writer.setOutputField(5);
        writer.writeString("five");
        writer.setOutputField(7);
        writer.writeByteArray(new byte[]{1, 2});
        writer.setOutputField(8);
        writer.writeByteArray(null);
        writer.setOutputField(9);
        writer.writeCharSequence("nine");
        writer.setOutputField(10);
        writer.writeParcelable(new Point(3, 4));
        writer.setOutputField(11);
        // The child starts at the current position, so its chunk lands inside chunk 11. It is
        // closed before the writer, so chunk 11's size covers it.
        VersionedParcel nestedWriter = writer.createSubParcel();
        nestedWriter.setOutputField(1);
        nestedWriter.writeInt(7);
        nestedWriter.closeField();
        writer.closeField();

        // A new reader starts at position 0, and its end is the parcel's data size.
        parcel.setDataPosition(0);
        VersionedParcelParcel reader = new VersionedParcelParcel(parcel);
        assertTrue(reader.readField(2));
        assertEquals(20, reader.readInt());
        assertTrue(reader.readField(3));
        assertTrue(reader.readBoolean());
        // This reads chunk 5's header and gives up because 5 > 4; readField(5) then matches
        // without another read.
        assertFalse(reader.readField(4));
        assertTrue(reader.readField(5));
        assertEquals("five", reader.readString());
        assertTrue(reader.readField(7));
        assertArrayEquals(new byte[]{1, 2}, reader.readByteArray());
        assertTrue(reader.readField(8));
        assertNull(reader.readByteArray());
        assertTrue(reader.readField(9));
        assertEquals("nine", reader.readCharSequence().toString());
        assertTrue(reader.readField(10));
        assertEquals(new Point(3, 4), reader.readParcelable());
        assertTrue(reader.readField(11));
        VersionedParcel nestedReader = reader.createSubParcel();
        assertTrue(nestedReader.readField(1));
        assertEquals(7, nestedReader.readInt());
        assertFalse(reader.readField(12));
        parcel.recycle();
    }
}
