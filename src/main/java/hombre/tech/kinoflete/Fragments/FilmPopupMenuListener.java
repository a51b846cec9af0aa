/*
 * Click handler that builds the popup menu for a film. It inflates menu_film and hides the remove
 * item and each list item whose list already holds the film. It then shows the menu with
 * FilmMenuItemListener attached or, when all three lists hold the film, shows an information
 * message instead.
 */
package hombre.tech.kinoflete.Fragments;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.R;

import unnamed.FilmDetail;

final class FilmPopupMenuListener implements View.OnClickListener {

    final FilmFragment fragment;
    final FilmDetail film;

    FilmPopupMenuListener(FilmFragment fragment, FilmDetail film) {
        super();
        this.fragment = fragment;
        this.film = film;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
        Menu menu = popup.getMenu();
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_film, menu);
        // The remove item is hidden for every film in this menu.
        menu.findItem(R.id.remove).setVisible(false);
        // Hide the lists the film is already in
        boolean inSeen = Application.getFilmRowId(1, Integer.parseInt(AppState.filmDetails.filmId), false) > 0;
        boolean inToWatch = Application.getFilmRowId(0, Integer.parseInt(AppState.filmDetails.filmId), false) > 0;
        boolean inFav = Application.getFilmRowId(4, Integer.parseInt(AppState.filmDetails.filmId), false) > 0;
        if (inSeen)
            menu.findItem(R.id.move_to_seen).setVisible(false);
        if (inToWatch)
            menu.findItem(R.id.move_to_towatch).setVisible(false);
        if (inFav)
            menu.findItem(R.id.move_to_fav).setVisible(false);
        // Only when the film is in all three lists is the popup skipped entirely. If any list is
        // missing it, the menu is shown with just the remaining items.
        if (inSeen && inToWatch && inFav) {
            Application.showMessage(fragment.getActivity(), fragment.getString(R.string.inform), fragment.getString(R.string.nomenu));
        } else {
            popup.setOnMenuItemClickListener(new FilmMenuItemListener(this));
            // setOptionalIconsVisible is only reachable on a MenuBuilder, so the item icons are
            // turned on only when the popup's menu is one.
            if (popup.getMenu() instanceof MenuBuilder)
                ((MenuBuilder)popup.getMenu()).setOptionalIconsVisible(true);
            popup.show();
        }
    }
}
