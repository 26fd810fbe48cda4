/*
 * Pager adapter that inflates one image view per page and loads its URL with Picasso. The inflated
 * view is itself the key object returned to the pager, so isViewFromObject compares by identity
 * and destroyItem removes the same view.
 */
package com.talvenix.guertz.tla.project.project.InformationProjet;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;

import java.util.ArrayList;

public class ImagesAdapter extends PagerAdapter {

    /**
     * The empty list is replaced by the constructor's argument, which is used by reference.
     */
    private ArrayList<String> list = new ArrayList<>();
    private Context ctx;

    public ImagesAdapter(Context ctx, ArrayList<String> list){
        this.ctx = ctx;
        this.list = list;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent because it is added to the container by hand on the next
        // lines.
        View view = LayoutInflater.from(ctx).inflate(R.layout.image, null);
        ImageView ivImage = (ImageView) view.findViewById(R.id.image);

        Picasso.with(ctx).load(list.get(position)).into(ivImage);
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
