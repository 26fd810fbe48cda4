/*
 * Thanks the user after signing up and returns them to the challenge's page. The challenge
 * received in the intent is kept only so it can be sent back to DefiActivity.
 */
package com.talvenix.guertz.tla.project.project.InscriptionDefi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.DefiActivity;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class InscriptionMerciActivity extends AppCompatActivity implements View.OnClickListener {

    Button finish;
    boolean sponsor;
    DefiObject defiObject;
    TextView message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription_merci);
        message = (TextView)findViewById(R.id.textView2);
        ModifyFonts.SetMediumToTextViews(this,(TextView)findViewById(R.id.textView1) );
        ModifyFonts.SetLightToTextViews(this,message );
        // Read into a field, but nothing in this class uses it.
        sponsor = this.getIntent().getBooleanExtra("sponsor" , false);
        finish = (Button)findViewById(R.id.doneButton);
        finish.setOnClickListener(this);

        defiObject = (DefiObject) this.getIntent().getSerializableExtra("defi");
    }

    @Override
    public void onBackPressed() {
       // The system back button does the same as the done button, so leaving always reopens the
       // challenge page and never returns to the earlier registration screens.
       Intent intent = new Intent(InscriptionMerciActivity.this , DefiActivity.class);
       intent.putExtra("defi" , defiObject);
       PageStarter.startActivityEnter(this ,intent);
       // Finishing after starting DefiActivity removes this thank-you screen from the back stack.
       PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.doneButton:
                Intent intent = new Intent(InscriptionMerciActivity.this , DefiActivity.class);
                intent.putExtra("defi" , defiObject);
                PageStarter.startActivityEnter(this ,intent);
                PageStarter.finish(this);
        }
    }
}
