/*
 * Carries out the actions of a film row's popup menu: remove, view, share, and copying or moving
 * the film between lists 0, 1 and 4. A move updates three stores in step: the per-type database,
 * AppState's in-memory list for each type, and, when logged in, the server through deleteFilm and
 * FilmMoveTask. seenTime and the menu stats change only when list 1 gains or loses a film. Each
 * branch returns false, leaving the click unconsumed.
 */
package hombre.tech.kinoflete.Adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Fragments.MenuFragment;
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;

import unnamed.FilmEntry;
import unnamed.FilmsContract;

final class FilmMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final FilmMenuClickListener parent;

    FilmMenuItemListener(FilmMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Set by each move item below.
        int newListType = 0;
        // Paired with newListType as the server action for the target, such as "put_seen" for list
        // 1.
        String action = "";

        switch (item.getItemId()) {
            // Deletes on the server first, while the entry can still be read at this position,
            // then removes the local row through removeFilm.
            case R.id.remove:
                final FilmListAdapter adapter = parent.adapter;
                // The holder's current adapter position is used so the index matches the list even
                // after earlier rows were removed.
                final int position = parent.holder.getAdapterPosition();
                adapter.deleteFilm(AppState.getListByType(adapter.listType).get(position).idx);
                adapter.removeFilm(position);
                break;
            case R.id.view:
                ((MainActivity) parent.adapter.activity).viewFilm(parent.film.year, parent.film.title);
                break;
            case R.id.share:
                // The share text gives title, year, genre and rating, then the link formed from
                // baseProviderUrl plus the entry's relative url, then the app name; a film titled
                // X from 1999 starts with "X" (1999) and a newline.
                final String shareData = String.format("\"%s\" (%s)\n%s.\nРейтинг: %s\n%s\n\n\n[%s для Android]", parent.film.title, parent.film.year, parent.film.genre, parent.film.rate, parent.adapter.activity.getString(R.string.baseProviderUrl) + parent.film.url, parent.adapter.activity.getString(R.string.app_name));
                final android.content.Intent sendIntent = new android.content.Intent();
                sendIntent.setAction(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareData);
                // The chooser asks for the receiving app each time instead of using a saved
                // default.
                parent.adapter.activity.startActivity(android.content.Intent.createChooser(sendIntent, "Поделиться"));
                break;
            // A to-watch row (where the menu hides this item) moves to 1, any other row to 0.
            // The steps are: delete on the server, copy when the target has no copy, then remove
            // locally.
            case R.id.move_to_towatch:
                final FilmListAdapter filmListAdapterToWatch = parent.adapter;
                final int positionToWatch = parent.holder.getAdapterPosition();
                // Runs before the copy check, so when logged in the source is deleted on the
                // server even if the target already has the film.
                filmListAdapterToWatch.deleteFilm(AppState.getListByType(filmListAdapterToWatch.listType).get(positionToWatch).idx);

                int listTypeToWatch = filmListAdapterToWatch.listType;

                if (listTypeToWatch == 0) {
                    newListType = 1;
                    action = "put_seen";
                } else {
                    newListType = 0;
                    action = "put_towatch";
                }


                // Takes the source entry's film id and asks whether the target database already
                // has a row for it; any non-zero row id skips the whole copy, so a film already in
                // list 1 is only removed from list 0.
                boolean copyExistsToWatch = Application.getFilmRowId(newListType, Application.getFilmId(filmListAdapterToWatch.listType, positionToWatch), false) != 0;


                if (!copyExistsToWatch) {
                    // Copies every stored column of the entry so the target row is complete
                    // without fetching the film again.
                    android.content.ContentValues values = new android.content.ContentValues();

                    // Read from AppState's list for the source type at the holder's position, so
                    // that list has to match the adapter's rows for the right film to be copied.
                    final FilmEntry currentFilmToWatch = AppState.getListByType(listTypeToWatch).get(positionToWatch);
                    values.put("idx", currentFilmToWatch.idx);
                    values.put("title", currentFilmToWatch.title);
                    values.put("title2", currentFilmToWatch.title2);
                    values.put("year", currentFilmToWatch.year);
                    values.put("rate", currentFilmToWatch.rate);
                    values.put("producer", currentFilmToWatch.producer);
                    values.put("producerUrl", currentFilmToWatch.producerUrl);
                    values.put("country", currentFilmToWatch.country);
                    values.put("countryUrl", currentFilmToWatch.countryUrl);
                    values.put("genre", currentFilmToWatch.genre);
                    values.put("url", currentFilmToWatch.url);
                    values.put("time", currentFilmToWatch.time);

                    Application.getDatabase(newListType).insert("films", FilmsContract.NULL_COLUMN_HACK, values);

                    // The same FilmEntry object goes to index 0 of the target list, so it shows
                    // first and is held by both lists until removeFilm drops it from the source.
                    AppState.getListByType(newListType).add(0, currentFilmToWatch);

                    // Moving out of list 0 adds the film's time to seenTime. removeFilm subtracts
                    // it when the source is list 1, so the total stays balanced in both
                    // directions.
                    if (listTypeToWatch == 0) {
                        AppState.seenTime += currentFilmToWatch.time;

                        ((MenuFragment) ((AppCompatActivity) filmListAdapterToWatch.activity).getSupportFragmentManager().findFragmentById(R.id.master_fragment_container)).refreshStats(AppState.seenTime);
                    }

                    ((MainActivity) filmListAdapterToWatch.activity).refreshLists();


                    // The server add is sent only after the local insert and only when sync is
                    // enabled, carrying the put action and the idx.
                    if (Application.isLoggedIn()) {
                        new FilmMoveTask(filmListAdapterToWatch, filmListAdapterToWatch.activity.getApplicationContext(), filmListAdapterToWatch.activity).execute(action, currentFilmToWatch.idx);
                    }
                }

                // The source row is removed whether or not a copy was made, so the film ends up
                // only in the target of these two lists.
                filmListAdapterToWatch.removeFilm(positionToWatch);
                break;
            // Adding to list 4 copies without deleting or removing the source, so the film stays
            // in its current list as well.
            case R.id.move_to_fav:
                final FilmListAdapter filmListAdapterFav = parent.adapter;
                final int positionFav = parent.holder.getAdapterPosition();

                int listTypeFav = filmListAdapterFav.listType;

                newListType = 4;
                action = "put_fav";


                // When list 4 already has the film nothing else happens: no insert, no refresh and
                // no server call.
                boolean copyExistsFav = Application.getFilmRowId(newListType, Application.getFilmId(filmListAdapterFav.listType, positionFav), false) != 0;


                if (!copyExistsFav) {
                    android.content.ContentValues values = new android.content.ContentValues();

                    // Read from AppState's list for the source type at the holder's position, as
                    // in the other move branches.
                    final FilmEntry currentFilmFav = AppState.getListByType(listTypeFav).get(positionFav);
                    values.put("idx", currentFilmFav.idx);
                    values.put("title", currentFilmFav.title);
                    values.put("title2", currentFilmFav.title2);
                    values.put("year", currentFilmFav.year);
                    values.put("rate", currentFilmFav.rate);
                    values.put("producer", currentFilmFav.producer);
                    values.put("producerUrl", currentFilmFav.producerUrl);
                    values.put("country", currentFilmFav.country);
                    values.put("countryUrl", currentFilmFav.countryUrl);
                    values.put("genre", currentFilmFav.genre);
                    values.put("url", currentFilmFav.url);
                    values.put("time", currentFilmFav.time);

                    Application.getDatabase(newListType).insert("films", FilmsContract.NULL_COLUMN_HACK, values);

                    // seenTime is left alone here because list 4 does not feed the total.
                    AppState.getListByType(newListType).add(0, currentFilmFav);

                    ((MainActivity) filmListAdapterFav.activity).refreshLists();


                    // The server add for list 4 is the only server call in this branch, since
                    // nothing is deleted.
                    if (Application.isLoggedIn()) {
                        new FilmMoveTask(filmListAdapterFav, filmListAdapterFav.activity.getApplicationContext(), filmListAdapterFav.activity).execute(action, currentFilmFav.idx);
                    }
                }

                break;
            // Same steps as move_to_towatch: a seen row (where the menu hides this item) moves to
            // 0, any other row to 1.
            case R.id.move_to_seen:
                final FilmListAdapter filmListAdapterSeen = this.parent.adapter;
                final int positionSeen = this.parent.holder.getAdapterPosition();
                // As in move_to_towatch, the server delete precedes the copy check and happens
                // even when the target already has the film.
                filmListAdapterSeen.deleteFilm(AppState.getListByType(filmListAdapterSeen.listType).get(positionSeen).idx);

                int listType = filmListAdapterSeen.listType;

                if (listType != 1) {
                    newListType = 1;
                    action = "put_seen";
                } else {
                    newListType = 0;
                    action = "put_towatch";
                }

                // Same check as move_to_towatch: a non-zero row id for the film in the target
                // skips the insert, the refresh and the server add.
                boolean copyExists = Application.getFilmRowId(newListType, Application.getFilmId(filmListAdapterSeen.listType, positionSeen), false) != 0;


                if (!copyExists) {
                    android.content.ContentValues values = new android.content.ContentValues();


                    // Read from AppState's list for the source type at the holder's position, as
                    // in the other move branches.
                    final FilmEntry currentFilm = AppState.getListByType(listType).get(positionSeen);
                    values.put("idx", currentFilm.idx);
                    values.put("title", currentFilm.title);
                    values.put("title2", currentFilm.title2);
                    values.put("year", currentFilm.year);
                    values.put("rate", currentFilm.rate);
                    values.put("producer", currentFilm.producer);
                    values.put("producerUrl", currentFilm.producerUrl);
                    values.put("country", currentFilm.country);
                    values.put("countryUrl", currentFilm.countryUrl);
                    values.put("genre", currentFilm.genre);
                    values.put("url", currentFilm.url);
                    values.put("time", currentFilm.time);
                    Application.getDatabase(newListType).insert("films", FilmsContract.NULL_COLUMN_HACK, values);


                    // As in move_to_towatch, the same entry object is put first in the target list
                    // and stays shared until removeFilm drops it from the source.
                    AppState.getListByType(newListType).add(0, currentFilm);

                    // Here seenTime grows whenever the target is 1, keyed on the target rather
                    // than the source, so moving a 95-minute film from list 4 adds 95.
                    if (newListType == 1) {
                        AppState.seenTime += currentFilm.time;

                        ((MenuFragment) ((AppCompatActivity) filmListAdapterSeen.activity).getSupportFragmentManager().findFragmentById(R.id.master_fragment_container)).refreshStats(AppState.seenTime);
                    }

                    ((MainActivity) filmListAdapterSeen.activity).refreshLists();


                    // The server add is sent only after the local insert and only when sync is
                    // enabled.
                    if (Application.isLoggedIn()) {
                        new FilmMoveTask(filmListAdapterSeen, filmListAdapterSeen.activity.getApplicationContext(), filmListAdapterSeen.activity).execute(action, currentFilm.idx);
                    }
                }

                // The source row is removed afterwards, so a move from list 4 also takes the film
                // out of list 4.
                filmListAdapterSeen.removeFilm(positionSeen);
                break;
        }

        return false;
    }
}
