/*
 * Sends list requests as multipart form posts to the host URL on a background thread. For get
 * actions it also stores films not yet known both in a per-list database and in AppState's
 * in-memory list. doInBackground turns the Object parameters into strings for doRequest, and the
 * integer result goes to handleResult on the UI thread. State is shared through AppState: its
 * filters feed each request, errorMessage carries failure text, and seenTime sums durations for
 * the seen list's stats. The action field, set in doRequest, lets handleResult refresh the menu
 * stats after get_seen.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.Fragments.MenuFragment;
import hombre.tech.kinoflete.UserPrefs;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Widgets.LoadingDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one list action (get, put or delete for the to-watch, seen or favourite lists) against the
 * host URL off the UI thread. Failures come back as RESULT_ERROR, with the message text left in
 * AppState.errorMessage.
 */
public class RemoteSyncTask extends AsyncTask {
    private Activity activity;
    /**
     * Set to true by the constructor. While it is true, onPreExecute shows no loading dialog and
     * handleResult shows no error message.
     */
    private boolean suppressProgress;
    private Context context;
    private LoadingDialog progressDialog;
    /**
     * Starts as AppState.EMPTY rather than null, because handleResult calls equalsIgnoreCase on it
     * even when doRequest fails before assigning it.
     */
    private String action = AppState.EMPTY;

    public RemoteSyncTask(Context context, Activity activity) {
        this.context = context;
        this.suppressProgress = true;
        this.activity = activity;
        // Created up front so handleResult can dismiss it whether or not onPreExecute ever showed
        // it.
        this.progressDialog = new LoadingDialog(activity, false);
    }

