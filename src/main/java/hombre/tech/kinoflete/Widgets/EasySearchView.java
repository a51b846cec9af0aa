/*
 * A padded container around an inflated autocomplete search field. Three helper listeners route
 * container clicks, suggestion picks and keyboard actions to an optional SearchListener. setItems
 * supplies the suggestion list and opens the dropdown. The fields are package-private so those
 * listeners can read them.
 */
package hombre.tech.kinoflete.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import hombre.tech.kinoflete.Adapters.SearchListAdapter;
import hombre.tech.kinoflete.R;

import java.util.ArrayList;

import unnamed.FilmItem;

public class EasySearchView extends LinearLayout {

    AutoCompleteTextView searchText;
    SearchListAdapter adapter;
    SearchListener searchListener;

    public EasySearchView(Context context) {
        this(context, null);
    }

    public EasySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels and rounds to the nearest whole pixel: density 1.5 gives 12 +
        // 0.5, which truncates to 12.
        final int paddingSpaces = (int) (context.getResources().getDisplayMetrics().density * 8 + 0.5f);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(paddingSpaces, paddingSpaces, paddingSpaces, paddingSpaces);

        // Inflated without a parent, so its layout params are supplied in addView below.
        final View searchView = LayoutInflater.from(context).inflate(R.layout.view_search, null);
        searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_autocomplete);
        searchText.setOnItemClickListener(new SearchItemClickListener(this));
        setOnClickListener(new FocusClickListener(this));
        searchText.setOnEditorActionListener(new SearchActionListener(this));
        addView(searchView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Builds a new adapter for each list. Focus is cleared before the dropdown is shown directly,
     * so the suggestions appear without any typing.
     */
    public final void setItems(ArrayList<FilmItem> items) {
        adapter = new SearchListAdapter(getContext(), items);
        searchText.setAdapter(adapter);
        searchText.clearFocus();
        searchText.showDropDown();
    }
}
