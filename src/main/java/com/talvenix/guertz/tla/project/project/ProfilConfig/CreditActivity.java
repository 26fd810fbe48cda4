/*
 * Static credits screen that shows the layout's title and text in the regular font. Both the back
 * icon and the system back button close it through PageStarter.finish.
 */
package com.talvenix.guertz.tla.project.project.ProfilConfig;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class CreditActivity extends Activity implements View.OnClickListener {

    /**
     * Package-private and used only to attach the click listener.
     */
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);

        back = findViewById(R.id.back_iv);

        back.setOnClickListener(this);

        // The casts are needed because SetRegularToTextViews is given TextView arguments.
        ModifyFonts.SetRegularToTextViews(this, (TextView)findViewById(R.id.titlepage_tv),
                                                (TextView)findViewById(R.id.text));
    }




    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {

        // back_iv is the only view given this listener, so no other id reaches this switch.
        switch(v.getId()){
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
        }
    }
}
