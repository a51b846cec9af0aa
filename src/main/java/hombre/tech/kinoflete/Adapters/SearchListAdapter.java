/*
 * Adapter for film search suggestions that keeps a full copy of the given items and shows a
 * separate visible list, which SearchFilter replaces with the matches or with the shared empty
 * list. Counts, positions and row views all read that visible list rather than ArrayAdapter's own
 * storage, which the constructor leaves empty.
 */
package hombre.tech.kinoflete.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import hombre.tech.kinoflete.R;

import java.util.ArrayList;

import unnamed.FilmListItem;

public final class SearchListAdapter extends ArrayAdapter {
    ArrayList<FilmListItem> allItems;
    ArrayList<FilmListItem> visibleItems;
    ArrayList<FilmListItem> emptyList = new ArrayList<>();
    private Filter searchFilter = new SearchFilter(this);
    private LayoutInflater inflater;

    public SearchListAdapter(Context context, ArrayList<? extends FilmListItem> items) {
        super(context, android.R.layout.activity_list_item);

        // A copy, so later changes to the caller's list do not reach the search; visibleItems
        // starts as this same copy, so every film is shown until a filter runs.
        allItems = new ArrayList<>(items);
        visibleItems = allItems;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    private View getItemView(int position, View convertView) {
        View itemView = null;

        FilmListItem currentItem = visibleItems.get(position);

        // A recycled row is reused when given; otherwise a new one is inflated without a parent,
        // and the film item fills the row itself.
        if (convertView == null) {
            itemView = inflater.inflate(
                    R.layout.item_sort_children_search, null);
        } else {
            itemView = convertView;
        }

        currentItem.bindView(itemView);

        return itemView;
    }

    /**
     * Positions refer to the filtered list, so after a search position 0 is the first match, not
     * the first film overall.
     */
    public final FilmListItem getEntry(int position) {
        return visibleItems.get(position);
    }

    @Override
    public final int getCount() {
        return visibleItems.size();
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    @Override
    public final Filter getFilter() {
        return searchFilter;
    }

    @Override
    public final Object getItem(int position) {
        return "";
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }
}
