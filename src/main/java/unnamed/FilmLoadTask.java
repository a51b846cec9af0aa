/*
 * Runs one film-related request off the main thread, chosen by the action string in the first
 * parameter, and publishes its results into shared static AppState fields rather than returning
 * them. Depending on the action it pages films out of a local SQLite database, posts filter or
 * search forms to the host API and parses the JSON reply, or fetches provider HTML pages and
 * scrapes film details, cast and facts with jsoup. When the provider answers with a captcha page,
 * the captcha image, key and return path are saved and RESULT_CAPTCHA is returned; send_captcha
 * later submits those saved values with the user's answer before fetching the page again.
 * onPreExecute shows a loading dialog unless the task is silent, and onPostExecute dismisses it
 * and shows AppState.errorMessage for RESULT_ERROR. get_actors writes into filmDetails, so it
 * depends on get_film or send_captcha having filled that field first.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Widgets.LoadingDialog;
import hombre.tech.kinoflete.Widgets.SwipeSelector.SwipeItem;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * The task holds references to an Activity and a Context across its background work, which is what
 * the lint suppression covers. Its Integer result is one of the AppState RESULT codes: OK, ERROR
 * or CAPTCHA.
 */
@SuppressLint("StaticFieldLeak")
public class FilmLoadTask extends AsyncTask<String, Void, Integer> {
    /**
     * Built in the constructor for every task, silent or not, but it is only shown when silent is
     * false and the device is connected.
     */
    private LoadingDialog progressDialog;
    private Context context;
    private Activity activity;
    /**
     * Set from params[0] at the start of doInBackground. An action that matches no case in the
     * switch falls through to RESULT_OK without doing anything.
     */
    private String action = AppState.EMPTY;
    /**
     * When true, no loading dialog appears, but showResult still reports errors.
     */
    private boolean silent;

    /**
     * The Activity is used for the dialog and for error strings. The Context supplies resource
     * strings inside doInBackground.
     */
    public FilmLoadTask(Context ctx, Activity a, boolean isSilent) {
        context = ctx;
        activity = a;
        silent = isSilent;
        progressDialog = new LoadingDialog(activity, false);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Offline, no dialog is shown. doInBackground makes the same check and returns
        // RESULT_ERROR with the network message.
        if (!ConnectivityReceiver.isConnected()) return;
        if (!silent) {
            progressDialog.show();
        }
    }

    /**
     * Runs on the UI thread through onPostExecute. Only RESULT_ERROR produces a message; RESULT_OK
     * and RESULT_CAPTCHA just close the dialog and leave the caller to read the new AppState
     * values.
     */
    protected void showResult(Integer result) {
        progressDialog.dismiss();
        if (result == AppState.RESULT_ERROR) {
            // errorMessage is static shared state, written on the background thread just before
            // doInBackground returns.
            Application.showMessage(activity, activity.getString(R.string.error), AppState.errorMessage);
        }
    }

