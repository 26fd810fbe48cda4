/*
 * Binds one image URL per position into the photo ImageView of an old_picture_item view, loaded by
 * Picasso with the activity as context. The item count is the list's size, and the list is held as
 * passed.
 */
package com.talvenix.guertz.tla.project.project.Defi;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;

import java.util.ArrayList;

/**
 * The photos of last year's challenge, for OldPicturesActivity's two-column grid.
 */
public class OldPicturesAdapter extends RecyclerView.Adapter<OldPicturesAdapter.MyViewHolder> {

    private Activity activity;
    private ArrayList<String> images;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;

        public MyViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo_iv);
        }
    }

    public OldPicturesAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.old_picture_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // When a holder is recycled, loading into the same ImageView makes Picasso drop the
        // earlier request for it, so a fast scroll does not leave a previous row's photo in place.
        Picasso.with(activity).load(images.get(position)).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
