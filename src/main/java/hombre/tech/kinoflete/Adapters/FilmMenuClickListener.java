/*
 * Opens the per-row popup menu from menu_film when a film's menu icon is tapped, after hiding move
 * items whose target list already holds the film. Item selection goes to FilmMenuItemListener,
 * which reads this listener's adapter, film and holder.
 */
package hombre.tech.kinoflete.Adapters;

import android.support.v7.view.menu.MenuBuilder;
import android.view.View;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

import unnamed.FilmEntry;

final class FilmMenuClickListener implements View.OnClickListener {
    final FilmListAdapter adapter;

    final FilmEntry film;
    final FilmViewHolder holder;

    FilmMenuClickListener (FilmListAdapter adapter, FilmEntry film, FilmViewHolder holder) {
        this.adapter = adapter;
        this.film = film;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        final android.support.v7.widget.PopupMenu popupMenu = new android.support.v7.widget.PopupMenu(adapter.activity, v);
        final android.view.Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.menu_film, menu);

        // A list counts as holding the film when getFilmRowId returns a row id above zero for its
        // numeric idx; an idx that is not a number throws NumberFormatException.
        boolean seenExists = Application.getFilmRowId(1, Integer.parseInt(film.idx), false) > 0;
        boolean towatchExists = Application.getFilmRowId(0, Integer.parseInt(film.idx), false) > 0;
        boolean favExists = Application.getFilmRowId(4, Integer.parseInt(film.idx), false) > 0;

        // Hiding by presence also hides each item on its own list's rows, since a seen row is
        // always present in the seen list.
        if (seenExists) menu.findItem(R.id.move_to_seen).setVisible(false);
        if (towatchExists) menu.findItem(R.id.move_to_towatch).setVisible(false);
        if (favExists) menu.findItem(R.id.move_to_fav).setVisible(false);

        popupMenu.setOnMenuItemClickListener(new FilmMenuItemListener(this));

        // The animation plays on the tapped icon itself before the popup appears.
        v.startAnimation(android.view.animation.AnimationUtils.loadAnimation(adapter.activity, R.anim.anim_more));

        // The cast is guarded because setOptionalIconsVisible exists only on MenuBuilder; it makes
        // item icons show in the popup.
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            ((MenuBuilder) popupMenu.getMenu()).setOptionalIconsVisible(true);
        }

        popupMenu.show();
    }
}
