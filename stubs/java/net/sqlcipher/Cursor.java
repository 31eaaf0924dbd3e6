/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor: the served net.zetetic AAR's native library is
 * built for Android's libc and cannot load on this JVM. It is Android's own Cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
