/*
 * Carries one film's page as public, mutable fields, all but two of them strings, set by a
 * nineteen-parameter positional constructor; since most neighbouring parameters are Strings,
 * swapping two of them still compiles.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A film's page as the film screen shows it.
 */
public final class FilmDetail {
    public String filmId;
    public String title;
    public String title2;
    public String genre;
    /**
     * A String here, unlike the int minutes of FilmEntry; this class converts nothing.
     */
    public String time;
    /** The cells of the page's details table. */
    public ArrayList<String> facts;
    public String posterUrl;
    public String release;
    public String caption;
    public String slogan;
    public String rate;
    public String imdbRate;
    public String trailerUrl;
    public String url;
    public String year;
    public String producer;
    public String producerUrl;
    public String country;
    public String countryUrl;
    /**
     * Not a constructor parameter: it starts empty and is filled by adding entries afterwards.
     */
    public ArrayList<ActorEntry> actors = new ArrayList<>();

    public FilmDetail(String filmId, String title, String title2, String genre, String time, ArrayList<String> facts, String posterUrl, String release, String caption, String slogan, String rate, String imdbRate, String trailerUrl, String url, String year, String producer, String producerUrl, String country, String countryUrl) {
        this.filmId = filmId;
        this.title = title;
        this.title2 = title2;
        this.genre = genre;
        this.time = time;
        // Stored as the caller's list itself, so later changes to that list show here.
        this.facts = facts;
        this.posterUrl = posterUrl;
        this.release = release;
        this.caption = caption;
        this.slogan = slogan;
        this.rate = rate;
        this.imdbRate = imdbRate;
        this.trailerUrl = trailerUrl;
        this.url = url;
        this.year = year;
        this.producer = producer;
        this.producerUrl = producerUrl;
        this.country = country;
        this.countryUrl = countryUrl;
    }
}
