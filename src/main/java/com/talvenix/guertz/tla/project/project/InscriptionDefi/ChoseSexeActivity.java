/*
 * Asks a registrant to pick a gender, then opens a T-shirt selection screen. The "type" extra
 * decides which screen opens: "particulier" opens the participant screen, and any other value
 * opens the volunteer screen. The "type" extra also sets the volunteer flag, and both are read in
 * onCreate before any tap is handled. Each tap forwards the challenge, a gender letter and that
 * flag, so the next screen receives the same data whichever gender is chosen.
 */
package com.talvenix.guertz.tla.project.project.InscriptionDefi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.ChoixTshirtBenevoleActivity;
import com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.ChoixTshirtParticipantActivity;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class ChoseSexeActivity extends Activity implements View.OnClickListener{

    ImageView close;
    RelativeLayout homme , femme;
    /**
     * Registration kind as sent by InscriptionTypeActivity, either "particulier" or "benevole";
     * onClick compares it to "particulier" to choose the next screen.
     */
    String type;
    DefiObject defi;
    /**
     * True only when the "type" extra equals "benevole". For example, a "particulier" registrant
     * gets false, and that value is forwarded to the T-shirt screen.
     */
    boolean benevole;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_sexe);
        // The challenge is only carried through to the next screen, never read here.
        defi = (DefiObject) this.getIntent().getSerializableExtra("defi");
        this.type = this.getIntent().getStringExtra("type");


        homme = (RelativeLayout)this.findViewById(R.id.relativeLayout1);
        homme.setOnClickListener(this);

        femme = (RelativeLayout)this.findViewById(R.id.relativeLayout11);
        femme.setOnClickListener(this);
        ModifyFonts.SetLightToTextViews(this, (TextView) findViewById(R.id.textView1) , (TextView) findViewById(R.id.homme_tv) , (TextView) findViewById(R.id.femme_tv));
        // When the intent has no extras, benevole keeps its default of false.
        if (this.getIntent().getExtras() != null)
        {
            benevole = this.getIntent().getStringExtra("type").equals("benevole");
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
            // The first layout is the male choice and sends gender "M".
            case R.id.relativeLayout1:
                // Any type other than "particulier", including "benevole", takes the else branch
                // to the volunteer T-shirt screen.
                if(this.type.equals("particulier"))
                {
                    Intent intent = new Intent(ChoseSexeActivity.this, ChoixTshirtParticipantActivity.class);
                    intent.putExtra("defi", defi);
                    intent.putExtra("gender", "M");
                    intent.putExtra("benevole" , benevole);
                    PageStarter.startActivityEnter(ChoseSexeActivity.this, intent);

                }
                else
                {
                    Intent intent = new Intent(ChoseSexeActivity.this, ChoixTshirtBenevoleActivity.class);
                    intent.putExtra("defi", defi);
                    intent.putExtra("gender","M");
                    intent.putExtra("benevole" , benevole);
                    PageStarter.startActivityEnter(ChoseSexeActivity.this, intent);
                }
                break;
            // The second layout is the female choice and mirrors the male branch with gender "F".
            case R.id.relativeLayout11:
                if(this.type.equals("particulier"))
                {
                    Intent intent = new Intent(ChoseSexeActivity.this, ChoixTshirtParticipantActivity.class);
                    intent.putExtra("defi", defi);
                    intent.putExtra("gender","F");
                    intent.putExtra("benevole" , benevole);
                    PageStarter.startActivityEnter(ChoseSexeActivity.this, intent);
                }
                else
                {
                    Intent intent = new Intent(ChoseSexeActivity.this, ChoixTshirtBenevoleActivity.class);
                    intent.putExtra("defi", defi);
                    intent.putExtra("gender","F");
                    intent.putExtra("benevole" , benevole);
                    PageStarter.startActivityEnter(ChoseSexeActivity.this, intent);
                }
                break;
        }
    }
}
