/*
 * Caches the text labels, poster, menu icon and rating bar of one item_film row for
 * FilmListAdapter, looked up once when the row is created so each bind only sets values. The
 * rateInt label shows the numeric rating beside the bar, and the menu icon gets the listener that
 * opens the row's popup menu, which also anchors that popup.
 */
package hombre.tech.kinoflete.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.kinoflete.R;

final class FilmViewHolder extends RecyclerView.ViewHolder {
    TextView titleView, title2View, yearView, rateIntView, countryView, producerView, genreView;
    ImageView posterView, filmMenuView;
    com.iarcuschin.simpleratingbar.SimpleRatingBar ratingBar;

    FilmViewHolder(final View v) {
        super(v);
        titleView = (TextView) itemView.findViewById(R.id.title);
        title2View = (TextView) itemView.findViewById(R.id.title2);
        rateIntView = (TextView) itemView.findViewById(R.id.rateInt);
        countryView = (TextView) itemView.findViewById(R.id.country);
        producerView = (TextView) itemView.findViewById(R.id.producer);
        genreView = (TextView) itemView.findViewById(R.id.genre);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        filmMenuView = (ImageView) itemView.findViewById(R.id.filmMenu);
        ratingBar = (com.iarcuschin.simpleratingbar.SimpleRatingBar) itemView.findViewById(R.id.rate);
        yearView = (TextView) itemView.findViewById(R.id.year);
    }
}
