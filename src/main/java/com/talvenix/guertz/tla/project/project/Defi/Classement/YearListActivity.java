/*
 * Shows the application's years in a vertical list through YearAdapter, whose rows open the
 * ranking for the chosen year. The activity passes itself as the adapter's context, because the
 * adapter casts that context to Activity to start Classements. The back icon and the system back
 * key both close the screen through PageStarter.finish.
 */
package com.talvenix.guertz.tla.project.project.Defi.Classement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class YearListActivity extends AppCompatActivity {

    YearAdapter adapter;
    ImageView back;

    RecyclerView listRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_list);

        back = (ImageView)findViewById(R.id.back_iv);

        listRecyclerView = (RecyclerView) findViewById(R.id.years_rv);

        adapter = new YearAdapter(((ApplicationClass) getApplicationContext()).years, this);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listRecyclerView.setAdapter(adapter);

        ModifyFonts.SetRegularToTextViews(this, (TextView)findViewById(R.id.titlepage_tv));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStarter.finish(YearListActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }
}
