/*
 * Shows one tappable city label per branch in a horizontal RecyclerView. Tapping a label copies
 * that branch's image, contact details and map position into the public views of the hosting
 * ContactUsActivity. The context passed in is cast to ContactUsActivity on every tap, so the
 * adapter must be built with that activity as its context. The map is redrawn only once the
 * activity's mGoogleMap field has been set.
 */
package com.talvenix.guertz.tla.project.project.ContactUs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Models.BranchObject;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.Map.GoogleMapUtility;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.MyViewHolder>  {

    /**
     * Held by reference, not copied; it is read both when binding and again when a label is
     * tapped.
     */
    private List<BranchObject> branches;
    private Context ctx;

    public CityAdapter(Context ctx,ArrayList<BranchObject> branches) {
        this.ctx = ctx;
        this.branches = branches;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView city;

        MyViewHolder(View view) {
            super(view);
            city = (TextView) view.findViewById(R.id.city);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.city_contactus, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Applied on every bind, because holders are recycled and reused for other positions.
        ModifyFonts.SetRegularToTextViews(ctx,holder.city);
        holder.city.setText(branches.get(position).getCity());
        // The listener captures the bind-time position and uses it for every field below, so all
        // values come from the same branch.
        holder.city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Picasso.with(ctx)
                        .load(branches.get(position).getImage())
                        .into(((ContactUsActivity) ctx).image);
                // Each detail view is overwritten in the same format fillPage uses, with fax and
                // phone prefixed by "F : " and "T : ".
                String adress = branches.get(position).getAdress();
                ((ContactUsActivity) ctx).email_tv.setText(branches.get(position).getEmail());
                ((ContactUsActivity) ctx).cp_tv.setText(branches.get(position).getPc_city());
                ((ContactUsActivity) ctx).fax_tv.setText("F : " + branches.get(position).getFax());
                ((ContactUsActivity) ctx).phone_tv.setText("T : " + branches.get(position).getPhone());
                ((ContactUsActivity) ctx).bureau_tv.setText(branches.get(position).getBureau());

                ((ContactUsActivity) ctx).adress_tv.setText(adress);
                ((ContactUsActivity) ctx).title_tv.setText(branches.get(position).getName());

                ((ContactUsActivity) ctx).city_tv.setText(branches.get(position).getCity());
                // Worked out before the map guard, so the marker position is ready whether or not
                // the map exists.
                LatLng lng = branches.get(position).getLocationObject().toLatLng();
                try {
                    // mGoogleMap stays null until the activity's onMapReady runs; before that a
                    // tap updates only the image and text.
                    if(ctx != null && ((ContactUsActivity) ctx).mGoogleMap != null) {
                        ((ContactUsActivity) ctx).mGoogleMap.clear();
                        GoogleMapUtility.buildSingleMarkerMap(ctx, ((ContactUsActivity) ctx).mGoogleMap, lng);
                        GoogleMapUtility.zoomSingleMarker(ctx, ((ContactUsActivity)ctx).mGoogleMap, lng);
                    }
                }catch (Exception e){
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // One label per branch; an empty list shows no labels.
        return branches.size();
    }
}
