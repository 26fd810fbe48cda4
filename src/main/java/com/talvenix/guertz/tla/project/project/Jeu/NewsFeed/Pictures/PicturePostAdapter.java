/*
 * Binds a list of PicturePostObject entries to post_jeu_item rows in a RecyclerView. Each row
 * shows the author's photo, the author's full name, a formatted date, and either the posted
 * picture or the reponse text view. Picasso loads both images asynchronously from the URLs the
 * objects hold. It uses the context given to the constructor, which the view holder also uses to
 * set fonts.
 */
package com.talvenix.guertz.tla.project.project.Jeu.NewsFeed.Pictures;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.ManualUI;

import java.util.List;

public class PicturePostAdapter extends RecyclerView.Adapter<PicturePostAdapter.MyViewHolder> {

    private List<PicturePostObject> list;
    private Context ctx;

    /**
     * The list reference is stored as given, so later changes to it appear only after the owner
     * notifies the adapter.
     */
    public  PicturePostAdapter(List<PicturePostObject> List,Context context) {
        this.list = List;
        this.ctx = context;
    }

    @Override
    public PicturePostAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_jeu_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PicturePostAdapter.MyViewHolder holder, int position) {


        // An empty picture string, which PicturePostObject stores when image_url is missing or
        // null, hides the image and shows the reponse view instead. Both visibilities are set on
        // every bind because a recycled holder keeps whatever state its previous row left.
        if(list.get(position).getPicture().length() >0){
            holder.imageView.setVisibility(View.VISIBLE);
            holder.reponse.setVisibility(View.GONE);
            Picasso.with(ctx).load(list.get(position).getPicture()).into(holder.imageView);
        }else{
            holder.imageView.setVisibility(View.GONE);
            holder.reponse.setVisibility(View.VISIBLE);
        }
        Picasso.with(ctx).load(list.get(position).getUser().getImage()).into(holder.profil);
        // First and last name are joined with a single space, so "Ana" and "Diaz" show as "Ana
        // Diaz".
        holder.Name.setText(list.get(position).getUser().getFirstname() +" "+list.get(position).getUser().getLastname());
        holder.date.setText(ManualUI.prettyDate(list.get(position).getDate(),false,ManualUI.DD_MXM_YYYY));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner (non-static) class, so its constructor can read the adapter's ctx when applying
     * fonts.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView profil , imageView;
        TextView Name,date,reponse;

        MyViewHolder(View view) {
            super(view);
            profil = (ImageView) view.findViewById(R.id.profile_image_iv);
            imageView = (ImageView) view.findViewById(R.id.imageView7);
            Name = (TextView) view.findViewById(R.id.name_tv);
            date = (TextView) view.findViewById(R.id.date_tv);
            reponse = (TextView) view.findViewById(R.id.reponse_tv);
            // The font is applied once per holder at creation, not on each bind.
            ModifyFonts.SetRegularToTextViews(ctx,(TextView) view.findViewById(R.id.name_tv),(TextView) view.findViewById(R.id.date_tv));
        }
    }
}
