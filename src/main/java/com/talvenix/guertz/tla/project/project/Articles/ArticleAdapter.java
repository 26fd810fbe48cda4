/*
 * Binds a list of ArticleObject to RecyclerView rows while leaving out the first entry. Row
 * position p shows list entry p + 1, and getItemCount reports one less than the list size. Each
 * row loads its image through Picasso and shows the title and body. Both the "more" text and the
 * whole row open ArticleActivity with that entry's id through PageStarter.startActivityEnter.
 */
package com.talvenix.guertz.tla.project.project.Articles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.MyViewHolder> {

    private List<ArticleObject> list;
    private Context ctx;
    private Activity act;

    /**
     * The activity serves both as the Context for Picasso and intents and as the starter passed to
     * PageStarter.
     */
    public ArticleAdapter(List<ArticleObject> list, Activity act) {
        this.list = list;
        this.ctx = act;
        this.act = act;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The first article of the list is not shown by this adapter
        Picasso.with(ctx)
                .load(list.get(position + 1).getImage())
                .into(holder.imageView);
        holder.title.setText(list.get(position + 1).getTitre());
        holder.body.setText(list.get(position + 1).getBody());

        // position is captured at bind time, so a click opens the entry that was bound,
        // list.get(position + 1).
        holder.seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ArticleActivity.class);
                intent.putExtra("id", list.get(position + 1).getId());
                PageStarter.startActivityEnter(act, intent);
            }
        });

        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ArticleActivity.class);
                intent.putExtra("id", list.get(position + 1).getId());
                PageStarter.startActivityEnter(act, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 5 articles give 4 rows, and positions 0 to 3 map to entries 1 to 4. An
        // empty list gives 0 rows instead of -1.
        return (list.size()>0) ? list.size()-1 : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title, body, seemore;
        RelativeLayout main;
        MyViewHolder(View itemView) {
            super(itemView);
            imageView = ((ImageView) itemView.findViewById(R.id.imageView));
            title = ((TextView) itemView.findViewById(R.id.title_tv));
            body = ((TextView) itemView.findViewById(R.id.description_tv));
            seemore = ((TextView) itemView.findViewById(R.id.more_tv));
            main = ((RelativeLayout) itemView.findViewById(R.id.layout_main));
            // Fonts are applied once when a holder is created, not on every bind.
            ModifyFonts.SetBoldToTextViews(ctx, ((TextView) itemView.findViewById(R.id.title_tv)));
            ModifyFonts.SetRegularToTextViews(ctx, ((TextView) itemView.findViewById(R.id.description_tv)), ((TextView) itemView.findViewById(R.id.more_tv)));
        }
    }
}
