/*
 * Runs a login or sign-up request off the main thread and records the outcome in shared AppState
 * fields. onPreExecute shows a loading dialog when the network is up. doInBackground turns the
 * task parameters into action, username and password and hands them to request. onPostExecute
 * passes the resulting code to handleResult, which dismisses the dialog and reports errors. Error
 * text reaches handleResult only through AppState.errorMessage, so every error path in request
 * sets it before returning.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.UserPrefs;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Widgets.LoadingDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MultipartBody;
import okhttp3.Request;

import org.json.JSONObject;

public class AuthTask extends AsyncTask {
    private String action;
    private Activity activity;
    private Context context;
    private boolean silent;
    private LoadingDialog progressDialog;

    public AuthTask(Context context, Activity activity) {
        this.action = AppState.EMPTY;
        this.context = context;
        this.silent = false;
        this.activity = activity;
        this.progressDialog = new LoadingDialog(this.activity, false);
    }

    /**
     * Returns RESULT_OK or RESULT_ERROR. params must hold action, username and password in that
     * order; fewer than three throws ArrayIndexOutOfBoundsException, which the generic catch turns
     * into an error result.
     */
    private Integer request(String... params) {
        // Checked before the parameters are read, so with no connection action keeps its previous
        // value.
        if (!ConnectivityReceiver.isConnected()) {
            AppState.errorMessage = this.context.getString(R.string.error_network);
            return AppState.RESULT_ERROR;
        }
        try {
            this.action = params[0];
            String username = params[1];
            String password = params[2];
            String baseUrl = this.context.getString(R.string.baseHostUrl);
            // Only auth and signup reach the server; any other action returns RESULT_OK without a
            // request.
            switch (this.action) {
                case "auth":
                case "signup":
                    // Besides the credentials, the form carries the current genre, country and
                    // year filters from AppState, start and limit of 0, and the API key and hash.
                    MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("action", this.action).addFormDataPart("genre", AppState.filterGenre).addFormDataPart("country", AppState.filterCountry).addFormDataPart("year", AppState.filterYear).addFormDataPart("start", "0").addFormDataPart("limit", "0").addFormDataPart("key", Application.getApiKey()).addFormDataPart("hash", Application.getApiHash()).addFormDataPart("username", username).addFormDataPart("password", password).build();
                    Request httpRequest = new Request.Builder().addHeader("User-agent", Application.getUserAgent()).addHeader("Referer", baseUrl).url(baseUrl).post(body).build();
                    // A blocking call, which is allowed because request only runs inside
                    // doInBackground.
                    String response = Application.getHttpClient().newCall(httpRequest).execute().body().string();
                    JSONObject json = new JSONObject(response);
                    String result = json.getString("result");
                    String caption = json.getString("caption");
                    // The values are discarded, but getInt throws JSONException when seen or
                    // towatch is missing or cannot be read as a number, so such a response ends as
                    // an error through the generic catch.
                    json.getInt("seen");
                    json.getInt("towatch");
                    // Any result other than error, in any letter case, counts as success; the
                    // credentials are then stored in UserPrefs and the caption still goes into
                    // errorMessage.
                    if (result.equalsIgnoreCase("error")) {
                        AppState.loggedIn = false;
                        AppState.errorMessage = caption;
                        return AppState.RESULT_ERROR;
                    } else {
                        AppState.loggedIn = true;
                        UserPrefs.setUsername(username);
                        UserPrefs.setPassword(password);
                        AppState.errorMessage = caption;
                        return AppState.RESULT_OK;
                    }
                default:
                    return AppState.RESULT_OK;
            }
        } catch (UnknownHostException e) {
            AppState.errorMessage = this.activity.getString(R.string.hosterror);
            return AppState.RESULT_ERROR;
        } catch (SocketTimeoutException e) {
            AppState.errorMessage = this.activity.getString(R.string.timout);
            return AppState.RESULT_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception without a message is named by its class, so the text is never null.
            AppState.errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            return AppState.RESULT_ERROR;
        }
    }

    /**
     * Runs on the main thread after the background work. The dialog is dismissed first so it
     * closes on every outcome, including success and silent runs.
     */
    protected void handleResult(Integer result) {
        this.progressDialog.dismiss();
        if (result != AppState.RESULT_ERROR || this.silent) {
            return;
        }
        // Errors whose text contains this fixed phrase are dropped without a dialog; all others
        // are shown under the generic error title.
        if (!AppState.errorMessage.contains("не найден")) {
            Application.showMessage(this.activity, this.activity.getString(R.string.error), AppState.errorMessage);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // AsyncTask hands over Object[]; copying into String[] throws ArrayStoreException for any
        // non-String parameter, and that happens outside request's error handling.
        return request(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Skipped when offline, since request then fails at once without a network call.
        if (ConnectivityReceiver.isConnected() && !this.silent) {
            this.progressDialog.show();
        }
    }
}
