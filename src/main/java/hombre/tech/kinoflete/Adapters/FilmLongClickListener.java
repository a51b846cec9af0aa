/*
 * Toggles a film's checked state on long press, redraws that row and tells the adapter whether any
 * selection remains; the first long press starts the selection mode that FilmClickListener then
 * continues with short taps.
 */
package hombre.tech.kinoflete.Adapters;

import android.view.View;

import unnamed.FilmEntry;

final class FilmLongClickListener implements View.OnLongClickListener {
    private final FilmListAdapter adapter;
    private final FilmEntry film;
    private final FilmViewHolder holder;

    FilmLongClickListener(FilmListAdapter adapter, FilmEntry film, FilmViewHolder holder) {
        this.adapter = adapter;
        this.film = film;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        film.setChecked(!film.isChecked());
        adapter.notifyItemChanged(holder.getAdapterPosition());
        adapter.onSelectionChanged(adapter.hasChecked());

        // Returning false reports the long press as not consumed.
        return false;
    }
}
