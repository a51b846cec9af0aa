/*
 * Fills the shared country, genre and year sort lists from string-array resources on a background
 * thread. The pre- and post-execute hooks add nothing of their own.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.R;

import java.util.Collections;

public final class SortDataLoader extends AsyncTask {
	private final Context context;
	private Void loadSortArrays() {
		try {
			// Appends without clearing first, so running the task twice duplicates every entry.
			Collections.addAll(AppState.countryNames, context.getResources().getStringArray(R.array.sort_countries));
			Collections.addAll(AppState.genreNames, context.getResources().getStringArray(R.array.sort_genre));
			Collections.addAll(AppState.yearNames, context.getResources().getStringArray(R.array.sort_year));
		} catch (Exception e) {
			// A failure is only logged, so the lists may be partly filled.
			e.printStackTrace();
		}
		return null;
	}

	protected final Object doInBackground(Object[] params) {
		return loadSortArrays();
	}

	protected final void onPostExecute(Object result) {
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	public SortDataLoader(Context context) {
		this.context = context;
	}
}
