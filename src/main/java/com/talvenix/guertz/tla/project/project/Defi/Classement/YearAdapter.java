/*
 * Lists the years from the list it is given and opens Classements for a year when its row is
 * tapped. The tap handler copies every application event whose year matches the row's text. It
 * puts the copies in the intent as event1, event2 and so on, which Classements reads as its four
 * events. ctx must be an Activity, since the handler casts it to start the next screen.
 */
package com.talvenix.guertz.tla.project.project.Defi.Classement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.ArrayList;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.MyViewHolder> implements View.OnClickListener
{
	
    private ArrayList <Integer>list;
    private ArrayList <Integer> eventIds;
    private Context ctx;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView year;
		public ImageView arrow;

		public MyViewHolder(View view)
        { 
            super(view);
            // Belongs to this holder and is cleared on each tap, so events of a year the holder
            // showed earlier are not sent.
            ArrayList<EventObject> listTemp = new ArrayList<>();
			arrow = (ImageView)view.findViewById(R.id.arrow_img);
            year = (TextView) view.findViewById(R.id.year_tv);
            eventIds = new ArrayList<>();

            ModifyFonts.SetRegularToTextViews(ctx, year);
			
			view.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						//on va chercher dans application les events de l'annee choisie
						//puis on les place dans une liste temporaire pour les transmettre a la page de classement
                        Intent i = new Intent(ctx,Classements.class);
                        // the holder may have shown another year before
                        listTemp.clear();
						for(EventObject e : ((ApplicationClass) ctx.getApplicationContext()).events)
                        {
                            // The text was set from the Integer in onBindViewHolder, so it parses
                            // back to the same year.
                            if(e.GetYear() == Integer.parseInt(year.getText().toString()))
                            {
                                // Each copy gets its type and "5" or "10" as km, which the
                                // constructor keeps unchanged, and its page link is reset to " ".
                                listTemp.add(new EventObject(e.GetId(), e.GetName(), e.GetYear(), e.GetType(), String.valueOf(e.GetKm())));
                            }
                        }

                        for(int j = 0; j<listTemp.size(); j++)
                        {
                            // Extras are numbered from 1, and Classements reads event1 to event4.
                            i.putExtra("event"+(j+1),listTemp.get(j));
                        }

                        PageStarter.startActivityEnter((Activity) ctx, i);
					}
				});
        }
    }
    
	public YearAdapter(ArrayList<Integer> list, Context ctx)
	{
        this.list = list;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.year_item, parent, false);
        
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        holder.year.setText(list.get(position).toString());

        holder.arrow.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1)
				{
					
				}
				
			});
    }
    
    @Override
    public int getItemCount()
    {
        return list.size();
    }
    
    @Override
    public void onClick(View arg0)
    {
        
    }

}
