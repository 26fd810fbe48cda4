/*
 * Shows the notification list in a RecyclerView and lets the user leave by the back key or the
 * back icon. When the application-wide notifications list is empty it hands the RecyclerView to an
 * IndexNotifications task; otherwise it binds a NotificationAdapter directly to that shared list.
 * Both ways out go through PageStarter.finish.
 */
package com.talvenix.guertz.tla.project.project.Notification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Requests.IndexNotifications;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Assigned only when cached notifications exist; on the IndexNotifications path it stays null
     * in this class.
     */
    public NotificationAdapter adapter;
    private ImageView back;
    public RecyclerView listRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        listRecyclerView = (RecyclerView) findViewById(R.id.notification_rv);
        back=(ImageView)findViewById(R.id.back_iv);
        back.setOnClickListener(this);

       // An empty shared list is the only trigger for the request, so once notifications are
       // cached, reopening this screen shows them without asking again.
       if(((ApplicationClass) getApplicationContext()).notifications.isEmpty()) {
           new IndexNotifications(NotificationActivity.this, listRecyclerView).execute();
       }
        else{
           // The adapter works on the shared list itself, so changes made to that list elsewhere
           // show up here after the adapter is notified.
           adapter = new NotificationAdapter(((ApplicationClass) getApplicationContext()).notifications,this);
           listRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
           listRecyclerView.setAdapter(adapter);
       }
    }

    /**
     * Routing the system back key through PageStarter.finish makes it leave the screen the same
     * way as the back icon.
     */
    @Override
    public void onBackPressed() {
        PageStarter.finish(NotificationActivity.this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                PageStarter.finish(NotificationActivity.this);
                break;
        }

    }
}
