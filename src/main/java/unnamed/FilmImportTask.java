/*
 * Imports a film list from a saved HTML table and sends it to the server's import endpoint. It
 * stores each film the server returns that is not already in the local database. The work runs on
 * an AsyncTask. doInBackground parses the file, then posts the rows in chunks of 25 through
 * sendChunk. parseResponse stores each new film in both the in-memory list and the database.
 * Progress goes to the loading dialog through runOnUiThread, and onPostExecute reports the error
 * message or refreshes the lists and the menu stats.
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
import hombre.tech.kinoflete.MainActivity;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Widgets.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmImportTask extends AsyncTask {
	private final Context context;
	private final Activity activity;
	LoadingDialog progressDialog;

	protected FilmImportTask(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		progressDialog = new LoadingDialog(activity, true);
	}

	/**
	 * params[0] is the list type as a decimal string and params[1] is the file path; a non-numeric
	 * type ends in RESULT_ERROR.
	 */
	private Integer importFromFile(String... params) {
		try {
			int listType = Integer.parseInt(params[0]);
			String listFilePath = params[1];
			String country = "";
			ArrayList<KeyValue> resultArray = new ArrayList<KeyValue>();
			// Lines are joined without separators, so a table row broken over several lines still
			// matches the single-line regex below.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(listFilePath)), "windows-1251"));
			StringBuilder builder = new StringBuilder();
			String s;
			while((s = br.readLine()) != null) {
				builder.append(s);
			}
			br.close();
			Matcher tableRows = Pattern.compile("<tr>(.*?)<\\/tr>").matcher(builder.toString());
			int entryIndex = 0;
			String name = "";
			while (tableRows.find()) {
				// The first matched row is the header and is skipped.
				if(entryIndex != 0) {
					String line = tableRows.group(0);
					Matcher tableColumns = Pattern.compile("<td.*?>(.*?)<").matcher(line);
					int columnIndex = 0;
					while(tableColumns.find()) {
						columnIndex++;
						// The fifth matched cell holds the country; a row with fewer cells keeps
						// the previous row's country.
						if(columnIndex == 5) {
							country = tableColumns.group(1);
							break;
						}
					}
					Matcher filmName = Pattern.compile("<b>(.*?)<").matcher(line);
					// A row without a bold title reuses the previous row's name.
					if(filmName.find()) name = filmName.group(1);
					resultArray.add(new KeyValue(name, country));
				} else {
					entryIndex = 1;
				}
			}

			updateProgress(0);

			StringBuilder countries = new StringBuilder();
			StringBuilder names = new StringBuilder();
			int entryCount = 0;
			int listIndex = 0;
			int listSize = resultArray.size();
			// Entries are sent to the server in chunks of 25
			for(KeyValue keyValue : resultArray) {
				names.append(keyValue.key);
				countries.append(keyValue.value);
				entryCount++;
				listIndex++;
				// Worked case with 30 rows: the 25th entry sends a chunk and resets. Entries 26 to
				// 30 leave entryCount at 5, and at listIndex 30 the partial chunk is sent. Partial
				// chunks end with a trailing '|', and full chunks do not.
				if(entryCount < 25) {
					names.append("|");
					countries.append("|");
					// Sends the last partial chunk. When the size is a multiple of 25, the branch
					// below has already sent it. An empty file sends nothing and still returns
					// RESULT_OK.
					if(listSize == listIndex && entryCount > listSize - listIndex) {
						sendChunk(listType, listIndex, countries, names, listSize);
					}
				} else if(entryCount == 25) {
					sendChunk(listType, listIndex, countries, names, listSize);
					names = new StringBuilder();
					countries = new StringBuilder();
					entryCount = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppState.errorMessage = e.getMessage();
			return AppState.RESULT_ERROR;
		}
		return AppState.RESULT_OK;
	}

	/**
	 * listSize is a float so the progress is a fraction: with 30 rows, the first chunk reports (25
	 * / 30) * 100 = 83.
	 */
	private void sendChunk(int listType, int listIndex, StringBuilder countries, StringBuilder names, float listSize) throws IOException {
		String namesString = names.toString();
		String countriesString = countries.toString();
		String url = context.getString(R.string.baseHostUrl);
		FormBody formBody = new FormBody.Builder()
				.add("f", namesString)
				.add("s", countriesString)
				.add("c", Application.getApiKey())
				.add("h", Application.getApiHash())
				.build();
		Request request = new Request.Builder()
				.addHeader("User-agent", Application.getUserAgent())
				.addHeader("Referer", url)
				.url(url + "/import")
				.post(formBody)
				.build();
		// The request runs synchronously, so this must stay on the background thread; an I/O
		// failure ends the import with RESULT_ERROR.
		Response response = Application.getHttpClient().newCall(request).execute();
		String importResult = response.body().string();
		parseResponse(importResult, listType);
		updateProgress((int)((listIndex / listSize) * 100));
	}

	/**
	 * A server error or a parse failure sets AppState.errorMessage and is thrown on, so the import
	 * stops and reports it; films of the chunk stored before it stay stored.
	 */
	private static void parseResponse(String body, int listType) throws IOException {
		try {
			JSONObject json = new JSONObject(body);
			String result = json.getString("result");
			String caption = json.getString("caption");
			if(result.equalsIgnoreCase("error")) {
				AppState.errorMessage = caption;
				// The catch below also catches this exception and throws it on again with the same
				// message.
				throw new IOException(caption);
			} else {
				JSONArray arr = new JSONArray(caption);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject el = arr.getJSONObject(i);
					String idx = el.getString("idx");
					// A row id of 0 means the film is not stored in this list yet; films that are
					// already stored are skipped.
					long existDbRecordId = Application.getFilmRowId(listType, Integer.parseInt(idx), false);
					if (existDbRecordId == 0) {
						String title2 = el.getString("title2");
						// The Russian title is the text before the first '(', or all of title2
						// without one.
						String title_russian = title2.split("\\(")[0];
						// The running time is the first run of digits followed by '&' in title2,
						// and 0 without one.
						Matcher filmTime = Pattern.compile("(\\d+)&").matcher(title2);
						int timeValue = 0;
						if(filmTime.find()) {
							timeValue = Integer.parseInt(filmTime.group(1));
						}
						// Only list type 1 adds to the seen-time total.
						if(listType == 1) {
							AppState.seenTime += timeValue;
						}
						FilmEntry entry = new FilmEntry(
								idx,
								org.jsoup.parser.Parser.parse(el.getString("title"), "").text(),
								org.jsoup.parser.Parser.parse(title_russian, "").text(),
								el.getString("year"),
								el.getString("rate"),
								el.getString("producer"),
								el.getString("producerUrl"),
								el.getString("country"),
								el.getString("countryUrl"),
								el.getString("genre"),
								el.getString("url"),
								timeValue
						);
						// The entry is inserted at the front and read back from index 0 to build
						// the database row.
						AppState.getListByType(listType).add(0, entry);
						ContentValues values = new ContentValues();
						FilmEntry item = AppState.getListByType(listType).get(0);
						values.put("idx", item.idx);
						values.put("title", item.title);
						values.put("title2", item.title2);
						values.put("year", item.year);
						values.put("rate", item.rate);
						values.put("producer", item.producer);
						values.put("producerUrl", item.producerUrl);
						values.put("country", item.country);
						values.put("countryUrl", item.countryUrl);
						values.put("genre", item.genre);
						values.put("url", item.url);
						values.put("time", item.time);
						Application.getDatabase(listType).insert("films", FilmsContract.NULL_COLUMN_HACK, values);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppState.errorMessage = e.getMessage();
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * importFromFile runs off the UI thread, so the dialog is updated by posting to the activity.
	 */
	private void updateProgress(Integer... values) {
		activity.runOnUiThread(new ImportProgressUpdater(this, values));
	}

	/**
	 * On success, the activity must be a MainActivity and an AppCompatActivity whose master
	 * container holds a MenuFragment, or the casts throw.
	 */
	protected void showResult(Integer result) {
		progressDialog.dismiss();
		if (result == AppState.RESULT_ERROR) {
			Application.showMessage(activity, context.getString(R.string.error), AppState.errorMessage);
		} else {
			((MainActivity)activity).refreshLists();
			AppCompatActivity act = (AppCompatActivity)activity;
			// The lookup can return null if another fragment fills the container.
			MenuFragment menuFragment = (MenuFragment)act.getSupportFragmentManager().findFragmentById(R.id.master_fragment_container);
			menuFragment.refreshStats(AppState.seenTime);
			menuFragment.syncProfileLists();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Copies the untyped params into a String[], so every argument must be a String.
		return importFromFile(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	@Override
	protected void onPostExecute(Object result) {
		showResult((Integer)result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown on the UI thread before the background work starts, and showResult
		// dismisses it.
		progressDialog.show();
	}
}
