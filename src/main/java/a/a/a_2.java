package a.a;

import java.util.HashMap;

/**
 * The map type of the caches that androidx.versionedparcelable.b shares with its nested instances.
 */
public class a_2<K, V> extends HashMap<K, V> {
}
