/*
 * Feeds the ranking list, where each row shows position, name and time plus a photo loaded with
 * Picasso. The constructor merges the application's searchResult into the given list. Each hit
 * whose position is already present replaces those rows and is flagged, while a hit that is not
 * present is added unflagged. All hits go to the top in search order, above the remaining rows
 * sorted by position. Flagged rows get a grey background and other even rows a light one.
 */
package com.talvenix.guertz.tla.project.project.Defi.Classement;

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
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.MyViewHolder> implements View.OnClickListener
{
	private Context ctx;
	private ArrayList<ParticipantObject> searchList;
    private ArrayList<ParticipantObject> FinalList;
    private ArrayList<Integer> CurrentPositions;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView position;
        public TextView nom;
		public TextView temps;
        public ImageView photo;
        
        public MyViewHolder(View view)
        {
            super(view);
            position = (TextView) view.findViewById(R.id.position);
            nom = (TextView) view.findViewById(R.id.name);
			temps = (TextView) view.findViewById(R.id.temps);
            photo = (ImageView) view.findViewById(R.id.profile_image_iv);
             
            ModifyFonts.SetRegularToTextViews(ctx, nom,position, temps);
        }
    }
    
	public ParticipantAdapter(ArrayList<ParticipantObject> list, Context ctx)
	{
        this.ctx = ctx;
        FinalList = new ArrayList<>();
        
        
        // Works on the passed list itself, so the removals and insertions below show in the
        // caller's list. Example: rows at positions 1, 2, 3, 4 and hits at 3 and 7 give 3, 7, 1,
        // 2, 4; hit 3 is flagged and greyed, hit 7 is not.
        FinalList = list;
        CurrentPositions = new ArrayList<>();

        searchList = ((ApplicationClass) ctx.getApplicationContext()).searchResult;

        List<ParticipantObject> temp = new ArrayList<ParticipantObject>();
        if(searchList.size()>0)
        {

            for(ParticipantObject p : FinalList)
            {
                // Positions of the loaded rows, used to tell which hits are already present.
                CurrentPositions.add(p.getPosition());
            }

            for(int i = 0; i<searchList.size(); i++)
            {
                //si liste de search positions contient deja la position recherchee
                if(CurrentPositions.contains(searchList.get(i).getPosition()))
                {
                    // Every row with the hit's position is removed, and the hit is added once for
                    // each such row.
                    for(Iterator<ParticipantObject> it = FinalList.iterator(); it.hasNext(); )
                    {
                        ParticipantObject p = it.next();
                        //quand il a trouve le participamt a la position recherchee
                        if(p.getPosition() == searchList.get(i).getPosition())
                        {
                            //on set le boolean isSearchResult a true et on l'ajoute aux resultats
                            searchList.get(i).setIsSearchResult();
                            temp.add(searchList.get(i));
                            //on supprime le participant de la liste initiale
                            it.remove();
                        }
                    }
                }
                //si le participant est recherche mais n'est pas deja dans la liste des visibles on l'ajoute aux resultats
                else
                {
                    temp.add(searchList.get(i));
                }
            }
            //si il y a des resultats de recherche
            if(temp.size()>0)
            {
                // Sorting and pinning happen only when there is at least one hit; with no hits the
                // list keeps its given order.
                Collections.sort(FinalList, new Comparator<ParticipantObject>()
                {
                    @Override
                    public int compare(ParticipantObject lhs, ParticipantObject rhs)
                    {
                        return Integer.compare(lhs.getPosition(), rhs.getPosition());
                    }
                });

                //les resultats de recherche sont places en haut de la liste
                FinalList.addAll(0,temp);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.participant_item, parent, false);
        
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ParticipantAdapter.MyViewHolder holder, int position)
    {
        // The holder is never reused, so a background set for a hit or an even row cannot carry
        // onto an odd row, which sets no colour.
        holder.setIsRecyclable(false);
        //on met les infos du participant a la bonne position dans les bonnes vues
        holder.position.setText(String.valueOf(FinalList.get(position).getPosition()));

        //setup de la photo
        Picasso.with(ctx).load(FinalList.get(position).getPhoto()).into(holder.photo);

        holder.nom.setText(FinalList.get(position).getNom());
        holder.temps.setText(FinalList.get(position).getTemps());

        // Example: index 0 gets the light background unless it is a flagged hit, which is grey;
        // index 1 keeps the layout's own background.
        if(FinalList.get(position).getIsSearchResult())
        {
            holder.itemView.setBackgroundColor(Color.parseColor("#D3D3D3"));
        }
        else if(position%2 == 0)
        {
            holder.itemView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }

    }
    
    @Override
    public int getItemCount()
    {
        return FinalList.size();
    }
    
    @Override
    public void onClick(View v)
    {
        
    }
}
