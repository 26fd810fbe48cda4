/*
 * Builds one button per package from the list held in ApplicationClass, and tags each button with
 * its list index. A tap is routed by that index and by the payment method stored in the
 * CommanditeInfoObject. The challenge and sponsor info from the intent are forwarded unchanged to
 * the next screen or to RegisterGift. Nothing is fetched here, so the list must be filled before
 * this screen starts; an empty list shows no buttons.
 */
package com.talvenix.guertz.tla.project.project.Defi.Commanditaires;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.CommanditeInfoObject;
import com.talvenix.guertz.tla.project.project.Requests.RegisterGift;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.ArrayList;

/**
 * Sponsorship packages loaded by GetPackages, one button each. The last one, "Don personnalisé",
 * opens PersonalizedGift; a package paid by card goes to PaiementActivity, any other is
 * registered at once with an empty card token.
 */
public class ChoixCommanditesActivity extends AppCompatActivity implements View.OnClickListener {

    DefiObject defi;
    CommanditeInfoObject info;
    ArrayList<PackagesObject> packages;
    LinearLayout liste;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_commandites);
        defi = (DefiObject) this.getIntent().getSerializableExtra("defi");
        info = (CommanditeInfoObject) this.getIntent().getSerializableExtra("info");
        // Read from the application object rather than from the intent.
        packages = ((ApplicationClass) getApplicationContext()).packages;

        back = (ImageView) findViewById(R.id.back_iv);
        back.setOnClickListener(this);
        liste = (LinearLayout) findViewById(R.id.packages_ll);
        // With three packages, indices 0 and 1 show "name - price $" and index 2 shows its name
        // alone.
        for (int i = 0; i < packages.size(); i++) {
            PackagesObject p = packages.get(i);
            Button b = (Button) getLayoutInflater().inflate(R.layout.package_item, liste, false);
            // The custom gift has no price of its own.
            b.setText(i == packages.size() - 1 ? p.getName() : p.getName() + " - " + p.getPrice() + " $");
            // The index stored here is what onClick reads back to find the package and to
            // recognise the last one.
            b.setTag(i);
            b.setOnClickListener(this);
            liste.addView(b);
        }
        ModifyFonts.SetRegularToTextViews(this, (TextView) findViewById(R.id.titlepage_tv));
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            PageStarter.finish(this);
            return;
        }
        // The back image has already returned above, so only package buttons reach this cast.
        int i = (Integer) v.getTag();
        // Calling equals on the constant keeps a null payment method from throwing; null and
        // cheque both count as not card.
        boolean credit = ChoixPaimentMethodeActivity.CARTE.equals(info.getPaiement());
        if (i == packages.size() - 1) {
            Intent intent = new Intent(this, PersonalizedGift.class);
            intent.putExtra("info", info);
            intent.putExtra("defi", defi);
            intent.putExtra("credit", credit);
            PageStarter.startActivityEnter(this, intent);
        } else if (credit) {
            Intent intent = new Intent(this, PaiementActivity.class);
            // The int price is cast because PaiementActivity reads "gift_amount" as a float extra,
            // so a 25 package arrives as 25.0.
            intent.putExtra("gift_amount", (float) packages.get(i).getPrice());
            intent.putExtra("gift", true);
            intent.putExtra("defi", defi);
            intent.putExtra("info", info);
            PageStarter.startActivityEnter(this, intent);
        } else {
            // Here the int price is passed as it is, where the card path sends it as a float
            // extra.
            new RegisterGift(this, defi, packages.get(i).getPrice(), info, "").execute();
        }
    }
}
