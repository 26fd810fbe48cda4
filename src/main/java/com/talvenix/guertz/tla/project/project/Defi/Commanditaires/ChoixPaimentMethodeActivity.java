/*
 * Offers card or cheque as the payment method. Either button forwards the challenge, the matching
 * constant as "choix" and a true "sponsor" flag to InformationPersonellesActivity. The back image
 * and the back key close this screen through PageStarter.
 */
package com.talvenix.guertz.tla.project.project.Defi.Commanditaires;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.InformationPersonellesActivity;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

/**
 * First sponsor step: the payment method. The choice goes on as "choix" to the sponsor's
 * information screen, which keeps it in the CommanditeInfoObject.
 */
public class ChoixPaimentMethodeActivity extends Activity implements View.OnClickListener {

    /** Values of "choix": a card payment goes through PaiementActivity, a cheque does not. */
    public static final String CARTE = "credit";
    /**
     * Any value other than CARTE, this one included, makes ChoixCommanditesActivity register the
     * gift without a card screen.
     */
    public static final String CHEQUE = "cheque";

    DefiObject defi;
    Button carte, cheque;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_paiment_methode);
        defi = (DefiObject) this.getIntent().getSerializableExtra("defi");

        carte = (Button) findViewById(R.id.carte_btn);
        cheque = (Button) findViewById(R.id.cheque_btn);
        back = (ImageView) findViewById(R.id.back_iv);
        carte.setOnClickListener(this);
        cheque.setOnClickListener(this);
        back.setOnClickListener(this);
        // The title and both buttons get the regular font.
        ModifyFonts.SetRegularToTextViews(this, (TextView) findViewById(R.id.titlepage_tv), carte, cheque);
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        // Views without a matching case do nothing; only these three views have this listener.
        switch (v.getId()) {
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            case R.id.carte_btn:
                suivant(CARTE);
                break;
            case R.id.cheque_btn:
                suivant(CHEQUE);
                break;
        }
    }

    private void suivant(String choix) {
        Intent intent = new Intent(this, InformationPersonellesActivity.class);
        intent.putExtra("defi", defi);
        intent.putExtra("choix", choix);
        intent.putExtra("sponsor", true);
        PageStarter.startActivityEnter(this, intent);
    }
}
