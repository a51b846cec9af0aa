/*
 * Contract for list entries: fill a row view and test the entry against a search query.
 */
package unnamed;

import android.view.View;

public interface FilmListItem {
    void bindView(View view);

    boolean matchesQuery(String query);
}
