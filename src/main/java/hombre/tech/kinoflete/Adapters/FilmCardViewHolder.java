/*
 * Caches the text, poster and rating views of one item_card_film row. It extends
 * RecyclerView.ViewHolder, but FilmCardAdapter, a ListView-style ArrayAdapter, uses it only as a
 * view tag, so it is created with the row and found again through getTag when the row is recycled.
 */
package hombre.tech.kinoflete.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.kinoflete.R;

final class FilmCardViewHolder extends RecyclerView.ViewHolder {
    TextView titleView, originalTitleView, yearView, countryView, genreView;
    ImageView posterView;
    com.iarcuschin.simpleratingbar.SimpleRatingBar ratingBar;

    FilmCardViewHolder(final View v) {
        super(v);
        titleView = (TextView) itemView.findViewById(R.id.title);
        originalTitleView = (TextView) itemView.findViewById(R.id.title2);
        countryView = (TextView) itemView.findViewById(R.id.country);
        genreView = (TextView) itemView.findViewById(R.id.genre);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        ratingBar = (com.iarcuschin.simpleratingbar.SimpleRatingBar) itemView.findViewById(R.id.rate);
        yearView = (TextView) itemView.findViewById(R.id.year);
    }
}
