/*
 * Writes one saved film list to a text file in the public Downloads folder, one line per film
 * built from a user template. exportList reads title, year, country, genre and rate from the
 * list's database newest first, fills them into the template, and hands a percentage to the UI
 * thread after each row. It then names the file after the list and a timestamp and writes the text
 * in one go. handleResult dismisses the dialog shown in onPreExecute and shows
 * AppState.errorMessage on failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Widgets.LoadingDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ListExporter extends AsyncTask {
    private final Activity activity;
    private final Context context;
    LoadingDialog progressDialog;

    protected ListExporter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = new LoadingDialog(this.activity, true);
    }

    private Integer exportList(String... params) {
        Integer result;
        try {
            // params must be list index, then template. The index picks both the database and the
            // name in R.array.lists, and an index outside either throws and ends as an error.
            int listIndex = Integer.parseInt(params[0]);
            String template = params[1];
            StringBuilder stringBuilder = new StringBuilder();
            // try-with-resources closes the cursor before any file work starts.
            try (Cursor cursor = Application.getDatabase(listIndex).rawQuery("SELECT title,year,country,genre,rate FROM  films ORDER BY _id DESC", null)) {
                int count = cursor.getCount();
                for (int i = 0; i < cursor.getCount(); i++) {
                    if (cursor.moveToNext()) {
                        // Each placeholder is replaced wherever it appears, so "%TITLE (%YEAR)"
                        // gives a title followed by the year in brackets. %TITLE goes first, so a
                        // title containing a later placeholder such as %YEAR gets that part
                        // replaced as well.
                        String line = template.replace("%TITLE", cursor.getString(cursor.getColumnIndex("title"))).replace("%YEAR", cursor.getString(cursor.getColumnIndex("year"))).replace("%COUNTRY", cursor.getString(cursor.getColumnIndex("country"))).replace("%GENRE", cursor.getString(cursor.getColumnIndex("genre"))).replace("%RATE", cursor.getString(cursor.getColumnIndex("rate")));
                        stringBuilder.append(line).append("\n");
                        // The percent uses the row index before the row is counted, so with 4 rows
                        // it reports 0, 25, 50 and 75 and never 100.
                        Integer percent = Integer.valueOf((int) ((((float) i) / ((float) count)) * 100.0f));
                        // This runs in the background, so each percent goes through runOnUiThread
                        // to ExportProgressUpdater.
                        this.activity.runOnUiThread(new ExportProgressUpdater(this, new Integer[]{percent}));
                    }
                }
            }
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String listName = this.context.getResources().getStringArray(R.array.lists)[listIndex];
            // If the folder cannot be made, opening the file below throws and the export ends as
            // an error.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Kinoflete");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is the list name followed by the local time as yyyyMMdd_HHmmss in brackets,
            // so every export gets its own file unless two happen in the same second.
            file = new File(externalStoragePublicDirectory + "/Kinoflete/", String.format("%s [%s].txt", listName, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date())));
            // Text is written in the platform default charset.
            try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)))) {
                bufferedWriter.write(stringBuilder.toString());
                bufferedWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
                AppState.errorMessage = e.getMessage();
                return AppState.RESULT_ERROR;
            }
            result = AppState.RESULT_OK;
        } catch (Exception e) {
            e.printStackTrace();
            AppState.errorMessage = e.getMessage();
            result = AppState.RESULT_ERROR;
        }
        return result;
    }

    protected void handleResult(Integer result) {
        this.progressDialog.dismiss();
        if (result == AppState.RESULT_ERROR) {
            Application.showMessage(this.activity, this.context.getString(R.string.error), AppState.errorMessage);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return exportList(java.util.Arrays.copyOf(params, params.length, String[].class));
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
