package com.talvenix.guertz.tla.project.project.Notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Requests.RemoveNotification;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;

import java.util.ArrayList;

/**
 * Binds NotificationObject items to rows showing the message and date, shades every odd row, and
 * starts a RemoveNotification task when a row's cancel icon is tapped. The list is the one passed
 * in, not a copy, and the Context given must be an Activity because the click handler casts it.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context ctx;
    private ArrayList<NotificationObject> FinalList = new ArrayList<>();
    /**
     * Inner, not static, so it can reach ctx when applying fonts; ctx is set in the adapter
     * constructor before any holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView description, time;
        public ImageView x;

        public MyViewHolder(View view) {
            super(view);
            description = (TextView) view.findViewById(R.id.description);
            time = (TextView) view.findViewById(R.id.date);
            x = (ImageView) view.findViewById(R.id.cancel);
            ModifyFonts.SetRegularToTextViews(ctx,time);
            ModifyFonts.SetMediumToTextViews(ctx,description);

        }
    }


    /**
     * The initial empty list is replaced by the caller's list, so getItemCount reflects that list.
     */
    public NotificationAdapter(ArrayList<NotificationObject> notificationObject, Context ctx) {
        this.ctx = ctx;
        FinalList = notificationObject;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Rows are never recycled; because even rows never reset their background, a recycled odd
        // row would otherwise carry its grey shade to an even position.
        holder.setIsRecyclable(false);
        holder.description.setText(FinalList.get(position).getMessage());
        holder.time.setText(FinalList.get(position).getCreated_at());
        // Positions 1, 3, 5 get the light grey; 0, 2, 4 keep the layout's background.
        if (position % 2 != 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }
        holder.x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // position is captured when the row is bound and passed on with the item; the cast
               // fails if ctx is not an Activity.
               new RemoveNotification((Activity) ctx,FinalList.get(position),position).execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return FinalList.size();
    }





}
