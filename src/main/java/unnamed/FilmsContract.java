package unnamed;

import android.provider.BaseColumns;

public abstract class FilmsContract implements BaseColumns {
    public static final String TABLE_NAME = null;
}
