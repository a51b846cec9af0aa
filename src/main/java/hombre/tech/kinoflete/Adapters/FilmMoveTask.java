/*
 * Server-sync task that FilmMenuItemListener starts with a put action and a film idx after a local
 * copy is made. Its overrides defer to RemoteSyncTask, with onPostExecute casting the untyped
 * result to Integer before handleResult.
 */
package hombre.tech.kinoflete.Adapters;

import android.app.Activity;
import android.content.Context;

import unnamed.RemoteSyncTask;

final class FilmMoveTask extends RemoteSyncTask {
    final FilmListAdapter adapter;

    FilmMoveTask(FilmListAdapter adapter, Context context, Activity activity) {
        super(context, activity);
        this.adapter = adapter;
    }

    @Override
    protected final void handleResult(Integer result) {
        super.handleResult(result);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.handleResult((Integer) result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
