/*
 * Handles the choices in a film's popup menu: sharing a text summary through the system chooser,
 * opening the film view in MainActivity, or adding the open film to a list. The list numbers 4, 0
 * and 1 go with the move_to_fav, move_to_towatch and move_to_seen items. Before each add,
 * Application.getFilmRowId is asked whether the film already has a row in that list, and the film
 * is added only when it returns 0.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;

final class FilmMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final FilmPopupMenuListener parent;

    FilmMenuItemListener(FilmPopupMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // The link is baseProviderUrl with the film's url appended, and the app name
                // closes the text. The other fields fill the placeholders in order: title, year,
                // genre, rate.
                String shareBody = String.format("\"%s\" (%s)\n%s.\nРейтинг: %s\n%s\n\n\n[%s для Android]",
                        parent.film.title,
                        parent.film.year,
                        parent.film.genre,
                        parent.film.rate,
                        parent.fragment.getString(R.string.baseProviderUrl) + parent.film.url,
                        parent.fragment.getString(R.string.app_name));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                parent.fragment.startActivity(Intent.createChooser(shareIntent, "Поделиться"));
                break;
            case R.id.view:
                ((MainActivity)parent.fragment.getActivity()).viewFilm(parent.film.year, parent.film.title);
                break;
            case R.id.move_to_fav:
                // filmDetails.filmId is parsed as an int, so a non-numeric id throws
                // NumberFormatException here.
                if (Application.getFilmRowId(4, Integer.parseInt(AppState.filmDetails.filmId), false) == 0) {
                    // AppState.currentIndex is the field the open-film tasks set to the opened film's
                    // id.
                    FilmFragment.addFilmToList(parent.fragment, 4, AppState.currentIndex);
                }
                break;
            case R.id.move_to_towatch:
                if (Application.getFilmRowId(0, Integer.parseInt(AppState.filmDetails.filmId), false) == 0) {
                    FilmFragment.addFilmToList(parent.fragment, 0, AppState.currentIndex);
                }
                break;
            case R.id.move_to_seen:
                if (Application.getFilmRowId(1, Integer.parseInt(AppState.filmDetails.filmId), false) == 0) {
                    FilmFragment.addFilmToList(parent.fragment, 1, AppState.currentIndex);
                }
                break;
            default:
        }
        // Returning false reports the click as not consumed, whichever item was chosen.
        return false;
    }
}
