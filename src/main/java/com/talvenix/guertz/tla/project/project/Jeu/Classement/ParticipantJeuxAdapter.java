/*
 * Binds ranking rows showing position, photo, name and level. The constructor merges
 * searchResultJeux into the given list. Each search entry whose position matches rows in the list
 * replaces those rows and is flagged; entries with no match are added unflagged. The remaining
 * rows are then sorted by position and the search entries are put in front. The given list is
 * changed in place, so the caller's list, such as the shared participantsJeux, sees the removals
 * and the sort.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Classement;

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

/**
 * Ranking rows adapter. When the app-wide searchResultJeux has entries, they go first, ahead of the
 * other rows sorted by position.
 */
public class ParticipantJeuxAdapter extends RecyclerView.Adapter<ParticipantJeuxAdapter.MyViewHolder> implements View.OnClickListener{

    private Context ctx;
    private ArrayList<ParticipantObjectJeux> FinalList;
    private ArrayList<ParticipantObjectJeux> searchList;

    /**
     * These are the positions of the passed rows taken before any removal, and they are used only
     * for contains lookups.
     */
    private ArrayList<Integer> CurrentPositions;


    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView position, nom, niveau;
        public ImageView photo;

        public MyViewHolder(View itemView) {
            super(itemView);

            position = (TextView) itemView.findViewById(R.id.position);
            nom = (TextView) itemView.findViewById(R.id.name);
            niveau = (TextView) itemView.findViewById(R.id.level);
            photo = (ImageView) itemView.findViewById(R.id.profile_image_iv);

            ModifyFonts.SetRegularToTextViews(ctx, nom, position, niveau);

        }

    }

    public ParticipantJeuxAdapter(ArrayList<ParticipantObjectJeux> mList, Context ctx) {

        this.ctx = ctx;

        this.FinalList = new ArrayList<>();
        // From here FinalList is the caller's list itself, not a copy, so the iterator removals
        // and the sort below modify it.
        this.FinalList = mList;
        this.CurrentPositions = new ArrayList<>();

        // This is the app-wide list, so setIsSearchResult below changes objects that stay in
        // searchResultJeux.
        this.searchList = ((ApplicationClass)ctx.getApplicationContext()).searchResultJeux;
        List<ParticipantObjectJeux> newList = new ArrayList<>();

        // With no search results the rows are shown in the order given, without sorting.
        if (searchList.size()>0) {

            for (ParticipantObjectJeux person : this.FinalList) {
                this.CurrentPositions.add(person.getPosition());
            }

            for (int i = 0; i < searchList.size(); i++) {
                // For example, with search entries at positions 3 and 40 and rows 1 to 20: row 3
                // is removed and the flagged search entry takes its place, while 40 is added
                // unflagged. The final order is 3, 40, then 1, 2 and 4 to 20.
                if (this.CurrentPositions.contains(searchList.get(i).getPosition())) {
                    for (Iterator<ParticipantObjectJeux> iter = this.FinalList.iterator(); iter.hasNext(); ) {
                        ParticipantObjectJeux participant = iter.next();
                        // Every row with that position is removed, and the search entry is added
                        // once per removed row, so duplicate positions add it more than once.
                        if (participant.getPosition() == (searchList.get(i).getPosition())) {
                            searchList.get(i).setIsSearchResult();
                            newList.add(searchList.get(i));
                            iter.remove();
                        }
                    }
                } else {
                    newList.add(searchList.get(i));
                }
            }

            if (newList.size() > 0) {
                Collections.sort(this.FinalList, new Comparator<ParticipantObjectJeux>() {
                    @Override
                    public int compare(ParticipantObjectJeux o1, ParticipantObjectJeux o2) {
                        return Integer.compare(o1.getPosition(), o2.getPosition());
                    }
                });

                this.FinalList.addAll(0, newList);
            }
        }
    }

    @Override
    public ParticipantJeuxAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.participant_jeux_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Odd unflagged rows never get a background set here. Turning off recycling keeps a reused
        // view from carrying a colour over from another row.
        holder.setIsRecyclable(false);
        holder.position.setText(String.valueOf(FinalList.get(position).getPosition()));
        Picasso.with(ctx).load(FinalList.get(position).getPhoto()).into(holder.photo);

        holder.nom.setText(FinalList.get(position).getNom());

        // GetLevel returns null when setLevel was never called, and the resulting exception lands
        // in the catch, which shows level 1.
        try {
            holder.niveau.setText("Niveau " + String.valueOf(FinalList.get(position).GetLevel().getLevel()));
        }
        catch (Exception e){
            holder.niveau.setText("Niveau 1");
        }


        // Flagged rows are grey, even adapter positions are light grey, and odd rows keep the
        // layout's background. Pinned rows count toward the even and odd striping.
        if (FinalList.get(position).getIsSearchResult()){
            holder.itemView.setBackgroundColor(Color.parseColor("#D3D3D3"));
        }
        else if(position % 2 == 0){
            holder.itemView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }

    }

    @Override
    public int getItemCount() {
        return FinalList.size();
    }

    @Override
    public void onClick(View v) {

    }
}
