/*
 * Binds each CommanditaireObject of the given list to a commanditaire_item view. The holder finds
 * the logo ImageView once. Each bind sets the sponsor's name as the logo's content description and
 * loads its image URL with Picasso. The item count is the list's size.
 */
package com.talvenix.guertz.tla.project.project.Defi.Commanditaires;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;

import java.util.ArrayList;

/**
 * The sponsor logos of DefiActivity's carousel, side by side.
 */
public class CommanditaireAdapter extends RecyclerView.Adapter<CommanditaireAdapter.MyViewHolder> {

    private ArrayList<CommanditaireObject> list;
    private Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;

        public MyViewHolder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(R.id.logo_iv);
        }
    }

    public CommanditaireAdapter(ArrayList<CommanditaireObject> list, Context ctx) {
        this.list = list;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.commanditaire_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The logo has no visible text, so the name that screen readers announce comes from here.
        holder.logo.setContentDescription(list.get(position).getName());
        Picasso.with(ctx).load(list.get(position).getImage()).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
