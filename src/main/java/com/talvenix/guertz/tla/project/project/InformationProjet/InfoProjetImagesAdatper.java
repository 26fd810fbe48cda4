/*
 * Shows each image URL of a FullProjectObject in a list cell through Picasso; a tap starts
 * ImageZoomedActivity with the whole URL list and the tapped position. Both the count and every
 * bind read project.getImages(), so the list that is shown, the list that is sent and the index
 * that is sent all refer to the same order.
 */
package com.talvenix.guertz.tla.project.project.InformationProjet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Models.FullProjectObject;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

/**
 * Adapter for the photos of a project; a tap opens them zoomed at the tapped one.
 */
public class InfoProjetImagesAdatper extends RecyclerView.Adapter<InfoProjetImagesAdatper.MyViewHolder> {

    private InfoProjetActivity ctx;
    private FullProjectObject project;

    public InfoProjetImagesAdatper(InfoProjetActivity ctx, FullProjectObject project) {
        this.ctx = ctx;
        this.project = project;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_projet_image_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position stays within getImages() because getItemCount returns the size of that same
        // list.
        Picasso.with(ctx).load(project.getImages().get(position)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom screen receives the full list under "images" and the tapped index under
                // "clicked", so it can open on, say, the third photo (clicked = 2) and still page
                // through all of them.
                Intent zoom = new Intent(ctx, ImageZoomedActivity.class);
                zoom.putStringArrayListExtra("images", project.getImages());
                // position is final because the listener captures it; a recycled holder gets a new
                // listener with its new position on its next bind.
                zoom.putExtra("clicked", position);
                PageStarter.startActivityEnter(ctx, zoom);
            }
        });
    }

    @Override
    public int getItemCount() {
        return project.getImages().size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        MyViewHolder(View view) {
            super(view);
            // photo_iv must exist in info_projet_image_item, the layout inflated in
            // onCreateViewHolder.
            imageView = (ImageView) view.findViewById(R.id.photo_iv);
        }
    }
}
