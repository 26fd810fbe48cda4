/*
 * Lets the user choose how to join a challenge: as a participant, a volunteer or a sponsor.
 * Participants and volunteers both go to ChoseSexeActivity, differing only in the "type" string,
 * which that screen uses to pick the T-shirt flow and set its volunteer flag. Sponsors go straight
 * to the payment method screen with only the challenge. The challenge read in onCreate is
 * forwarded on every path.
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
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.ChoixPaimentMethodeActivity;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class InscriptionTypeActivity extends Activity implements View.OnClickListener {

    /**
     * Tappable rows, one for each way of joining; the sponsor row uses the id commandi_tv even
     * though it is a RelativeLayout.
     */
    RelativeLayout participant,benevole,commanditaire;
    ImageView close;
    DefiObject defi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription_type);
        defi = (DefiObject) this.getIntent().getSerializableExtra("defi");
        close = (ImageView)this.findViewById(R.id.back_iv);
        close.setOnClickListener(this);
        participant = (RelativeLayout)this.findViewById(R.id.participant_rl);
        participant.setOnClickListener(this);

        benevole = (RelativeLayout)this.findViewById(R.id.benevole_rl);
        benevole.setOnClickListener(this);

        commanditaire = (RelativeLayout)this.findViewById(R.id.commandi_tv);
        commanditaire.setOnClickListener(this);
        ModifyFonts.SetLightToTextViews(this, (TextView) findViewById(R.id.textView4));
        ModifyFonts.SetRegularToTextViews(this, (TextView) findViewById(R.id.text1) ,(TextView) findViewById(R.id.text2)
                ,(TextView) findViewById(R.id.text3));

    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            case R.id.participant_rl:
                Intent intent = new Intent(InscriptionTypeActivity.this , ChoseSexeActivity.class);
                // "particulier" must match the string ChoseSexeActivity compares against, or the
                // participant would land on the volunteer T-shirt screen.
                intent.putExtra("type", "particulier");
                intent.putExtra("defi" , defi);
                PageStarter.startActivityEnter(this , intent);
                break;
            case R.id.benevole_rl:
                Intent intent2 = new Intent(InscriptionTypeActivity.this , ChoseSexeActivity.class);
                // ChoseSexeActivity treats this value as the volunteer case and sets its volunteer
                // flag from it.
                intent2.putExtra("type", "benevole");
                intent2.putExtra("defi" , defi);
                PageStarter.startActivityEnter(this , intent2);
                break;
            case R.id.commandi_tv:
                Intent intent3 = new Intent(InscriptionTypeActivity.this , ChoixPaimentMethodeActivity.class);
                // The sponsor path carries no type or volunteer flag, only the challenge.
                intent3.putExtra("defi" , defi);
                PageStarter.startActivityEnter(this , intent3);
                break;
        }
    }
}
