/*
 * Binds a list of ActorEntry items into RecyclerView rows inflated from item_actor, each wrapped
 * in an ActorViewHolder. Binding writes the name and role, then either shows a fallback background
 * or hands the photo URL to the shared image loader, whose ActorImageCallback toggles the no-photo
 * label as loading progresses.
 */
package hombre.tech.kinoflete.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hombre.tech.kinoflete.Application;
import hombre.tech.kinoflete.R;

import java.util.ArrayList;

import unnamed.ActorEntry;

/**
 * List adapter for actors
 */
public final class ActorAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * Held by reference and read live, so changes to this list show only after the adapter is
     * notified.
     */
    private ArrayList<ActorEntry> items;

    public ActorAdapter(ArrayList<ActorEntry> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot keeps the parent's layout params while leaving
        // RecyclerView to add the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_actor, parent, false);
        return new ActorViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ActorViewHolder typedHolder = (ActorViewHolder) holder;
        final ActorEntry film = items.get(typedHolder.getAdapterPosition());

        typedHolder.nameView.setText(film.name);

        // An empty role shows a dash instead of a blank line, so "" displays as "—".
        typedHolder.roleView.setText(film.role.length() > 0 ? film.role : "—");

        // URLs containing "no-movie" skip the loader and get the gradient plus the no-photo label
        // at once; any other URL goes to the loader, whose callback shows the label while loading
        // and hides it on success.
        if (items.get(position).photoUrl.contains("no-movie")) {
            typedHolder.photoView.setImageResource(R.drawable.gradient_background);
            typedHolder.noPhotoView.setVisibility(View.VISIBLE);
        } else Application.getImageLoader().displayImage(items.get(position).photoUrl, typedHolder.photoView, Application.imageOptions, new ActorImageCallback(this, typedHolder));


        // A fresh listener is set on every bind, replacing the one left from the row's previous
        // item.
        typedHolder.itemView.setOnClickListener(new ActorClickListener(this));
    }
}
