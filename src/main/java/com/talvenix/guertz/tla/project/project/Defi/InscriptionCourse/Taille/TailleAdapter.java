/*
 * Shows a list of sizes as tappable rows in a RecyclerView and lets the user pick one. The adapter
 * and its click handlers share the TailleObject instances of the list they were given. A click
 * flips the clicked flags, then rebinds every row so each row's colours follow its flag. Picking a
 * size also stores its text in the static ChoixTshirtBenevoleActivity.choix field, which is how
 * the choice leaves this adapter.
 */
package com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.Taille;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.ChoixTshirtBenevoleActivity;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;

import java.util.List;

public class TailleAdapter extends RecyclerView.Adapter<TailleAdapter.MyViewHolder>{

    /**
     * Used for resources and fonts; the view holder, being an inner class, reads it too.
     */
    private Context ctx;
    private List<TailleObject> list;

    public TailleAdapter(List<TailleObject> list, Context context) {
        this.list = list;
        ctx = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taille_item, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        // obj is the same element the click handler below changes, so its flag stays in step with
        // what is drawn.
        final TailleObject obj = list.get(position);

        myViewHolder.taille.setText(list.get(position).getTaille());


        // Selected rows get the orange background with white text, others the white background
        // with the normal text colour; both branches must set both properties because a recycled
        // holder keeps the previous row's look.
        if (obj.isClicked()) {
            myViewHolder.main.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.orangebuttonconfirme));
            myViewHolder.taille.setTextColor(ctx.getResources().getColor(R.color.white));

        } else {
            myViewHolder.main.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.white_button_taille));
            myViewHolder.taille.setTextColor(ctx.getResources().getColor(R.color.text));
        }


        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row deselects everything; tapping another row first clears
                // all flags and then marks this one, so each click leaves at most one item
                // selected. notifyDataSetChanged is needed because the previously selected row may
                // sit in another holder that must repaint.
                if (obj.isClicked()) {

                    for (TailleObject object : list) {
                        if (object.isClicked()) {
                            object.setIsClicked(false);
                        }
                    }
                    obj.setIsClicked(false);
                    notifyDataSetChanged();
                } else {

                    for (TailleObject object : list) {
                        if (object.isClicked()) {
                            object.setIsClicked(false);
                        }
                    }



                    ChoixTshirtBenevoleActivity.choix = list.get(position).getTaille();
                    obj.setIsClicked(true);
                    notifyDataSetChanged();
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main;
        TextView taille;
        MyViewHolder(View view) {
            super(view);
            main = (RelativeLayout) view.findViewById(R.id.main_rl);
            taille = (TextView) view.findViewById(R.id.taille_tv);
            ModifyFonts.SetRegularToTextViews(ctx, (TextView)view.findViewById(R.id.taille_tv));

        }
    }
}
