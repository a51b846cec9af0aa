/*
 * Click handler that opens the film's page: it joins baseProviderUrl with the film's url and
 * starts an ACTION_VIEW intent for the result.
 */
package hombre.tech.kinoflete.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import hombre.tech.kinoflete.R;

import unnamed.FilmDetail;

final class OpenUrlListener implements View.OnClickListener {
    private final FilmFragment fragment;
    private final FilmDetail film;

    OpenUrlListener(FilmFragment fragment, FilmDetail film) {
        super();
        this.fragment = fragment;
        this.film = film;
    }

    @Override
    public final void onClick(View view) {
        // Plain concatenation, so url must already fit after baseProviderUrl. startActivity
        // throws ActivityNotFoundException when no app handles ACTION_VIEW.
        String url = fragment.getString(R.string.baseProviderUrl) + film.url;
        // The intent names no target app, so the system picks one from the URI's scheme, or shows
        // a chooser when several apps match.
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.setData(Uri.parse(url));
        fragment.getActivity().startActivity(openIntent);
    }
}
