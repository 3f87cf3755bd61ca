package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of b: keeps the three caches that nested instances share, and declares the field reads and
 * writes that b implements over a Parcel.
 */
abstract class a_2 {

    protected final ArrayMap<String, Method> a;
    protected final ArrayMap<String, Method> b;
    protected final ArrayMap<String, Class> c;

    a_2(ArrayMap<String, Method> readCache,
        ArrayMap<String, Method> writeCache,
        ArrayMap<String, Class> parcelizerCache) {
        a = readCache;
        b = writeCache;
        c = parcelizerCache;
    }

    public abstract boolean d();

    public abstract void a(boolean val);

    protected abstract a_2 b();

    protected abstract CharSequence f();

    protected abstract void a(CharSequence charSequence);

    public abstract int g();

    public abstract void c(int val);

    public abstract <T extends Parcelable> T h();

    public abstract void a(Parcelable val);

    public abstract String i();

    public abstract void a(String val);

    public abstract boolean a(int fieldId);

    public abstract void b(int fieldId);

    public abstract void a();

    public abstract byte[] e();

    public abstract void a(byte[] value);
}
