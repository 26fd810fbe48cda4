package com.talvenix.guertz.tla.project.project.ProfilConfig.Niveau;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.NiveauObject;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;

import java.util.List;

public class NiveauAdapter extends RecyclerView.Adapter<NiveauAdapter.MyViewHolder> {
    private List<NiveauObject> list;
    private Context ctx;

    public NiveauAdapter(List<NiveauObject> list, Context ctx) {
        this.list = list;
        this.ctx = ctx;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Name, points, description;
        ImageView icon;

        MyViewHolder(View view) {
            super(view);

             Name = (TextView) view.findViewById(R.id.nom_tv);
             points = (TextView) view.findViewById(R.id.points_tv);
            description = (TextView) view.findViewById(R.id.description_tv);
             icon = (ImageView) view.findViewById(R.id.imageView13);


            ModifyFonts.SetRegularToTextViews(ctx, Name, description);
            ModifyFonts.SetLightToTextViews(ctx, points);

        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public NiveauAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.niveau_item, parent, false);

        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Picasso.with(ctx).load(list.get(position).GetImage()).into(holder.icon);
        holder.Name.setText("Niveau " + list.get(position).getLevel());
        holder.points.setText(list.get(position).getTitle() + " - " + list.get(position).GetPoints() + " points");
        holder.description.setText(list.get(position).GetDescription());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return list.size();
    }
}
