package androidx.versionedparcelable;

import android.os.Parcelable;

import java.lang.reflect.Method;

/**
 * Base of b: keeps the three caches that nested instances share, and declares the field reads and
 * writes that b implements over a Parcel.
 */
abstract class a_2 {

    protected final a.a.a_2<String, Method> a;
    protected final a.a.a_2<String, Method> b;
    protected final a.a.a_2<String, Class> c;

    a_2(a.a.a_2<String, Method> readCache,
        a.a.a_2<String, Method> writeCache,
        a.a.a_2<String, Class> parcelizerCache) {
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
