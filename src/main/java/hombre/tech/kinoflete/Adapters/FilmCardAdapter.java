/*
 * ArrayAdapter that renders FilmEntry items as cards from item_card_film, answering count and
 * items straight from its own films list rather than the superclass's storage. getView reuses rows
 * through a FilmCardViewHolder kept in the view tag, fills the title, original title, year,
 * country and genre, sets a display-only rating and starts poster loading through the shared image
 * loader.
 */
package hombre.tech.kinoflete.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

import java.util.ArrayList;

import unnamed.FilmEntry;

/**
 * List adapter for film cards
 */
public final class FilmCardAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private ArrayList<FilmEntry> films;

    public FilmCardAdapter(Context context, ArrayList<FilmEntry> films) {
        // The -1 resource id goes unused because getView is overridden and inflates item_card_film
        // itself.
        super(context, -1);
        this.films = films;
        this.inflater = LayoutInflater.from(context);
    }

    private FilmEntry getFilm(int position) {
        return films.get(position);
    }

    public final int getCount() {
        return films.size();
    }

    public final Object getItem(int i) {
        return getFilm(i);
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        FilmCardViewHolder holder;

        // A new row keeps its holder as the tag; new and recycled rows are bound alike.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_film, parent, false);

            holder = new FilmCardViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (FilmCardViewHolder) convertView.getTag();

        final FilmEntry film = getFilm(position);

        holder.titleView.setText(film.title);
        holder.originalTitleView.setText(film.title2);
        holder.yearView.setText(film.year);

        // The rating is the first space-separated token of rate, so "7.5 (1234)" gives 7.5; a
        // first token that is not a number throws NumberFormatException.
        holder.ratingBar.setRating(Float.parseFloat(film.rate.split(" ")[0]));


        holder.countryView.setText(film.country);

        holder.genreView.setText(film.genre);

        // Indicator mode makes the bar display-only, so a touch cannot change the shown rating.
        holder.ratingBar.setIsIndicator(true);


        // The poster URL comes from the entry itself, and the callback receives only this adapter,
        // not the holder.
        Application.getImageLoader().displayImage(films.get(position).getPosterUrl(), holder.posterView, Application.imageOptions, new FilmCardImageCallback(this));

        return convertView;
    }
}
