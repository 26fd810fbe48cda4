/*
 * Downloads a project's full details by id, keeps them in the application-wide list, then shows
 * them as a card over the map or as a separate screen. doInBackground calls viewProject, which
 * builds a FullProjectObject from the reply's data object and the supplied position; any exception
 * makes it return false. With isInMap set, a card inflated from location_item replaces the
 * contents of the parent layout and slides in. Tapping the layout opens InfoProjetActivity, and
 * touching the quit button slides the card out and clears it. Without isInMap, InfoProjetActivity
 * is opened directly.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.InformationProjet.InfoProjetActivity;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Models.FullProjectObject;
import com.talvenix.guertz.tla.project.project.Models.ProjectObject;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ViewProject extends AsyncTask<String, String, Boolean> {

    private ProjectObject projet;
    private FullProjectObject fullProject;
    /**
     * Passed into FullProjectObject together with the JSON; it is not used for the request.
     */
    private LatLng position;
    private static final String url_adress = Ip.adresse + "/project/";
    private Context ctx;
    private String token;
    private boolean isInMap;

    public ViewProject(Context ctx, ProjectObject projet, LatLng position, boolean isInMap)
    {
        this.ctx = ctx;
        this.projet = projet;
        this.position = position;
        // Read through Cache rather than SharedPreferences directly, under the token key of the
        // UserInfo store.
        this.token = Cache.getString(ctx, "UserInfo", "token");
        this.isInMap = isInMap;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            viewProject();
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private void viewProject() throws Exception
    {
        // Example: project id 5 gives Ip.adresse + "/project/5?token=" followed by the token.
        URL url = new URL(url_adress + projet.getProjetId() + "?token=" + token);

        HttpURLConnection con = (HttpURLConnection) url.openConnection();

        con.setRequestMethod("GET");

        con.setDoInput(true);

        con.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        con.connect();

        InputStream is = con.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"));
        StringBuilder sb = new StringBuilder();

        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        reader.close();
        is.close();

        con.disconnect();
        JSONObject json = new JSONObject(sb.toString());
        // The reply must wrap the project in a data object; otherwise getJSONObject throws and the
        // task returns false.
        JSONObject data = json.getJSONObject("data");
        // The new object is also appended to the list held by ApplicationClass, on the worker
        // thread, so each successful run adds one entry there.
        fullProject = new FullProjectObject(data, position);
        ((ApplicationClass) ctx.getApplicationContext()).fullProjectObjects.add(fullProject);
    }

    /**
     * On failure nothing is shown: no toast and no screen change.
     */
    protected void onPostExecute(Boolean result)
    {
        if (result)
        {
            if (isInMap)
            {
                final Animation enter = AnimationUtils.loadAnimation(ctx, R.anim.bottom_up);
                // parent is the view with id parent in the current Activity's layout, so ctx must
                // be an Activity.
                RelativeLayout parent = (RelativeLayout) ((Activity)ctx).findViewById(R.id.parent);

                // The click listener is set on the whole layout, so a tap anywhere on the card
                // opens the full project page.
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent infoProject = new Intent(ctx, InfoProjetActivity.class);
                        infoProject.putExtra("Project", fullProject);
                        PageStarter.startActivityEnter((Activity)ctx, infoProject);
                    }
                });
                View v = LayoutInflater.from(ctx).inflate(R.layout.location_item, null);
                ImageView img = (ImageView) v.findViewById(R.id.imageProjet);
                // Only the first image is shown on the card; Picasso loads it asynchronously.
                Picasso.with(ctx).load(fullProject.getImages().get(0)).into(img);
                TextView title = (TextView) v.findViewById(R.id.title);
                title.setText(fullProject.getTitle());
                TextView soustitre = (TextView) v.findViewById(R.id.soustitre);
                soustitre.setText(fullProject.getCity());
                ImageButton quitButton = (ImageButton) v.findViewById(R.id.quit);
                quitButton.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent)
                    {
                        // A fresh exit animation is loaded for each touch event, and the card
                        // stays in place until that animation ends.
                        Animation exit = AnimationUtils.loadAnimation(ctx, R.anim.bottom_down);
                        exit.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                // Clearing only after the animation keeps the card visible while
                                // it slides down.
                                parent.removeAllViews();
                            }

                            @Override public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        parent.startAnimation(exit);
                        // Returning true consumes the touch, so it does not also reach the
                        // layout's click listener.
                        return true;
                    }
                });
                // Clearing first keeps at most one card in the layout when another project is
                // opened on the map.
                parent.removeAllViews();
                parent.addView(v);
                parent.startAnimation(enter);
            }
            else
            {
                Intent infoProject = new Intent(ctx, InfoProjetActivity.class);
                infoProject.putExtra("Project", fullProject);
                PageStarter.startActivityEnter((Activity)ctx, infoProject);
            }

        }
    }
}
