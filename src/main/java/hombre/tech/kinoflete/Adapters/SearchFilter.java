package hombre.tech.kinoflete.Adapters;

import android.widget.Filter;

import java.util.ArrayList;

import unnamed.FilmListItem;

/**
 * Filter for SearchListAdapter. It matches against the owner's full list and hands the result list
 * to the owner.
 */
final class SearchFilter extends Filter {
    final SearchListAdapter owner;

    SearchFilter(SearchListAdapter owner) {
        super();
        this.owner = owner;
    }

    /**
     * Returns a result CharSequence based on the given filter results.
     *
     * @param resultValue the value returned from {@link #performFiltering}
     * @return a CharSequence that will be used to convert the filter result
     * to a string in the search text field
     */
    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        return resultValue.toString();
    }

    /**
     * <p>Invoked in a worker thread to filter the data according to the
     * constraint.</p>
     *
     * @param constraint the constraint used to filter the data
     * @return the results of the filtering operation
     */
    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults filterResults = new FilterResults();
        // A null constraint leaves count at 0 and values null, so publishResults shows the empty
        // list rather than every item.
        if (constraint != null) {
            // A new list per query, so allItems is never modified by filtering.
            ArrayList<FilmListItem> tempList = new ArrayList<>();

            // keep the items that match the query
            for (FilmListItem item : owner.allItems) {
                if (item.matchesQuery(constraint.toString())) {
                    tempList.add(item);
                }
            }

            filterResults.values = tempList;
            filterResults.count = tempList.size();
        }

        return filterResults;
    }

    /**
     * <p>Invoked in the UI thread to publish the filtering results in the
     * user interface.</p>
     *
     * @param constraint the constraint used to filter the data
     * @param results    the results of the filtering operation
     */
    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        owner.clear();

        if (results != null && results.count > 0) {
            // The result list itself becomes the visible list. A later query replaces it rather
            // than editing it.
            owner.visibleItems = (ArrayList<FilmListItem>) results.values;
        } else {
            // nothing matched: show the empty list
            owner.visibleItems = owner.emptyList;
        }

        owner.notifyDataSetChanged();
    }
}
