/*
 * Film loader started by FilmClickListener for a tapped row. After the base class has handled the
 * result, a success replaces the detail container with a new FilmFragment and pushes it on the
 * back stack, while a captcha result opens a dialog whose answer CaptchaSubmitListener sends back.
 * The listener reference gives access to the adapter, its activity, the list type and the row
 * holder.
 */
package hombre.tech.kinoflete.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.Fragments.FilmFragment;
import hombre.tech.kinoflete.R;

final class FilmFetchTask extends unnamed.FilmLoadTask {
    final FilmClickListener parentListener;

    FilmFetchTask(FilmClickListener parentListener, Context context, Activity activity) {
        super(context, activity, false);
        this.parentListener = parentListener;
    }

    @Override
    protected final void showResult(Integer result) {
        super.showResult(result);

        if (result.equals(AppState.RESULT_OK)) {
            // The back-stack name and fragment tag are both chosen by list type: 1 gives
            // TAG_SEEN_FRAGMENT and every other type TAG_TOWATCH_FRAGMENT, so list type 4 also
            // gets the to-watch tag.
            final FilmFragment filmFragment = FilmFragment.newInstance();
            ((AppCompatActivity) parentListener.adapter.activity).getSupportFragmentManager().beginTransaction().addToBackStack(parentListener.adapter.listType == 1 ? "TAG_SEEN_FRAGMENT" : "TAG_TOWATCH_FRAGMENT").replace(R.id.detail_fragment_container, filmFragment, parentListener.adapter.listType == 1 ? "TAG_SEEN_FRAGMENT" : "TAG_TOWATCH_FRAGMENT").commit();
        } else if (result.equals(AppState.RESULT_CAPTCHA)) {
            // Shows a captcha dialog. The image is loaded from AppState.captchaImageUrl, and the typed
            // answer goes to CaptchaSubmitListener.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(parentListener.adapter.activity);
            builder.setTitle("Введите текст");

            // Inflated with a null parent because the dialog supplies its own container once
            // setView is called.
            final View dialogLayout = parentListener.adapter.activity.getLayoutInflater().inflate(R.layout.captcha, null);
            builder.setView(dialogLayout);

            final android.widget.EditText captcha = (android.widget.EditText) dialogLayout.findViewById(R.id.captchaText);
            final ImageView captchaView = (ImageView) dialogLayout.findViewById(R.id.captchaImage);

            Application.getImageLoader().displayImage(AppState.captchaImageUrl, captchaView, Application.imageOptions, new CaptchaImageCallback(this));

            // Only a positive button is added, so closing the dialog any other way sends nothing.
            builder.setPositiveButton(R.string.send, new CaptchaSubmitListener(this, captcha));

            builder.create().show();
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // onPostExecute runs on the UI thread and hands everything to showResult, so the fragment
        // and dialog work happens there.
        showResult(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
