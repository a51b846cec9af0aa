/*
 * Handles the send button of the captcha dialog that FilmFetchTask shows, reaching the list
 * adapter, its activity and the row position through the task's FilmClickListener.
 */
package hombre.tech.kinoflete.Adapters;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

final class CaptchaSubmitListener implements DialogInterface.OnClickListener {
    final FilmFetchTask task;
    final EditText input;

    CaptchaSubmitListener(FilmFetchTask task, EditText input) {
        this.task = task;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String captcha = input.getText().toString();

        // Answers of three or more characters are sent; a two-character answer such as "ab"
        // instead shows the enter-captcha error and no request is made.
        if (captcha.length() > 2) {
            final FilmListAdapter adapter = task.parentListener.adapter;
            // Retries the film request as a FilmOpenTask with the "send_captcha" action, passing
            // row position, list type and the typed text, with an empty fifth parameter.
            new FilmOpenTask(adapter, adapter.activity.getApplicationContext(), adapter.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "send_captcha", String.valueOf(task.parentListener.holder.getAdapterPosition()), String.valueOf(adapter.listType), captcha, ""); //POS, TYPE
        } else {
            Application.showMessage(task.parentListener.adapter.activity, task.parentListener.adapter.activity.getString(R.string.error), task.parentListener.adapter.activity.getString(R.string.entercaptcha));
        }
    }
}
