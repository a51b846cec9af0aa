/*
 * Handles a tap on a film row of FilmListAdapter, either toggling selection or opening the film.
 */
package hombre.tech.kinoflete.Adapters;

import android.os.AsyncTask;
import android.view.View;

import hombre.tech.kinoflete.AppState;

import unnamed.FilmEntry;

final class FilmClickListener implements View.OnClickListener {
    final FilmListAdapter adapter;
    private final FilmEntry film;
    final FilmViewHolder holder;

    FilmClickListener(FilmListAdapter adapter, FilmEntry film, FilmViewHolder holder) {
        this.adapter = adapter;
        this.film = film;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // While any film is checked, taps toggle selection instead of opening, so a multi-select
        // begun by long press continues with short taps; the adapter then learns whether any
        // selection remains.
        if (adapter.hasChecked()) {
            film.setChecked(!film.isChecked());
            adapter.notifyItemChanged(holder.getAdapterPosition());
            adapter.onSelectionChanged(adapter.hasChecked());

        } else {
            // The film screen's menu adds the film with this entry's minutes.
            AppState.currentFilm = film;
            // Loads the film with action "get_film", the row position and the list type on the
            // thread pool; FilmFetchTask then opens the film screen or asks for a captcha.
            new FilmFetchTask(this, adapter.activity.getApplicationContext(), adapter.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "get_film", String.valueOf(holder.getAdapterPosition()), String.valueOf(adapter.listType), "", ""); //POS, TYPE
        }
    }
}
