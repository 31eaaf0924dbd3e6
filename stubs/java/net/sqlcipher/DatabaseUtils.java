/*
 * Stand-in for SQLCipher's net.sqlcipher.DatabaseUtils (its native library cannot load on this
 * JVM): InsertHelper hands on to Android's.
 */
package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {

    public static class InsertHelper extends android.database.DatabaseUtils.InsertHelper {
        public InsertHelper(SQLiteDatabase db, String tableName) {
            super(db.database, tableName);
        }
    }
}