    protected Integer doInBackground(String... params) {
        if (!ConnectivityReceiver.isConnected()) {
            AppState.errorMessage = context.getString(R.string.error_network);
            return AppState.RESULT_ERROR;
        }
        try {
            // Parameter layout: 0 action, 1 film index or page number, 2 list type, 3 captcha
            // answer, 4 film path or search text. All five must be present for every action. Fewer
            // throw ArrayIndexOutOfBoundsException, which the generic catch turns into
            // RESULT_ERROR.
            action = params[0];
            String filmId = params[1];
            String type = params[2];
            String captcha = params[3];
            String filmPath = params[4];
            // API page offset, computed as the page number times the page size 20. For example,
            // filmId "2" gives start "40". It is parsed for every action, so params[1] must be
            // numeric even when start is not used.
            String start = String.valueOf(Integer.valueOf(filmId) * Integer.valueOf("20"));
            String baseHostUrl = context.getString(R.string.baseHostUrl);
            String baseProviderUrl = context.getString(R.string.baseProviderUrl);
            switch (action) {
                case "load_films": {
                    // The number of films of this type already held in memory becomes the row
                    // offset, so each call appends the next 20 films.
                    int offset = AppState.countByType(Integer.parseInt(params[2]));
                    SQLiteDatabase db = Application.getDatabase(Integer.parseInt(params[2]));
                    // Uses SQLite's "LIMIT offset,count" form. With 40 films already loaded, it
                    // returns the 41st to 60th newest rows by _id.
                    Cursor filmRows = db.rawQuery("SELECT * FROM  films ORDER BY _id DESC LIMIT " + offset + ",20", null);
                    while (filmRows.moveToNext()) {
                        int time = filmRows.getInt(filmRows.getColumnIndex("time"));
                        String rates = filmRows.getString(filmRows.getColumnIndex("rate"));
                        // The stored rate can contain markup. Parsing it with jsoup and taking
                        // text() leaves plain text.
                        String rate = Parser.parse(rates, "").text();
                        AppState.getListByType(Integer.parseInt(params[2])).add(new FilmEntry(filmRows.getString(filmRows.getColumnIndex("idx")),
                                filmRows.getString(filmRows.getColumnIndex("title")),
                                filmRows.getString(filmRows.getColumnIndex("title2")),
                                filmRows.getString(filmRows.getColumnIndex("year")),
                                rate,
                                filmRows.getString(filmRows.getColumnIndex("producer")),
                                filmRows.getString(filmRows.getColumnIndex("producerUrl")),
                                filmRows.getString(filmRows.getColumnIndex("country")),
                                filmRows.getString(filmRows.getColumnIndex("countryUrl")),
                                filmRows.getString(filmRows.getColumnIndex("genre")),
                                filmRows.getString(filmRows.getColumnIndex("url")),
                                time));
                        // Only list type 1 adds to the running total of time.
                        if (Integer.parseInt(params[2]) == 1) {
                            AppState.totalTime += time;
                        }
                    }
                    // The cursor is closed before returning. The new entries have been appended to
                    // the in-memory list for this type.
                    filmRows.close();
                    return AppState.RESULT_OK;
                }
                case "get_films": {
                    // The filters come from the shared AppState fields. The limit of 20 matches
                    // the page size used to compute start. The API key and hash travel as form
                    // fields with every request.
                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("action", action)
                            .addFormDataPart("genre", AppState.filterGenre)
                            .addFormDataPart("country", AppState.filterCountry)
                            .addFormDataPart("year", AppState.filterYear)
                            .addFormDataPart("start", start)
                            .addFormDataPart("limit", "20")
                            .addFormDataPart("rate", AppState.filterRate)
                            .addFormDataPart("key", Application.getApiKey())
                            .addFormDataPart("hash", Application.getApiHash())
                            .build();
                    Request request = new Request.Builder()
                            .addHeader("User-agent", Application.getUserAgent())
                            .addHeader("Referer", baseHostUrl)
                            .url(baseHostUrl)
                            .post(formBody)
                            .build();
                    // execute() blocks, which is allowed here because doInBackground runs off the
                    // UI thread. Host-lookup and timeout failures are caught below with their own
                    // messages.
                    Response response = Application.getHttpClient().newCall(request).execute();
                    String responseData = response.body().string();
                    JSONObject json = new JSONObject(responseData);
                    // The reply is an object holding a result status and a caption. On error the
                    // caption is the message; otherwise it is a JSON array encoded as a string and
                    // parsed a second time below.
                    String result = json.getString("result");
                    String results = json.getString("caption");
                    if (result.equalsIgnoreCase("error")) {
                        AppState.errorMessage = results;
                        return AppState.RESULT_ERROR;
                    } else {
                        // A pending reset empties the card list once and clears the flag, so this
                        // page replaces earlier cards and later pages append to it.
                        if (AppState.resetFilms) {
                            AppState.cardFilms.clear();
                            AppState.resetFilms = false;
                        }
                        JSONArray items = new JSONArray(results);
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            String index = item.getString("idx");
                            // Only films not yet stored locally are added
                            if (Application.getFilmRowId(1, Integer.parseInt(index), false) == 0) {
                                String title = item.getString("title");
                                // Markup in the title is stripped to plain text.
                                title = Parser.parse(title, "").text();
                                String orig = item.getString("title2");
                                // Keeps everything before the first "(", so "Title (1995)" becomes
                                // "Title " before markup is stripped; without one, all of it.
                                orig = orig.split("\\(")[0];
                                int score = 0;
                                // Takes the digits directly before the first "&" in title2, e.g.
                                // "Title (1995) 85&nbsp;" gives 85, and 0 when there is no such
                                // match. The score is passed in the constructor slot that
                                // load_films fills from the time column.
                                Matcher m = Pattern.compile("(\\d+)&").matcher(item.getString("title2"));
                                if (m.find()) {
                                    score = Integer.parseInt(m.group(1));
                                }
                                FilmEntry ent = new FilmEntry(index,
                                        title,
                                        Parser.parse(orig, "").text(),
                                        item.getString("year"),
                                        item.getString("rate"),
                                        item.getString("producer"),
                                        item.getString("producerUrl"),
                                        item.getString("country"),
                                        item.getString("countryUrl"),
                                        item.getString("genre"),
                                        item.getString("url"),
                                        score);
                                AppState.cardFilms.add(ent);
                            }
                        }
                    }
                    // Breaks to the final RESULT_OK.
                    break;
                }
                case "search_film": {
                    // The search text arrives in params[4], the slot that holds the film path for
                    // the other actions.
                    String searchTitle = params[4];
                    // Searches ignore the current filters. Genre, year and start are fixed at "0",
                    // and up to 30 results are requested.
                    RequestBody searchBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("action", action)
                            .addFormDataPart("genre", "0")
                            .addFormDataPart("year", "0")
                            .addFormDataPart("start", "0")
                            .addFormDataPart("limit", "30")
                            .addFormDataPart("search", searchTitle)
                            .addFormDataPart("key", Application.getApiKey())
                            .addFormDataPart("hash", Application.getApiHash())
                            .build();
                    Request searchReq = new Request.Builder()
                            .addHeader("User-agent", Application.getUserAgent())
                            .addHeader("Referer", baseHostUrl)
                            .url(baseHostUrl)
                            .post(searchBody)
                            .build();
                    Response searchResp = Application.getHttpClient().newCall(searchReq).execute();
                    String searchResp2 = searchResp.body().string();
                    JSONObject jsonSearch = new JSONObject(searchResp2);
                    String searchResult = jsonSearch.getString("result");
                    String searchData = jsonSearch.getString("caption");
                    if (searchResult.equalsIgnoreCase("error")) {
                        AppState.errorMessage = searchData;
                        return AppState.RESULT_ERROR;
                    }
                    // Results are appended to searchResults without clearing it here. An entry's
                    // position in that list is the filmId that get_film and send_captcha use when
                    // the type is 3.
                    JSONArray itemsSearch = new JSONArray(searchData);
                    // Unlike get_films, search results are not checked against the local database.
                    // title2 is cut at "(" and the score is parsed from it the same way as in
                    // get_films.
                    FilmItem ent = null;
                    for (int i = 0; i < itemsSearch.length(); i++) {
                        JSONObject item = itemsSearch.getJSONObject(i);
                        String orig = item.getString("title2");
                        orig = orig.split("\\(")[0];
                        int score = 0;
                        Matcher m = Pattern.compile("(\\d+)&").matcher(item.getString("title2"));
                        if (m.find()) {
                            score = Integer.parseInt(m.group(1));
                        }
                        String origName = Parser.parse(orig, "").text();
                        String name = Parser.parse(item.getString("title"), "").text();
                        ent = new FilmItem(item.getString("idx"),
                                name,
                                origName,
                                item.getString("year"),
                                item.getString("rate"),
                                item.getString("producer"),
                                item.getString("producerUrl"),
                                item.getString("country"),
                                item.getString("countryUrl"),
                                item.getString("genre"),
                                item.getString("url"),
                                score);
                        AppState.searchResults.add(ent);
                    }
                    break;
                }
                case "get_film":
                case "send_captcha": {
                    FilmEntry ent = null;
                    FilmItem searchItem = null;
                    String src = "";
                    // Type 3 selects from the search results; any other type selects from the list
                    // given by AppState.getListByType. filmId is an index into that list, and an
                    // index out of range throws and ends as RESULT_ERROR.
                    if (Integer.parseInt(type) != 3) {
                        ent = AppState.getListByType(Integer.parseInt(type)).get(Integer.parseInt(filmId));
                        src = ent.url;
                    } else {
                        searchItem = AppState.searchResults.get(Integer.parseInt(filmId));
                        src = searchItem.url;
                    }
                    // send_captcha first submits the user's answer together with the key and
                    // return path saved when the captcha page was seen, each URL-encoded as UTF-8.
                    // A reply that still contains "captcha" counts as a wrong answer and stops
                    // before the film page is fetched.
                    if (action.equalsIgnoreCase("send_captcha")) {
                        String servCall = baseProviderUrl + "checkcaptcha" +
                                "?key=" + URLEncoder.encode(AppState.captchaKey, "UTF-8") +
                                "&retpath=" + URLEncoder.encode(AppState.captchaRetpath, "UTF-8") +
                                "&rep=" + URLEncoder.encode(captcha, "UTF-8");
                        String userAgent = "Mozilla/5.0 (Linux; Android 7.1.1; Z982 Build/NMF26V) AppleWebKit/537.36" +
                                " (KHTML, like Gecko) Chrome/63.0.3239.111 Mobile Safari/537.36";
                        Request servReq = new Request.Builder()
                                .addHeader("User-agent", userAgent)
                                .addHeader("Referer", baseProviderUrl)
                                .url(servCall)
                                .get()
                                .build();
                        Response sevResp = Application.getHttpClient().newCall(servReq).execute();
                        String srvData = sevResp.body().string();
                        if (srvData.contains("captcha")) {
                            AppState.errorMessage = "captcha error";
                            return AppState.RESULT_ERROR;
                        }
                    }
                    // Both actions then fetch the film page at the provider base URL plus the
                    // entry's relative url, sending a fixed mobile-browser user agent.
                    String userAgent = "Mozilla/5.0 (Linux; Android 7.1.1; Z982 Build/NMF26V) AppleWebKit/537.36" +
                            " (KHTML, like Gecko) Chrome/63.0.3239.111 Mobile Safari/537.36";
                    Request remReq = new Request.Builder()
                            .addHeader("User-agent", userAgent)
                            .addHeader("Referer", baseProviderUrl)
                            .url(baseProviderUrl + src)
                            .get()
                            .build();
                    Response remResp = Application.getHttpClient().newCall(remReq).execute();
                    String remData = remResp.body().string();
                    org.jsoup.nodes.Document doc = Parser.parse(remData, "");
                    // The provider answered with a captcha form instead of the film page
                    Element captchaImg = doc.selectFirst(".image.form__captcha");
                    if (captchaImg != null) {
                        // The image address, key and return path are kept in AppState so the UI
                        // can show the captcha and a later send_captcha can submit the key and
                        // return path.
                        AppState.captchaImageUrl = captchaImg.attr("src");
                        AppState.captchaKey = doc.select(".form__key").attr("value");
                        AppState.captchaRetpath = doc.select(".form__retpath").attr("value");
                        return AppState.RESULT_CAPTCHA;
                    }
                    ArrayList<String> details = new ArrayList<>();
                    // Collects the text of each even cell in the details table, in page order.
                    Elements fields = doc.select(".details-table__cell.details-table__cell_even");
                    for (Element element : fields) {
                        details.add(element.text());
                    }
                    String rating = AppState.EMPTY;
                    String ratingCount = AppState.EMPTY;
                    Element ratingVal = doc.selectFirst(".movie-rating__value");
                    Element ratingCountEl = doc.selectFirst(".movie-rating__count");
                    // The rating count is read only when a rating value is present. Otherwise both
                    // stay EMPTY.
                    if (ratingVal != null) {
                        rating = ratingVal.text();
                        ratingCount = ratingCountEl.text();
                    }
                    // Set on every fetched page. It is true when the page contains "/facts/", the
                    // same path suffix that get_facts requests.
                    AppState.hasFacts = remData.contains("/facts/");
                    String banner = AppState.EMPTY;
                    Element bannerEl = doc.selectFirst(".video-snippet__image.image");
                    if (bannerEl != null) {
                        String banner2 = bannerEl.attr("style");
                        banner = "http:" + banner2.substring(banner2.indexOf("url(") + 4, banner2.lastIndexOf(")"));
                    }
                    String release = AppState.EMPTY;
                    Element releaseEl = doc.selectFirst(".dotted-snippet__value");
                    if (releaseEl != null) {
                        release = releaseEl.text();
                    }
                    String plot = AppState.EMPTY;
                    Element plotEl = doc.selectFirst("div[itemprop=description]");
                    if (plotEl != null) {
                        // The plot comes from the element's content attribute, not from its text.
                        plot = plotEl.attr("content");
                    }
                    String tagLine = AppState.EMPTY;
                    Element tagLineEl = doc.selectFirst(".movie-page__slogan");
                    if (tagLineEl != null) {
                        tagLine = tagLineEl.text();
                    }
                    // Captures the shortest run of characters after "/iframe/" up to the next "%"
                    // anywhere in the raw HTML, and builds the trailer address from it. Without a
                    // match, trailerUrl stays EMPTY.
                    Matcher matcher = Pattern.compile("/iframe/(.*?)%").matcher(remData);
                    String trailerUrl = AppState.EMPTY;
                    if (matcher.find()) {
                        trailerUrl = "http://video.kinopoisk.ru/iframe/" + matcher.group(1);
                    }
                    // Combines the list or search entry with the scraped fields. The entry's time
                    // value is formatted with Application.formatTime; for films added by get_films
                    // or search_film, that slot holds the parsed score.
                    if (Integer.parseInt(type) != 3) {
                        AppState.filmDetails = new FilmDetail(ent.idx, ent.title, ent.title2, ent.genre,
                                Application.formatTime(ent.time), details, banner, release,
                                plot, tagLine, rating, ratingCount, trailerUrl, ent.url,
                                ent.year, ent.producer, ent.producerUrl, ent.country, ent.countryUrl);
                    } else {
                        AppState.filmDetails = new FilmDetail(searchItem.idx, searchItem.title, searchItem.title2, searchItem.genre,
                                Application.formatTime(searchItem.time), details, banner, release,
                                plot, tagLine, rating, ratingCount, trailerUrl, searchItem.url,
                                searchItem.year, searchItem.producer, searchItem.producerUrl, searchItem.country, searchItem.countryUrl);
                    }
                    // A body of 100 characters or fewer is reported as RESULT_ERROR, even though
                    // filmDetails has already been replaced by this point.
                    if (remData.length() > 100) {
                        return AppState.RESULT_OK;
                    } else {
                        return AppState.RESULT_ERROR;
                    }
                }

                case "get_actors": {
                    ArrayList<ActorEntry> actors = new ArrayList<>();
                    String userAgent = "Mozilla/5.0 (Linux; Android 7.1.1; Z982 Build/NMF26V) AppleWebKit/537.36" +
                            " (KHTML, like Gecko) Chrome/63.0.3239.111 Mobile Safari/537.36";
                    // The cast page address is built from filmPath, so params[4] must hold the
                    // film's relative path for this action.
                    Request remReq = new Request.Builder()
                            .addHeader("User-agent", userAgent)
                            .addHeader("Referer", baseProviderUrl)
                            .url(baseProviderUrl + filmPath + "/cast/#actor")
                            .get()
                            .build();
                    Response remResp = Application.getHttpClient().newCall(remReq).execute();
                    String remData = remResp.body().string();
                    Document docRemote = Parser.parse(remData, "");
                    // Without an #actor block the previous actors list is kept and the call still
                    // reports success. When the block exists, filmDetails must already be set by
                    // get_film or send_captcha, otherwise the assignment below throws and becomes
                    // RESULT_ERROR.
                    Element actor = docRemote.selectFirst("#actor");
                    if (actor != null) {
                        // Each snippet is one cast member. The name element is required: a snippet
                        // without one throws, and the whole call ends as RESULT_ERROR. The other
                        // fields fall back to EMPTY.
                        Elements board = actor.select(".person-snippet");
                        for (Element act : board) {
                            String origActorName = AppState.EMPTY;
                            String name = act.selectFirst(".person-snippet__name").text();
                            Element origName = act.selectFirst(".person-snippet__orig-name");
                            if (origName != null) {
                                origActorName = origName.text();
                            }
                            String image = AppState.EMPTY;
                            Element imgEl = act.selectFirst(".person-snippet__image.image");
                            if (imgEl != null) {
                                String imageTags = act.select(".person-snippet__image.image").attr("style");
                                // Extracts the image address from the inline style in the same way
                                // as the banner: the text between "url(" and the last ")",
                                // prefixed with "http:".
                                image = "http:" + imageTags.substring(imageTags.indexOf("url(") + 4, imageTags.lastIndexOf(")"));
                            }
                            String role = AppState.EMPTY;
                            Element roleEl = act.selectFirst(".person-snippet__description");
                            if (roleEl != null) {
                                role = roleEl.text();
                            }
                            // The link is the snippet's own href attribute, kept exactly as found.
                            String link = act.attr("href");
                            // Names of zero or one character are replaced by the original name,
                            // which may itself be EMPTY.
                            if (name.length() <= 1) {
                                name = origActorName;
                            }
                            ActorEntry ai = new ActorEntry(name,
                                    origActorName,
                                    role,
                                    image,
                                    link);
                            actors.add(ai);
                        }
                        // The whole list is replaced in one assignment after the loop. If a
                        // snippet throws partway through, the previous actors list stays in place.
                        AppState.filmDetails.actors = actors;
                    }
                    return AppState.RESULT_OK;
                }
                case "get_facts": {
                    // The list is cleared before the request, so a failed fetch leaves it empty
                    // rather than holding the previous film's facts.
                    AppState.facts.clear();
                    String userAgent = "Mozilla/5.0 (Linux; Android 7.1.1; Z982 Build/NMF26V) AppleWebKit/537.36" +
                            " (KHTML, like Gecko) Chrome/63.0.3239.111 Mobile Safari/537.36";
                    Request remReq = new Request.Builder()
                            .addHeader("User-agent", userAgent)
                            .addHeader("Referer", baseProviderUrl)
                            .url(baseProviderUrl + filmPath + "/facts/")
                            .get()
                            .build();
                    Response remResp = Application.getHttpClient().newCall(remReq).execute();
                    String remData = remResp.body().string();
                    Document remDoc = Parser.parse(remData, "");
                    Elements snippets = remDoc.select(".fact-snippet");
                    int counter = 0;
                    for (Element elem : snippets) {
                        // Each fact becomes a SwipeItem keyed by the element's data-reactid
                        // attribute, titled with a label ending in its 1-based position, and
                        // holding the fact's text.
                        AppState.facts.add(new SwipeItem(elem.attr("data-reactid"),
                                "Факт #" + String.valueOf(counter + 1),
                                elem.text()));
                        counter++;
                    }
                    break;
                }
            }
        } catch (UnknownHostException e) {
            // Host-lookup failures and timeouts get their own localized messages. Any other
            // exception reports its own message, which can be null.
            AppState.errorMessage = activity.getString(R.string.hosterror);
            return AppState.RESULT_ERROR;
        } catch (SocketTimeoutException e) {
            AppState.errorMessage = activity.getString(R.string.timout);
            return AppState.RESULT_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            AppState.errorMessage = e.getMessage();
            return AppState.RESULT_ERROR;
        }
        // Reached by the break in get_films, search_film and get_facts, and by any action that
        // matches no case.
        return AppState.RESULT_OK;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread once doInBackground has returned, so the dialog and messages are
        // handled there.
        showResult(result);
    }
}
