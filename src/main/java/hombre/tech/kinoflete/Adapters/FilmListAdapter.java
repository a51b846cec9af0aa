/*
 * Abstract RecyclerView adapter shared by the user's film lists; listType picks which AppState
 * list and per-type database a list mirrors, with 1 feeding the seen-time total. Binding fills an
 * item_film row and attaches a click, a long-click and a menu listener, each holding the entry and
 * holder, and those listeners call back into hasChecked, onSelectionChanged, deleteFilm and
 * removeFilm. Subclasses supply onSelectionChanged to react to multi-selection. removeFilm indexes
 * AppState's list for the type rather than the films field, so positions agree only when both hold
 * the same entries.
 */
package hombre.tech.kinoflete.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Fragments.MenuFragment;
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;

import java.util.ArrayList;

import unnamed.FilmEntry;

/**
 * List adapter for the user's film lists
 */
public abstract class FilmListAdapter extends RecyclerView.Adapter {
    /**
     * The code branches on 0, 1 and 4, and also passes the value as the key for databases,
     * AppState lists, server actions and fragment tags.
     */
    final int listType;
    final Activity activity;
    /**
     * Held by reference; item count, binding and getFilm all read it live.
     */
    private ArrayList<FilmEntry> films;

    public FilmListAdapter(ArrayList<FilmEntry> films, Activity activity, int listType) {
        this.films = films;
        this.activity = activity;
        this.listType = listType;
    }

    /**
     * Stops at the first checked film; an empty list or one with nothing checked gives false,
     * which keeps taps in open mode.
     */
    final boolean hasChecked() {
        boolean hasChecked = false;

        for (FilmEntry i : films)
            if (i.isChecked()) {
                hasChecked = true;
                break;
            }

        return hasChecked;
    }

    @Override
    public final int getItemCount() {
        return films.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot keeps the parent's layout params while leaving
        // RecyclerView to add the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film, parent, false);
        return new FilmViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilmViewHolder typedHolder = (FilmViewHolder) holder;
        final FilmEntry film = films.get(typedHolder.getAdapterPosition());

        typedHolder.titleView.setText(film.title);
        typedHolder.title2View.setText(film.title2);
        typedHolder.yearView.setText(film.year);

        // Both the bar and the number come from the first space-separated token of rate, so "8.1
        // (500)" shows 8.1 stars and the text 8.1; a non-numeric token throws
        // NumberFormatException.
        typedHolder.ratingBar.setRating(Float.parseFloat(film.rate.split(" ")[0]));
        typedHolder.rateIntView.setText(film.rate.split(" ")[0]);

        typedHolder.countryView.setText(film.country);
        typedHolder.producerView.setText(film.producer);
        typedHolder.genreView.setText(film.genre);

        typedHolder.ratingBar.setIsIndicator(true);

        Application.getImageLoader().displayImage(films.get(typedHolder.getAdapterPosition()).getPosterUrl(), typedHolder.posterView, Application.imageOptions, new FilmImageCallback(this));

        typedHolder.itemView.setOnLongClickListener(new FilmLongClickListener(this, film, typedHolder));

        // Rebinding a checked row signals an active selection again, while an unchecked row
        // reports nothing, so only the listeners report the end of a selection.
        if (film.isChecked()) {
            typedHolder.itemView.setBackgroundColor(Color.parseColor("#8D3F85B4"));
            onSelectionChanged(true);
        } else
            typedHolder.itemView.setBackgroundColor(Color.WHITE);


        // Listeners are recreated on each bind so they refer to the entry now shown in the holder,
        // not one from an earlier bind.
        typedHolder.itemView.setOnClickListener(new FilmClickListener(this, film, typedHolder));

        typedHolder.filmMenuView.setOnClickListener(new FilmMenuClickListener(this, film, typedHolder));
    }

    /**
     * Only queues a server delete, and only when sync is enabled. The local row and list entry are
     * removed by removeFilm. A listType other than 0, 1 or 4 sends an empty action.
     */
    public final void deleteFilm(String ids) {
        if (Application.isLoggedIn()) {
            String action = "";

            if (listType == 0)
                action = "delete_towatch";
            else if (listType == 1)
                action = "delete_seen";
            else if (listType == 4)
                action = "delete_fav";

            // execute uses AsyncTask's default serial executor, whereas the film loads in this
            // package use the thread pool.
            new FilmDeleteTask(this, activity.getApplicationContext(), activity).execute(action, ids);
        }
    }

    /**
     * Receives true while at least one film is checked and false once none is; binding a checked
     * row also calls it with true.
     */
    public abstract void onSelectionChanged(boolean hasChecked);

    /**
     * The order matters: the seen time is read from the entry before it leaves the list, the
     * database row is deleted by idx, then the list entry and the row are removed, and finally
     * stats and lists are refreshed. Removing a 120-minute film at position 2 of list 1 lowers
     * seenTime by 120 while index 2 still holds that film.
     */
    public final void removeFilm(int position) {
        if (listType == 1)
            AppState.seenTime -= AppState.getListByType(listType).get(position).time;

        Application.getDatabase(listType).delete("films", "idx LIKE ?", new String[]{String.valueOf(AppState.getListByType(listType).get(position).idx)});
        AppState.getListByType(listType).remove(position);
        notifyItemRemoved((position));

        // Only the seen list feeds seenTime, so the menu stats are refreshed only for it.
        if (listType == 1) {
            ((MenuFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.master_fragment_container)).refreshStats(AppState.seenTime);
        }

        ((MainActivity) activity).refreshLists();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public final FilmEntry getFilm(int position) {
        return films.get(position);
    }
}
