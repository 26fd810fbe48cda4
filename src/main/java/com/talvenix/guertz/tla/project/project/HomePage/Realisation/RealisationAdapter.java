/*
 * Binds realisation entries (image, title, city) to rows of the projects list. The list is held by
 * reference, so when CategorieAdapter passes the application's shared filter list, the rows show
 * exactly what is in that list. Tapping a row's image looks up the full project in Cache by its
 * project id and starts ViewProject with that project and its location.
 */
package com.talvenix.guertz.tla.project.project.HomePage.Realisation;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Models.LatLngObject;
import com.talvenix.guertz.tla.project.project.Requests.ViewProject;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;

import java.util.List;

/**
 * Adapter for the list of realisations page
 */

public class RealisationAdapter extends RecyclerView.Adapter<RealisationAdapter.MyViewHolder> {

    /**
     * Not copied: changes made by other code appear once notifyDataSetChanged is called.
     */
    private List<RealisationObject> list;
    private Context ctx;

    /**
     * Constuctor of the adapter
     * @param list
     * @param ctx
     */

    public RealisationAdapter(List<RealisationObject> list, Context ctx) {
        this.list = list;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.realisation_item_home, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Picasso.with(ctx).load(list.get(position).getImage()).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            // Creates a new View Project to show the information concerning the project of the realisation in picture that was clicked
            @Override
            public void onClick(View v) {
                // Only idProject comes from the row; the full project and its location are read
                // from Cache, so the project must already be there.
                LatLngObject.ProjectJson project = Cache.getJSON(ctx).getProject(list.get(position).getIdProject());
                new ViewProject(ctx, project.getProject(), project.getProject().getLocation(), false).execute();
            }
        });
        // Title and city are set on every bind because holders are reused for other positions.
        holder.title.setText(list.get(position).getTitre());
        holder.ville.setText(list.get(position).getVille());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView ville;

        MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.reali_image_iv);
            // Uses the same tint as the category tiles, set once when the holder is created.
            imageView.setColorFilter(Color.parseColor("#4d191919"));
            title = (TextView) view.findViewById(R.id.nom_tv);
            ville = (TextView) view.findViewById(R.id.ville_tv);
            // The title gets the medium face and the city the regular one.
            ModifyFonts.SetMediumToTextViews(ctx, title);
            ModifyFonts.SetRegularToTextViews(ctx, ville);
        }
    }
}
