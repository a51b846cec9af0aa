/*
 * Inherits the _ID and _COUNT column names from BaseColumns and adds a null nullColumnHack
 * constant.
 */
package unnamed;

import android.provider.BaseColumns;

public abstract class FilmsContract implements BaseColumns {
    public static final String NULL_COLUMN_HACK = null;
}
