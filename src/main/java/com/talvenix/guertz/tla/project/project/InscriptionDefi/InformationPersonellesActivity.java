/*
 * Collects and checks sponsor contact details, then packages them for the next step of
 * sponsorship.
 */
package com.talvenix.guertz.tla.project.project.InscriptionDefi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Requests.GetPackages;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

/**
 * Sponsor contact form. On valid input it builds a CommanditeInfoObject and passes it, with the
 * challenge and the volunteer flag, to the packages' disclaimer (MessageActivity), which leads to
 * the sponsorship selection screen.
 */
public class InformationPersonellesActivity extends AppCompatActivity implements View.OnClickListener {

    Button next;
    EditText nom , compagnie , courriel , numero;
    ImageView back;
    String paie;
    TextView entreprise;
    CommanditeInfoObject info;
    DefiObject defi;
    boolean sponsor;
    boolean benevole;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_personelles);

        // Both flags stay false when the intent carries no extras.
        if(this.getIntent().getExtras() != null)
        {
            sponsor = this.getIntent().getBooleanExtra("sponsor" , false);
            benevole = this.getIntent().getBooleanExtra("benevole" , false);
        }
        defi = (DefiObject) this.getIntent().getSerializableExtra("defi");

        // The payment choice made on the earlier screen, stored unchanged in the info object.
        paie = this.getIntent().getStringExtra("choix");

        nom = (EditText)findViewById(R.id.nomResponsable_et);
        compagnie = (EditText)findViewById(R.id.CompanyName_et);
        courriel = (EditText)findViewById(R.id.email_et);
        numero = (EditText)findViewById(R.id.phone_et);
        next = (Button)findViewById(R.id.nextButton);
        next.setOnClickListener(this);
        back = (ImageView)findViewById(R.id.back_iv);
        entreprise = (TextView)findViewById(R.id.entreprise_tv);

        back.setOnClickListener(this);

        ModifyFonts.SetLightToTextViews(this, nom,compagnie,courriel,numero);

        // A package request for this challenge is started as soon as the form is created, before
        // the user types anything.
        new GetPackages(this, defi).execute();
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
                // Nothing is built or sent until every field passes verify(); otherwise the user
                // only sees a short toast and stays on the form.
                if(verify())
                {
                    // The payment choice passes through unchanged alongside the four typed fields.
                    info = new CommanditeInfoObject(nom.getText().toString() , compagnie.getText().toString() , courriel.getText().toString() ,numero.getText().toString() ,paie);
                    Intent intent = new Intent(this, MessageActivity.class);
                    intent.putExtra("defi" , defi);
                    intent.putExtra("info" , info);
                    intent.putExtra("benevole" , benevole);
                    PageStarter.startActivityEnter(this ,intent);
                }
                else
                {
                    Toast.makeText(this, "Vous devez rentrez les informations", Toast.LENGTH_SHORT).show();
                }
        }

    }

    private boolean verify()
    {
        return nom.getText().toString().length() > 0 && compagnie.getText().toString().length() > 0 && isValidEmail(courriel.getText().toString()) && numero.getText().toString().length() > 0;
    }

    private static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
