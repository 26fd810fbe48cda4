/*
 * Shows the game levels held in the shared application object and fetches them first when that
 * list is still empty. Cached levels are bound right away with a NiveauAdapter and a vertical
 * layout. Otherwise GetLevels runs with display enabled and does the same binding once its request
 * succeeds. The back button and the back key both close the screen through PageStarter.
 */
package com.talvenix.guertz.tla.project.project.ProfilConfig.Niveau;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Requests.GetLevels;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class NiveauActivity extends Activity implements View.OnClickListener {

    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niveaux);

        RecyclerView listRecyclerView = (RecyclerView) findViewById(R.id.listEvent);
        back = (ImageView) findViewById(R.id.back_iv);
        back.setOnClickListener(this);
        // The adapter gets the application's own list, not a copy made here. An empty list
        // triggers a fetch, while any non-empty list, even a partial one, is shown as it stands.
        if(((ApplicationClass)getApplicationContext()).JeuxLevels.isEmpty())
            new GetLevels(this, true, listRecyclerView).execute();
        else {
            //Create Adapter and set Items in listView

            NiveauAdapter Adapter = new NiveauAdapter(((ApplicationClass) getApplicationContext()).JeuxLevels, this);
            RecyclerView.LayoutManager LayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            listRecyclerView.setLayoutManager(LayoutManager);
            listRecyclerView.setAdapter(Adapter);
        }
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv){
            PageStarter.finish(this);
        }
    }
}
