/*
 * Keeps metadata for cached textures in a SQLite table keyed by clave, with an index on the
 * last-use time. It offers two operations on the table: refreshing one row's last-use time and
 * summing the stored sizes.
 */
package app.shell;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

import util.CommonUtils;

public final class TextureCacheHelper extends SQLiteOpenHelper {
    
    public TextureCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE texturas (\n  clave TEXT PRIMARY KEY,\n  url TEXT NOT NULL,\n  tipo TEXT NOT NULL,\n  etag TEXT,\n  tamano INTEGER NOT NULL,\n  inmutable INTEGER NOT NULL,\n  guardadoEn INTEGER NOT NULL,\n  usadoEn INTEGER NOT NULL\n)");
        db.execSQL("CREATE INDEX idx_usadoEn ON texturas(usadoEn)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change discards every cached row, and the table is recreated empty
        // rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS texturas");
        onCreate(db);
    }

    public final void markUsed(String key) {
        // Solo se actualiza si el último uso tiene más de una hora
        long cutoff = System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS;
        // A missing key updates nothing and inserts no row; because of the cutoff, a texture last
        // used 30 minutes ago keeps its old timestamp, which avoids a write on every hit.
        getWritableDatabase().execSQL("UPDATE texturas SET usadoEn = ? WHERE clave = ? AND usadoEn < ?", 
            new Object[]{System.currentTimeMillis(), key, cutoff});
    }

    public final long getTotalSize() {
        // IFNULL turns the NULL that SUM gives on an empty table into 0, so an empty cache reports
        // 0 bytes.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT IFNULL(SUM(tamano), 0) FROM texturas", null);
        long total;
        try {
            total = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (Throwable throwable) {
            CommonUtils.closeFinally(cursor, throwable);
            throw throwable;
        }
        // The cursor is handed to closeFinally on both the normal and the failing path, with the
        // throwable on the failing one.
        CommonUtils.closeFinally(cursor, null);
        return total;
    }
}
