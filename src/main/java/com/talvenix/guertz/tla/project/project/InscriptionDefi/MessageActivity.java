/*
 * Shows the sponsorship message and forwards the sponsor's details to the package selection
 * screen. The message text is read from a field on the application object, so it must be set
 * before this screen opens. The challenge, the sponsor info and the volunteer flag arrive from
 * InformationPersonellesActivity and are passed on unchanged when the user continues.
 */
package com.talvenix.guertz.tla.project.project.InscriptionDefi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.ChoixCommanditesActivity;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.PackagesObject;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class MessageActivity extends AppCompatActivity implements View.OnClickListener {

    TextView texte;
    Button continuer;
    ImageView back;
    PackagesObject packages;
    CommanditeInfoObject info;
    boolean benevole;
    DefiObject defiObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        defiObject = (DefiObject) this.getIntent().getSerializableExtra("defi");
        info = (CommanditeInfoObject)this.getIntent().getSerializableExtra("info");
        texte = (TextView)findViewById(R.id.message_tv);
        continuer = (Button)findViewById(R.id.nextButton);
        back = (ImageView)findViewById(R.id.back_iv);
        back.setOnClickListener(this);
        continuer.setOnClickListener(this);
        // The text comes from shared state on the application class, not from this intent.
        texte.setText(((ApplicationClass) getApplicationContext()).messageCommandite);

        // Without extras, benevole stays false.
        if(this.getIntent().getExtras() != null)
        {

            benevole = this.getIntent().getBooleanExtra("benevole" , false);
        }
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            case R.id.nextButton:
                // Continuing opens ChoixCommanditesActivity and passes on the same three extras
                // this screen received; this screen stays on the back stack.
                Intent intent = new Intent(this , ChoixCommanditesActivity.class);
                intent.putExtra("defi" , defiObject);
                intent.putExtra("info" , info);
                intent.putExtra("benevole" , benevole);
                PageStarter.startActivityEnter(this, intent);
        }
    }
}
