/*
 * Feeds a ViewPager of home-page banners built from a list of BannersObject, each banner either a
 * game or an article. instantiateItem inflates a page, fills it according to the item's game flag,
 * attaches it to the container and returns the view itself as the page key. isViewFromObject and
 * destroyItem rely on that key being the view.
 */
package com.talvenix.guertz.tla.project.project.HomePage.Banners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Articles.ArticleActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetJeu;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;

import java.util.ArrayList;

public class BannersAdapter extends PagerAdapter {

    private Context ctx;
    private ArrayList<BannersObject> list = new ArrayList<>();

    public BannersAdapter(Context ctx, ArrayList<BannersObject> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent because the view is added to the container below; the view,
        // not the position, identifies the page.
        View v = LayoutInflater.from(ctx).inflate(R.layout.event_item_home, null);
        ImageView img = (ImageView) v.findViewById(R.id.card_iv);
        TextView jeu_tv = (TextView) v.findViewById(R.id.jeu_tv);
        TextView desc_tv=(TextView) v.findViewById(R.id.photo_tv);
        // jeu_tv is cast to Button here, so the layout must declare that view as a Button or a
        // subclass of it.
        ModifyFonts.SetRegularToButton(ctx, (Button)v.findViewById(R.id.jeu_tv));
        ModifyFonts.SetRegularToTextViews(ctx, (TextView)v.findViewById(R.id.photo_tv));
        // Game pages show the game image, the game button and the description parsed as HTML and
        // cut to two lines; article pages show the article image and title and hide the button.
        if (list.get(position).getisgame())
        {
            Picasso.with(ctx).load(list.get(position).getImageGame()).into(img);
            jeu_tv.setVisibility(View.VISIBLE);
            desc_tv.setText(Html.fromHtml(list.get(position).getDescription()));
            desc_tv.setMaxLines(2);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user flagged "invite" in the UserInfo preferences gets a dialog saying an
                    // account is needed. Anyone else starts a GetJeu request, and the cast
                    // requires ctx to be an Activity.
                    SharedPreferences preferences=ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    if (preferences.getBoolean("invite", false))
                    {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setMessage("Vous devez avoir un compte pour acceder à cette page");
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "Terminer",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create().show();
                    }
                    else {
                        new GetJeu((Activity)ctx).execute();
                    }

                }
            });
        }
        else
        {
            Picasso.with(ctx).load( list.get(position).getImageUrl()).into(img);
            jeu_tv.setVisibility(View.GONE);
            desc_tv.setText(list.get(position).getTitle());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, ArticleActivity.class);
                    // Opens ArticleActivity with the article id in the "id" extra.
                    intent.putExtra("id", list.get(position).getId());
                    ctx.startActivity(intent);
                }
            });
        }


        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added, since that view was returned as the page
        // object.
        container.removeView((View) object);
    }
}
