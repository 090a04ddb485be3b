/*
 * Keeps one row per song path, with a text flag, in a local SQLite file. open() must run before
 * any other method, because every method uses the database that it opens. A path is inserted once,
 * its flag changes through updateFlag after that, and getRingtonesWithFlag lists paths in the
 * order they were inserted.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Favourite state per song path. The flag is kept as text: 0 marks a favourite, 1 a song whose
 * favourite was taken back.
 */
public class FavoriteDatabase {
    private static final String TABLE = "favorites";
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public FavoriteDatabase(Context context) {
        // Schema version 1 with an empty onUpgrade: raising the version would leave the old table
        // as it is.
        helper = new SQLiteOpenHelper(context, "favorites.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The primary key allows one row per path.
                db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, flag TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    /** The row for this path, with columns path and flag; an empty cursor when there is none. */
    public Cursor getRingtone(String path) {
        return db.query(TABLE, null, "path = ?", new String[]{path}, null, null, null);
    }

    public void insertRingtone(String path, int flag) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("flag", String.valueOf(flag));
        // insert reports a duplicate path by returning -1 instead of throwing, so the existing
        // flag stays; updateFlag is the way to change it.
        db.insert(TABLE, null, values);
    }

    public void updateFlag(String path, int flag) {
        ContentValues values = new ContentValues();
        values.put("flag", String.valueOf(flag));
        // A path with no row matches nothing, so this changes no rows and adds none.
        db.update(TABLE, values, "path = ?", new String[]{path});
    }

    public ArrayList<String> getRingtonesWithFlag(int flag) {
        ArrayList<String> paths = new ArrayList<>();
        // The flag is matched as text and ordered by rowid, which follows insertion order while no
        // rows are deleted: inserting A with 0, B with 1 and C with 0, then asking for 0, gives A,
        // C.
        Cursor cursor = db.query(TABLE, new String[]{"path"}, "flag = ?", new String[]{String.valueOf(flag)}, null, null, "rowid");
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }
}