    /**
     * params[0] is the action and params[1] is the comma-free ids string. With fewer than two
     * params the index error is caught below and reported through errorMessage. An action not
     * listed in the switch sends nothing and returns RESULT_OK.
     */
    private Integer doRequest(String... params) {
        // This check runs before params are read, so an offline call keeps the previous action
        // value and returns without sending anything.
        if (!ConnectivityReceiver.isConnected()) {
            AppState.errorMessage = context.getString(R.string.error_network);
            return AppState.RESULT_ERROR;
        }

        try {
            // Stored in the field before anything else can fail, so handleResult can still branch
            // on the action after a later exception.
            action = params[0];
            String username = UserPrefs.getUsername();
            String password = UserPrefs.getPassword();

            // Read before the switch, so every action needs two params; with only one, the
            // ArrayIndexOutOfBoundsException ends in the generic catch.
            String ids = params[1];
            String hostUrl = context.getString(R.string.baseHostUrl);
            switch (action) {
                case "get_towatch":
                case "get_seen":
                case "get_fav": {
                    // All three branches post the same form fields, and only the action value
                    // differs. The fields are the AppState filters, start and limit both set to
                    // "0", the API key and hash, the stored credentials and ids.
                    MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("action", action)
                            .addFormDataPart("genre", AppState.filterGenre)
                            .addFormDataPart("country", AppState.filterCountry)
                            .addFormDataPart("year", AppState.filterYear)
                            .addFormDataPart("start", "0")
                            .addFormDataPart("limit", "0")
                            .addFormDataPart("key", Application.getApiKey())
                            .addFormDataPart("hash", Application.getApiHash())
                            .addFormDataPart("username", username)
                            .addFormDataPart("password", password)
                            .addFormDataPart("ids", ids)
                            .build();

                    Request request = new Request.Builder()
                            .addHeader("User-agent", Application.getUserAgent())
                            .addHeader("Referer", hostUrl).url(hostUrl).post(body).build();

                    // execute blocks this background thread until the reply arrives, and string()
                    // reads the whole response body into memory.
                    String resultString = Application.getHttpClient().newCall(request).execute().body().string();

                    JSONObject jsonObject = new JSONObject(resultString);
                    // A missing "result" or "caption" key throws JSONException, which the generic
                    // catch turns into RESULT_ERROR.
                    String result = jsonObject.getString("result");
                    String caption = jsonObject.getString("caption");

                    // The server signals failure with result equal to "error" in any letter case,
                    // and caption then holds the message. On success, caption holds the film list
                    // as JSON array text, which is parsed below.
                    if (result.equalsIgnoreCase("error")) {
                        AppState.errorMessage = caption;
                        return AppState.RESULT_ERROR;
                    }

                    // Maps the action to a list number, 0 for to-watch, 1 for seen and 4 for
                    // favourites. That number selects both the database and the AppState list.
                    int listType = -1;
                    if (action.equalsIgnoreCase("get_towatch")) {
                        listType = 0;
                    } else if (action.equalsIgnoreCase("get_seen")) {
                        listType = 1;
                    } else if (action.equalsIgnoreCase("get_fav")) {
                        listType = 4;
                    }


                    JSONArray resultArray = new JSONArray(caption);
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject filmObject = resultArray.getJSONObject(i);

                        String title2 = filmObject.getString("title2");
                        // The text before the first '(', or all of title2 when it has none.
                        int end = title2.indexOf("(");

                        // jsoup's text() strips markup, decodes entities and trims whitespace.
                        // Example: for title2 "Heat (1995) 170&", end is 5 and the stored original
                        // title is "Heat".
                        String originalTitle = org.jsoup.parser.Parser.parse(end < 0 ? title2 : title2.substring(0, end), "").text();
                        String title = org.jsoup.parser.Parser.parse(filmObject.getString("title"), "").text();

                        // the number in front of '&' is the film's duration
                        Pattern pattern = Pattern.compile("(\\d+)&");
                        // For "Heat (1995) 170&", "1995" is skipped because ')' follows it, so
                        // find matches "170&" and time becomes 170. Without any digits directly
                        // before '&', time stays 0.
                        Matcher matcher = pattern.matcher(title2);
                        int time = 0;
                        if (matcher.find()) {
                            time = Integer.parseInt(matcher.group(1));
                        }
                        // A film is stored only when getFilmRowId gives 0 for this list and idx. A
                        // non-numeric idx throws NumberFormatException, which stops the loop,
                        // while films already inserted stay stored.
                        if (Application.getFilmRowId(listType, Integer.parseInt(filmObject.getString("idx")), false) == 0) {
                            ContentValues cv = new ContentValues();
                            cv.put("idx", filmObject.getString("idx"));
                            cv.put("title", title);
                            cv.put("title2", originalTitle);
                            cv.put("year", filmObject.getString("year"));
                            cv.put("rate", filmObject.getString("rate"));
                            cv.put("producer", filmObject.getString("producer"));
                            cv.put("producerUrl", filmObject.getString("producerUrl"));
                            cv.put("country", filmObject.getString("country"));
                            cv.put("countryUrl", filmObject.getString("countryUrl"));
                            cv.put("genre", filmObject.getString("genre"));
                            cv.put("url", filmObject.getString("url"));
                            cv.put("time", time);
                            // The database row and the FilmEntry are filled from the same values,
                            // so the stored list and AppState's list describe each new film alike.
                            Application.getDatabase(listType).insert("films", FilmsContract.NULL_COLUMN_HACK, cv);
                            AppState.getListByType(listType).add(new FilmEntry(filmObject.getString("idx"), title, originalTitle, filmObject.getString("year"), filmObject.getString("rate"), filmObject.getString("producer"), filmObject.getString("producerUrl"), filmObject.getString("country"), filmObject.getString("countryUrl"), filmObject.getString("genre"), filmObject.getString("url"), time));
                            // For the seen list, seenTime accumulates the durations of newly
                            // added films. handleResult passes it to refreshStats.
                            if (listType == 1) AppState.seenTime = AppState.seenTime + time;
                        }
                    }

                    break;
                }
                case "put_towatch":
                case "put_seen":
                case "put_fav":
                    MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("action", action)
                            .addFormDataPart("genre", AppState.filterGenre)
                            .addFormDataPart("country", AppState.filterCountry)
                            .addFormDataPart("year", AppState.filterYear)
                            .addFormDataPart("start", "0")
                            .addFormDataPart("limit", "0")
                            .addFormDataPart("key", Application.getApiKey())
                            .addFormDataPart("hash", Application.getApiHash())
                            .addFormDataPart("username", username)
                            .addFormDataPart("password", password)
                            .addFormDataPart("ids", ids)
                            .build();

                    Request request = new Request.Builder()
                            .addHeader("User-agent", Application.getUserAgent())
                            .addHeader("Referer", hostUrl).url(hostUrl).post(body).build();

                    String resultString = Application.getHttpClient().newCall(request).execute().body().string();
                    // A reply of zero or one characters is not parsed and counts as success. The
                    // delete branch always parses, so an empty delete reply ends in the generic
                    // catch.
                    if (resultString.length() > 1) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        String result = jsonObject.getString("result");
                        String caption = jsonObject.getString("caption");

                        if (result.equalsIgnoreCase("error")) {
                            AppState.errorMessage = caption;
                            return AppState.RESULT_ERROR;
                        }
                    }
                    break;
                case "delete_towatch":
                case "delete_seen":
                case "delete_fav":
                    MultipartBody deleteBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("action", action)
                            .addFormDataPart("genre", AppState.filterGenre)
                            .addFormDataPart("country", AppState.filterCountry)
                            .addFormDataPart("year", AppState.filterYear)
                            .addFormDataPart("start", "0")
                            .addFormDataPart("limit", "0")
                            .addFormDataPart("key", Application.getApiKey())
                            .addFormDataPart("hash", Application.getApiHash())
                            .addFormDataPart("username", username)
                            .addFormDataPart("password", password)
                            .addFormDataPart("ids", ids)
                            .build();

                    Request deleteRequest = new Request.Builder()
                            .addHeader("User-agent", Application.getUserAgent())
                            .addHeader("Referer", hostUrl).url(hostUrl).post(deleteBody).build();

                    String deleteResponse = Application.getHttpClient().newCall(deleteRequest).execute().body().string();

                    // As with the get actions, a missing result or caption key fails here and
                    // becomes RESULT_ERROR through the generic catch.
                    JSONObject deleteJson = new JSONObject(deleteResponse);
                    String deleteResult = deleteJson.getString("result");
                    String deleteCaption = deleteJson.getString("caption");

                    if (deleteResult.equalsIgnoreCase("error")) {
                        AppState.errorMessage = deleteCaption;
                        return AppState.RESULT_ERROR;
                    }
                    break;
            }
        } catch (UnknownHostException e) {
            // These two catches must precede catch (Exception), as Java requires for subclass
            // catches. They replace the raw exception text with localized strings.
            AppState.errorMessage = activity.getString(R.string.hosterror);
            return AppState.RESULT_ERROR;
        } catch (SocketTimeoutException e) {
            AppState.errorMessage = activity.getString(R.string.timout);
            return AppState.RESULT_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as bad JSON, a bad number or a missing param, leaves the
            // exception's own message in errorMessage.
            AppState.errorMessage = e.getMessage();
            return AppState.RESULT_ERROR;
        }
        // Reached after a successful case, or when the action matches none of the listed cases.
        return AppState.RESULT_OK;
    }

    protected void handleResult(Integer result) {
        // The loading dialog is dismissed first, on success and on failure alike.
        progressDialog.dismiss();
        // Whenever the message is not shown, including every error while suppressProgress is true,
        // control takes the else branch. There a failed get_seen still refreshes the stats with
        // the current seenTime.
        if (result == AppState.RESULT_ERROR && !suppressProgress && !AppState.errorMessage.contains("synked")) {
            Application.showMessage(activity, activity.getString(R.string.error), AppState.errorMessage);
        } else {
            if (action.equalsIgnoreCase("get_seen")) {
                // Requires activity to be an AppCompatActivity. Its master container holds a
                // MenuFragment, or none once the activity was destroyed (recreated) meanwhile.
                MenuFragment fragment = (MenuFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.master_fragment_container);
                if (fragment != null) {
                    fragment.refreshStats(AppState.seenTime);
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf with String[].class turns the Object[] into a String[]. A non-String
        // element throws ArrayStoreException here, outside doRequest's catch.
        return doRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because doRequest returns an Integer on every path.
        handleResult((Integer) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Connectivity is checked here as well, so no loading dialog appears for a request that
        // doRequest will refuse at once.
        if (ConnectivityReceiver.isConnected() && !suppressProgress) {
            progressDialog.show();
        }
    }
}
