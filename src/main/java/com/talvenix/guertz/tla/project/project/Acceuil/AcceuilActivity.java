/*
 * Builds a welcome screen entirely in code through ManualUI, placing a cropped top image, a
 * description text and three tappable controls at positions scaled from a design size. On creation
 * it empties the "UserInfo" preferences and reads the "validated" extra, which defaults to true.
 * When that extra is false, the ForceUpdate alert is shown at once and again on any tap, instead
 * of navigating. The three controls open the sign-up page, the login page, or the home page as a
 * guest; the guest path also records "invite" = true in the same preferences editor.
 */
package com.talvenix.guertz.tla.project.project.Acceuil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Inscription.InscriptionPartie1Activity;
import com.talvenix.guertz.tla.project.project.Login.ConnexionOneActivity;
import com.talvenix.guertz.tla.project.project.Login.ForceUpdate;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.ManualUI;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class AcceuilActivity extends AppCompatActivity {

    /**
     * Opened once in onCreate and kept as a field so the guest click listener can write the
     * "invite" flag into it later.
     */
    SharedPreferences.Editor ed;
    ForceUpdate update;
    /**
     * Overwritten from the intent in onCreate. Each click listener reads it at click time, not
     * when the listener is created.
     */
    boolean validated = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing and applying wipes every key of "UserInfo" (token, name, image, invite) each
        // time this screen is created. A new choice therefore starts without the previous
        // session's values.
        ed = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
        ed.clear();
        ed.apply();
        update = new ForceUpdate();

        // A missing extra counts as validated, so a plain launch shows no update alert.
        validated = getIntent().getBooleanExtra("validated", true);


        final ManualUI ui = new ManualUI(this);
        ui.setDesignSize(ManualUI.DESIGN_WIDTH, ManualUI.DESIGN_HEIGHT);
        ui.setManualView((int) ui.rw(ManualUI.DESIGN_WIDTH), (int) ui.rh(ManualUI.DESIGN_HEIGHT));
        ui.setBackgroundColor(Color.WHITE);

        // The three setup calls must keep this order. Each one positions its first view from
        // ui.getLastElementY(), which depends on the views added before it.
        setupImageTop(ui, getResources().getDrawable(R.drawable.tla_mosaic));
        setupTextView(ui);
        setupButtonButton(ui);

        if(!validated)
        {
            update.alert(this);
        }
    }

    public void setupImageTop(ManualUI ui, Drawable draw)
    {
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageDrawable(draw);
        // Spans the full scaled design width and 349 design units of height. CENTER_CROP fills
        // that box without distortion by cutting off the overflow.
        ui.setPosition(image, 0, 0, ui.rw(ManualUI.DESIGN_WIDTH), ui.rh(349f));
        ui.addView(image);
    }

    public void setupTextView(final ManualUI ui)
    {
        TextView description = new TextView(this);
        // Placed 28.5 design units below the last element's Y, which at this point comes from the
        // top image.
        ui.setPosition(description, ui.rw(25), ui.getLastElementY() + ui.rh(28.5f), ui.rw(325), ui.rh(140f));
        description.setText("Découvrez nos projets, articles, notre Défi 5-10km et sans oublier notre jeu du mois");
        description.setTextColor(0xff171616);
        ui.setFont(description, "Ubuntu-Bold");
        // The size is in raw pixels taken from ui.rw, so the text scales with screen width like
        // the layout does.
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX,ui.rw(28f));
        ui.addView(description);
    }

    public void setupButtonButton(final ManualUI ui)
    {
        final AcceuilActivity ref = this;

        Button button = new Button(ref);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(ui.rw(5));
        button.setText("S'inscrire");
        shape.setColor(0xffA94B07);
        button.setTextColor(Color.WHITE);
        button.setBackground(shape);
        // Positioned 40 design units below the last element's Y, which here comes from the
        // description text.
        ui.setPosition(button, ui.rw(17), ui.getLastElementY() + ui.rh(40f), ui.rw(155), ui.rh(41f));
        ui.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validated)
                {
                    update.alert(ui.getAppReference());
                }
                else
                {
                    PageStarter.startActivityEnter(ui.getAppReference(),new Intent(ui.getAppReference(), InscriptionPartie1Activity.class));
                }
            }
        });


        TextView button2 = new TextView(ref);

        // X starts 17 design units past the button's right edge (ui.maxX). Y subtracts 29 design
        // units from the last element's Y, which now comes from the button just added.
        ui.setPosition(button2, ui.maxX(button) + ui.rw(17), ui.getLastElementY() - ui.rh(29), ui.rw(95), ui.rh(17));
        button2.setText("Se connecter");
        button2.setTextColor(0xff303841);
        ui.setFont(button2, "Ubuntu-Regular");
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ui.rw(15));
        ui.addView(button2);

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validated)
                {
                    update.alert(ui.getAppReference());
                }
                else
                {
                    PageStarter.startActivityEnter(ui.getAppReference(),new Intent(ui.getAppReference(), ConnexionOneActivity.class));
                }
            }
        });


        TextView button3 = new TextView(ref);

        // Uses the last element's Y unchanged, which now comes from "Se connecter", with a 5-unit
        // gap to its right.
        ui.setPosition(button3, ui.maxX(button2) + ui.rw(5), ui.getLastElementY() , ui.rw(85), ui.rh(39f));
        button3.setText("Non merci");
        button3.setGravity(Gravity.CENTER);
        button3.setTextColor(0xff999999);
        ui.setFont(button3, "Ubuntu-Regular");
        button3.setTextSize(TypedValue.COMPLEX_UNIT_PX,ui.rw(12));
        ui.addView(button3);

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!validated)
                {
                    update.alert(ui.getAppReference());
                }
                else
                {
                    // The guest flag is written into the same editor that was cleared in onCreate.
                    // commit writes it synchronously; the articles page reads "invite" to switch
                    // into guest mode.
                    PageStarter.startActivityEnter(ui.getAppReference(),new Intent(ui.getAppReference(), HomeActivity.class));
                    ed.putBoolean("invite", true);
                    ed.commit();
                }
            }
        });
    }
}
