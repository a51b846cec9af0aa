/*
 * Holds one film's details as public fields and draws them into a list row. bindView fills the
 * title views, hiding the second title when it is empty or one character long. Unless
 * AppState.pendingReload is set, it also starts a poster download into the row. matchesQuery does
 * a case-insensitive substring match on the main title, which toString also returns.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

public final class FilmItem implements FilmListItem {
    public String idx;
    public String title;
    public String title2;
    public String year;
    public String rate;
    public String producer;
    public String producerUrl;
    public String country;
    public String countryUrl;
    public String genre;
    public String url;
    public int time;

    public FilmItem(String idx, String title, String title2, String year, String rate, String producer, String producerUrl, String country, String countryUrl, String genre, String url, int time) {
        this.idx = idx;
        this.title = title;
        this.title2 = title2;
        this.year = year;
        this.rate = rate;
        this.producer = producer;
        this.producerUrl = producerUrl;
        this.country = country;
        this.countryUrl = countryUrl;
        this.genre = genre;
        this.url = url;
        this.time = time;
    }

    @Override
    public final void bindView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(this.title);
        TextView textView = (TextView) view.findViewById(R.id.title2);
        // A second title of length 0 or 1 hides the view; a null title2 throws
        // NullPointerException.
        if (this.title2.length() > 1) {
            textView.setText(this.title2);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        // While a reload is pending the poster view keeps whatever image it already shows.
        if (!AppState.pendingReload) {
            ImageView imageView = (ImageView) view.findViewById(R.id.poster);
            // The poster address comes from idx, and the download is handed to the shared image
            // loader with the app's common display options.
            Application.getImageLoader().displayImage(posterUrl(this.idx), imageView, Application.imageOptions, new PosterLoadingListener(this));
        }
    }

    /** The small poster of the film with that id. */
    static String posterUrl(String id) {
        return "https://st.kp.yandex.net/images/sm_film/" + id + ".jpg";
    }

    @Override
    public final boolean matchesQuery(String query) {
        // Both sides are lowered with the default locale; an empty query matches every film.
        return this.title.toLowerCase().contains(query.toLowerCase());
    }

    @Override
    public final String toString() {
        return this.title;
    }
}
