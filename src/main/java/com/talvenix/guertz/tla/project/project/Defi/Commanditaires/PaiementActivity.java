/*
 * Reads the extras of both flows in onCreate, with missing ones falling back to false, 0 or null.
 * It fills the description and price lines for whichever flow is set. The pay button sends the
 * four card fields to CardPayments.createToken. The callback then starts the registration request
 * or the gift request with the card token, or shows a refusal toast. participant is checked before
 * gift, so with both set only the registration is sent; with neither set a token is made but
 * nothing is sent.
 */
package com.talvenix.guertz.tla.project.project.Defi.Commanditaires;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Defi.Event_Object;
import com.talvenix.guertz.tla.project.project.Defi.Tshit.TshirtObject;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.CommanditeInfoObject;
import com.talvenix.guertz.tla.project.project.Requests.RegesterParticipant;
import com.talvenix.guertz.tla.project.project.Requests.RegisterGift;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.Locale;

import payment.CardPayments;

/**
 * Card payment of a participant registration (extras defi, event, tshirt, participant, km, parcour)
 * or of a gift (gift, gift_amount, defi, info). The card goes to the payment service for a card
 * token; with a token the registration or the gift is sent, otherwise the payment is refused.
 */
public class PaiementActivity extends AppCompatActivity implements View.OnClickListener {

    boolean participant, gift;
    DefiObject defi;
    Event_Object event;
    TshirtObject tshirt;
    /** As ChoixTshirtParticipantActivity sets them: km is 1 for course, 0 for marche; parcour 0 for 5 km, 1 for 10 km. */
    int km, parcour;
    float montant;
    CommanditeInfoObject info;
    EditText carte, mois, annee, cvc;
    TextView description, prix;
    Button payer;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paiement);
        participant = getIntent().getBooleanExtra("participant", false);
        gift = getIntent().getBooleanExtra("gift", false);
        defi = (DefiObject) getIntent().getSerializableExtra("defi");
        event = (Event_Object) getIntent().getSerializableExtra("event");
        tshirt = (TshirtObject) getIntent().getSerializableExtra("tshirt");
        // Missing extras give 0, so a screen opened without them describes "Marcheur - 5 KM".
        km = getIntent().getIntExtra("km", 0);
        parcour = getIntent().getIntExtra("parcour", 0);
        montant = getIntent().getFloatExtra("gift_amount", 0);
        info = (CommanditeInfoObject) getIntent().getSerializableExtra("info");

        description = (TextView) findViewById(R.id.description_tv);
        prix = (TextView) findViewById(R.id.price_tv);
        carte = (EditText) findViewById(R.id.carte_et);
        mois = (EditText) findViewById(R.id.mois_et);
        annee = (EditText) findViewById(R.id.annee_et);
        cvc = (EditText) findViewById(R.id.cvc_et);
        payer = (Button) findViewById(R.id.payer_btn);
        back = (ImageView) findViewById(R.id.back_iv);
        payer.setOnClickListener(this);
        back.setOnClickListener(this);

        if (participant) {
            // Example: km 1 and parcour 1 give "Coureur - 10 KM"; any other km shows Marcheur, and
            // any other parcour shows 5 KM.
            description.setText((km == 1 ? "Coureur" : "Marcheur") + " - " + (parcour == 1 ? "10 KM" : "5 KM"));
            // The challenge's cost is shown as it comes, with no formatting.
            prix.setText(defi.getCost());
        } else {
            description.setText("Don au défi");
            // The French-Canadian locale writes a comma decimal, so 25.0 becomes "25,00 $".
            prix.setText(String.format(Locale.CANADA_FRENCH, "%.2f $", montant));
        }
        ModifyFonts.SetRegularToTextViews(this, (TextView) findViewById(R.id.titlepage_tv), description, prix, carte, mois, annee, cvc);
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            case R.id.payer_btn:
                // The text of each field is passed as typed, with no check on this side, so
                // CardPayments decides whether the card is valid.
                CardPayments.createToken(carte.getText().toString(), mois.getText().toString(), annee.getText().toString(),
                        cvc.getText().toString(), new CardPayments.Callback() {
                            @Override
                            public void onToken(String cardToken) {
                                if (participant) {
                                    // km and parcour serve only the description above; the
                                    // registration gets the event, the T-shirt and the token.
                                    new RegesterParticipant(PaiementActivity.this, event, tshirt, cardToken).execute();
                                } else if (gift) {
                                    // montant is the float from "gift_amount", and it is 0 when
                                    // that extra was missing.
                                    new RegisterGift(PaiementActivity.this, defi, montant, info, cardToken).execute();
                                }
                            }

                            @Override
                            public void onRefused(String reason) {
                                // The refusal reason is not shown; the toast text is the same for
                                // every refusal.
                                Toast.makeText(PaiementActivity.this, "Le paiement a été refusé", Toast.LENGTH_LONG).show();
                            }
                        });
                break;
        }
    }
}
