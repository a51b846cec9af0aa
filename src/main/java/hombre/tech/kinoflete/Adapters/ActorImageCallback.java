/*
 * Image-load callback that ActorAdapter passes with each photo request, keeping one holder's
 * no-photo label in step with the load: visible while loading or after a failure, hidden once the
 * image arrives.
 */
package hombre.tech.kinoflete.Adapters;

import android.view.View;

import unnamed.ImageCallback;

final class ActorImageCallback implements ImageCallback {
    final ActorAdapter adapter;
    final ActorViewHolder holder;

    ActorImageCallback(ActorAdapter adapter, ActorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onLoadStarted() {
        holder.noPhotoView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadFinished() {
        holder.noPhotoView.setVisibility(View.GONE);

    }

    @Override
    public final void onLoadFailed() {
        holder.noPhotoView.setVisibility(View.VISIBLE);
    }
}
