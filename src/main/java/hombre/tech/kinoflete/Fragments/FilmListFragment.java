/*
 * Shows one stored film list, chosen by the TYPE argument, in a RecyclerView that pages by scroll,
 * with a button that deletes selected films. loadFilms chooses between reloading through
 * FilmListReloadTask and refreshing the adapter, then restores the scroll position saved for that
 * type. Static helpers take the fragment explicitly to load a page, delete database rows and
 * refresh the adapter.
 */
package hombre.tech.kinoflete.Fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Adapters.FilmListAdapter;

import unnamed.ScrollState;

public class FilmListFragment extends Fragment {
    private RecyclerView filmList;
    FilmListAdapter filmAdapter;
    FloatingActionButton fab;
    private LinearLayoutManager layoutManager;
    /**
     * Stays -1 until onCreateView reads TYPE; loadFilms and deleteFilm use it to pick the list and
     * the database.
     */
    int type = -1;
    boolean fabShown;

    public static FilmListFragment newInstance() {
        return new FilmListFragment();
    }

    final void loadFilms(int page, boolean fromScroll) {
        try {
            // Scrolling always reloads the given page; otherwise the task runs only when the
            // type's list is empty.
            if (AppState.countByType(type) == 0 || fromScroll) {
                new FilmListReloadTask(this, getActivity().getApplicationContext(),
                        getActivity(),
                        fromScroll)
                        .execute("load_films", String.valueOf(page), String.valueOf(type), "", "", "");
            } else {
                filmAdapter.notifyDataSetChanged();
            }

            // The scroll position is restored right after the task starts, without waiting for it,
            // using the position and offset saved for this type.
            ScrollState state = Application.getScrollState(type);

            layoutManager.scrollToPositionWithOffset(state.getPosition(), state.getOffset());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static void loadNextPage(FilmListFragment fragment, int page) {
        fragment.loadFilms(page, true);
    }

    static void deleteFilm(FilmListFragment fragment, String id) {
        String[] args = {id};
        // Removes matching rows from the type's database only; the in-memory list and the adapter
        // are not touched here.
        Application.getDatabase(fragment.type).delete("films", "idx LIKE ?", args);
    }

    static void refreshAdapter(FilmListFragment fragment) {
        fragment.filmAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        type = getArguments().getInt("TYPE");

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        filmList = (RecyclerView) v.findViewById(R.id.filmList);

        // The adapter is made once and kept for the fragment's life, so a recreated view rebinds
        // the same adapter and list.
        if (filmAdapter == null) {
            filmAdapter = new FilmListSelectionAdapter(this, AppState.getListByType(type), getActivity(), type);

        }

        layoutManager = new LinearLayoutManager(getActivity());
        filmList.setLayoutManager(layoutManager);
        filmList.setAdapter(filmAdapter);

        filmList.addOnScrollListener(new FilmListScrollListener(this, layoutManager));

        fab.setOnClickListener(new DeleteSelectedListener(this));

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();

        ((MainActivity) getActivity()).onFragmentStopped();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadFilms(0, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the view exists, so the refresh runs only once it does.
        if (this.getView() != null) {
            filmAdapter.notifyDataSetChanged();
        }
    }
}
