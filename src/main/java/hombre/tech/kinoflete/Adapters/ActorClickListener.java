/*
 * Click listener that ActorAdapter attaches to every actor row, holding a reference to that
 * adapter.
 */
package hombre.tech.kinoflete.Adapters;

import android.view.View;

final class ActorClickListener implements View.OnClickListener {
    final ActorAdapter adapter;

    ActorClickListener(ActorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
    }
}
