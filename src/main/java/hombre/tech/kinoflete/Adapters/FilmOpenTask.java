/*
 * Film loader that CaptchaSubmitListener starts to resend a request with the typed captcha. On
 * success it replaces the detail container with a new FilmFragment; unlike FilmFetchTask it always
 * uses the to-watch tag, adds no back-stack entry and opens no dialog on a further captcha result.
 */
package hombre.tech.kinoflete.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Fragments.FilmFragment;
import hombre.tech.kinoflete.R;

final class FilmOpenTask extends unnamed.FilmLoadTask {
    final FilmListAdapter adapter;

    FilmOpenTask(FilmListAdapter adapter, Context context, Activity activity) {
        super(context, activity, false);
        this.adapter = adapter;
    }

    @Override
    protected final void showResult(Integer result) {
        super.showResult(result);

        if (result.equals(AppState.RESULT_OK)) {
            final FilmFragment filmFragment = FilmFragment.newInstance();
            ((AppCompatActivity) adapter.activity).getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, filmFragment, "TAG_TOWATCH_FRAGMENT").commit();
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // Hands the result to showResult, which runs the base class's handling before the fragment
        // swap.
        showResult(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
