/*
 * Holds one listed film's data in public fields set once by a twelve-parameter positional
 * constructor, plus a checked flag kept apart from that data.
 */
package unnamed;

/**
 * A film of a list: a card, or a row of the to-watch, seen or favourites list.
 */
public final class FilmEntry {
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
    /** Minutes. */
    public int time;
    /**
     * Not set by the constructor, so every entry starts unchecked.
     */
    private boolean checked;

    public FilmEntry(String idx, String title, String title2, String year, String rate, String producer, String producerUrl, String country, String countryUrl, String genre, String url, int time) {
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

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Nothing is stored; FilmItem.posterUrl is asked with the current idx on each call.
     */
    public final String getPosterUrl() {
        return FilmItem.posterUrl(idx);
    }
}
