package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BTest {

    @Test
    public void roundTripsEachKindAcrossOneAndTwoDigitIds() {
        Parcel parcel = Parcel.obtain();
        b writer = new b(parcel);
        writer.b(2);
        writer.c(20);
        writer.b(3);
        writer.a(true);
        writer.b(5);
        writer.a("five");
        writer.b(7);
        writer.a(new byte[]{1, 2});
        writer.b(8);
        writer.a((byte[]) null);
        writer.b(9);
        writer.a((CharSequence) "nine");
        writer.b(10);
        writer.a((Parcelable) new Point(3, 4));
        writer.b(11);
        a_2 nestedWriter = writer.b();
        nestedWriter.b(1);
        nestedWriter.c(7);
        nestedWriter.a();
        writer.a();

        parcel.setDataPosition(0);
        b reader = new b(parcel);
        assertTrue(reader.a(2));
        assertEquals(20, reader.g());
        assertTrue(reader.a(3));
        assertTrue(reader.d());
        assertFalse(reader.a(4));
        assertTrue(reader.a(5));
        assertEquals("five", reader.i());
        assertTrue(reader.a(7));
        assertArrayEquals(new byte[]{1, 2}, reader.e());
        assertTrue(reader.a(8));
        assertNull(reader.e());
        assertTrue(reader.a(9));
        assertEquals("nine", reader.f().toString());
        assertTrue(reader.a(10));
        assertEquals(new Point(3, 4), reader.h());
        assertTrue(reader.a(11));
        a_2 nestedReader = reader.b();
        assertTrue(nestedReader.a(1));
        assertEquals(7, nestedReader.g());
        assertFalse(reader.a(12));
        parcel.recycle();
    }
}
