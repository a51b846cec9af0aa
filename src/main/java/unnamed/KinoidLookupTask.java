/*
 * Looks up a numeric film id by year and title on the host in kHostUrl, then opens a link built
 * from that id. onPreExecute shows a loading dialog. doInBackground posts the form and parses the
 * reply as an integer. onPostExecute's handleResult either shows AppState.errorMessage or starts
 * an ACTION_VIEW intent with the link.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Widgets.LoadingDialog;

import okhttp3.MultipartBody;
import okhttp3.Request;

public class KinoidLookupTask extends AsyncTask {
    private final Activity activity;
    private final Context context;
    private LoadingDialog progressDialog;

    protected KinoidLookupTask(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = new LoadingDialog(this.activity, false);
    }

    /**
     * params must be year, then title. The reply body should be the bare number; an empty body
     * yields the not-found message.
     */
    private Integer lookup(String... params) {
        Integer result;
        try {
            String year = params[0];
            String title = params[1];
            String hostUrl = this.context.getString(R.string.baseHostUrl);
            String kinoidHostUrl = this.context.getString(R.string.kHostUrl);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("year", year).addFormDataPart("title", title).build();
            // Posted to kinoid/api.php under kHostUrl, with the main host as Referer.
            Request request = new Request.Builder().addHeader("User-agent", Application.getUserAgent()).addHeader("Referer", hostUrl).url(kinoidHostUrl + "kinoid/api.php").post(body).build();
            String response = Application.getHttpClient().newCall(request).execute().body().string();
            if (response.length() > 0) {
                // A non-numeric reply throws NumberFormatException, caught below, and its message
                // becomes the error text.
                result = Integer.valueOf(response);
            } else {
                AppState.errorMessage = this.context.getString(R.string.notfoundkinoid);
                result = AppState.RESULT_ERROR;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, network errors included, returns RESULT_ERROR with the exception's
            // message.
            AppState.errorMessage = e.getMessage();
            return AppState.RESULT_ERROR;
        }
    }

    protected void handleResult(Integer result) {
        // Dismissed first so the dialog closes on both outcomes.
        this.progressDialog.dismiss();
        if (result == AppState.RESULT_ERROR) {
            Application.showMessage(this.activity, this.context.getString(R.string.error), AppState.errorMessage);
            return;
        }
        // The id is appended as the path of a fixed http address; an id of 12345 gives a link
        // ending in /12345.
        String format = String.format("http://kinoid.me/%s", result);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(format));
        this.activity.startActivity(intent);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The copy into String[] throws ArrayStoreException for a non-String parameter, outside
        // lookup's try block.
        return lookup(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
    }
}
