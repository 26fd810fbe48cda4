/*
 * Loads the photos of the first past challenge into a two-column grid. fillPage first refills the
 * past-challenge list kept on ApplicationClass. When that request succeeds and the list is
 * non-empty, a second request fetches the image entries of the challenge at index 0 and collects
 * their "image" strings. When that second request succeeds, the grid's adapter is built over those
 * strings, and a toast reports an empty result. onCreate calls fillPage and then setClicks, which
 * wires the back arrow to onBackPressed.
 */
package com.talvenix.guertz.tla.project.project.Defi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Models.PastChallengeObject;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.PageUtility;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.ArrayList;

import org.json.JSONObject;

public class OldPicturesActivity extends Activity implements PageUtility, View.OnClickListener {
    private OldPicturesAdapter adapter;
    private RecyclerView photoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_pictures);
        fillPage();
        setClicks();
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void fillPage() {

        photoContainer = findViewById(R.id.photos);
        AsyncRequest asyncRequest = new AsyncRequest(this, true, "Chargement des photos en cours...");
        asyncRequest.new GET(Ip.adresse + "/pastchallenges", new RequestCommand() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(JSONObject response) throws Exception {
                // The list lives on ApplicationClass and outlives this screen. It is refilled from
                // this answer, so index 0 is the first entry the server gives now.
                if (response.has("data")) {
                    ((ApplicationClass) getApplicationContext()).pastChallenges.clear();
                    for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                        ((ApplicationClass) getApplicationContext()).pastChallenges.add(new PastChallengeObject(response.getJSONArray("data").getJSONObject(i)));
                    }
                }
            }

            @Override
            public void onFailure(JSONObject response) throws Exception {
                Log.e("Erreur", response.toString());
            }

            // The shared list is cleared only when the answer has "data", so this check can see
            // entries left from an earlier load. An empty list stops here, before the image
            // request, whatever the value of success.
            @Override
            public void onPostExecute(Boolean success) {
                
                if(((ApplicationClass) getApplicationContext()).pastChallenges.size() == 0)
                    return;

                // A failed first request shows nothing and leaves the grid with no adapter.
                if (success) {
                    // load the images of the first past challenge
                    final ArrayList<String> images = new ArrayList<>();
                    AsyncRequest asyncRequest = new AsyncRequest(OldPicturesActivity.this, false);
                    // The id of the entry at index 0 goes into the path; for example, an id of 12
                    // yields Ip.adresse + "/challenge/12/images". The images list declared above
                    // is shared by the callbacks: onSuccess appends to it and onPostExecute passes
                    // it to the adapter.
                    asyncRequest.new GET(Ip.adresse + "/challenge/"+String.valueOf(((ApplicationClass) getApplicationContext()).pastChallenges.get(0).getId()) +"/images", new RequestCommand() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onSuccess(JSONObject response) throws Exception {
                            // getString throws on an entry without an "image" key, which stops the
                            // loop at that entry; strings already added stay in the list.
                            if(response.has("data")) {
                                for (int i = 0; i < response.getJSONArray("data").length(); i++)
                                    images.add(response.getJSONArray("data").getJSONObject(i).getString("image"));
                            }
                        }

                        @Override
                        public void onFailure(JSONObject response) throws Exception {
                            Log.e("OldImages", response.toString());
                        }

                        @Override
                        public void onPostExecute(Boolean success) {
                            if(success){
                                // A 2-column grid, so 5 images fill rows of 2, 2 and 1.
                                adapter = new OldPicturesAdapter(OldPicturesActivity.this, images);
                                photoContainer.setLayoutManager(new GridLayoutManager(OldPicturesActivity.this, 2));
                                photoContainer.setAdapter(adapter);
                                photoContainer.invalidate();

                                // The toast appears only after a successful request that returned
                                // no entries or no "data" key.
                                if (adapter.getItemCount() == 0)
                                    Toast.makeText(OldPicturesActivity.this, "Il n'y a pas de photos pour l'an passé", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).execute();
                }
            }
        }).execute();

    }

    /**
     * Overrides a method that Activity does not declare, so it comes from PageUtility; this screen
     * sets no fonts.
     */
    @Override
    public void setFonts() {

    }

    /**
     * The back arrow is the only view wired here.
     */
    @Override
    public void setClicks() {
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
        }
    }
}
