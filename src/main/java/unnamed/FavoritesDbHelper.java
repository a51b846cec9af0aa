/*
 * Opens the SQLite file fav.db at schema version 1 and creates its films table, whose columns
 * match the fields of FilmItem plus an _id key.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FavoritesDbHelper extends SQLiteOpenHelper {
    public FavoritesDbHelper(Context context) {
        super(context, "fav.db", null, 1);
    }

    /**
     * Handled as an upgrade, so going down a version also clears the table.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE films (_id INTEGER PRIMARY KEY,idx INTEGER,title TEXT,title2 TEXT,year INTEGER,rate TEXT,producer TEXT,producerUrl TEXT,country TEXT,countryUrl TEXT,genre TEXT,url TEXT,time INTEGER )");
    }

    /**
     * The films table is dropped and rebuilt, so any version change deletes every stored row.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS films");
        onCreate(db);
    }
}
