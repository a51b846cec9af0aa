/*
 * Holds the name, role, photo and no-photo views of one item_actor row, looked up once in the
 * constructor so ActorAdapter and ActorImageCallback can set them on each bind without repeated
 * findViewById calls.
 */
package hombre.tech.kinoflete.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.kinoflete.R;

final class ActorViewHolder extends RecyclerView.ViewHolder {
    TextView nameView, noPhotoView, roleView;
    ImageView photoView;

    ActorViewHolder(final View v) {
        super(v);
        nameView = (TextView) itemView.findViewById(R.id.name);
        noPhotoView = (TextView) itemView.findViewById(R.id.nophoto);
        roleView = (TextView) itemView.findViewById(R.id.role);
        photoView = (ImageView) itemView.findViewById(R.id.photo);
    }
}
