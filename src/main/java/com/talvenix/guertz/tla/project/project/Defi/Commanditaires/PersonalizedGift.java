/*
 * Lets a sponsor type a custom dollar amount for a challenge and send it. onCreate reads the
 * sponsor info, the challenge and a credit flag from the launching intent, sets up a manually
 * positioned layout, then builds the title, amount field, dollar sign, divider and send button. On
 * a tap, the field text is parsed. A positive amount either opens PaiementActivity with the
 * amount, challenge and info as extras, or starts a RegisterGift request directly, depending on
 * the credit flag.
 */
package com.talvenix.guertz.tla.project.project.Defi.Commanditaires;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.CommanditeInfoObject;
import com.talvenix.guertz.tla.project.project.Requests.RegisterGift;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.ManualUI;

public class PersonalizedGift extends AppCompatActivity{

    /**
     * The true default never lasts, because onCreate overwrites it from the intent.
     */
    boolean credit_payment = true;

    CommanditeInfoObject info;
    DefiObject defiObject;
    PackagesObject packages;

    //techical variables
    private boolean remove_zero = false;
    private boolean humanInterac = true;
    SharedPreferences.Editor ed ;




    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent, so info and defiObject can
        // be null and are passed on unchecked.
        info = (CommanditeInfoObject)getIntent().getSerializableExtra("info");
        defiObject = (DefiObject)getIntent().getSerializableExtra("defi");
        // A missing "credit" extra yields false, which sends the gift straight to RegisterGift
        // instead of the payment screen.
        credit_payment = getIntent().getBooleanExtra("credit", false);
        final ManualUI ui = new ManualUI(PersonalizedGift.this);
        ui.setDesignSize(ui.DESIGN_WIDTH,ui.DESIGN_HEIGHT);
        ui.setManualView((int)ui.rw(ui.DESIGN_WIDTH),(int)ui.rh(ui.DESIGN_HEIGHT));
        ui.setBackgroundColor(Color.WHITE);
        setTitle(R.string.payementCommanditaire);
        setupPersonalizedAmount(ui);

    }

    public void setupPersonalizedAmount(final ManualUI ui){

        TextView tv = new TextView(this);
        ui.setPosition(tv, ui.rw(0), ui.rh(28.5f), ui.rw(ui.DESIGN_WIDTH), ui.rh(140));
        tv.setText(R.string.payementCommanditaire);
        tv.setTextColor(0xff171616);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        ui.setFont(tv, "Ubuntu-Bold");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui.rw(14));
        ui.addView(tv);

        final EditText amount = new EditText(this);
        amount.setPadding(0,0,0,0);
        ui.setPosition(amount, ui.rw(63), ui.rh(144), ui.rw(250), ui.rh(45));
        amount.setGravity(Gravity.CENTER);
        amount.setTextColor(0xff777777);
        ui.setFont(amount, "Ubuntu-Regular");
        amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui.rw(40));
        // The hint is only a placeholder. An empty field fails to parse and shows the toast rather
        // than sending 20.
        amount.setHint("20");
        amount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ui.addView(amount);

        TextView dolar = new TextView(this);
        // Sits at the amount field's right edge and top, so the sign follows the typed number's
        // row.
        ui.setPosition(dolar, ui.maxX(amount), amount.getY(), ui.rw(20), ui.rh(45));
        dolar.setText("$");
        dolar.setTextColor(0xff777777);
        ui.setFont(dolar, "Ubuntu-Regular");
        dolar.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui.rw(40));
        ui.addView(dolar);

        ui.createHR(ui.rw(63), ui.rh(199), ui.rw(250), ui.rh(1), 0xffe7e8e9);

        Button send = new Button(this);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(ui.rw(5));
        send.setText("Envoyer");
        gd.setColor(0xffa94b07);
        send.setTextColor(Color.WHITE);
        send.setBackground(gd);
        // The left edge uses integer division: 155/2 is 77, so x is DESIGN_WIDTH/2 minus 77 for a
        // width of 155. The top is 86 design units above the bottom.
        ui.setPosition(send, ui.rw(ui.DESIGN_WIDTH/2-155/2), ui.rh(ui.DESIGN_HEIGHT-86), ui.rw(155), ui.rh(41));

        ui.addView(send);

        send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // credit payment goes through the payment screen, otherwise the gift is registered directly
                if(credit_payment){
                    // The a > 0 test also rejects the -1 that getAmount returns on bad input, so
                    // nothing is sent after the toast. Zero is dropped silently.
                    float a = getAmount(amount);
                    if(a > 0){
                        Intent i = new Intent(ui.getAppReference(), PaiementActivity.class);
                        i.putExtra("gift_amount", a);
                        i.putExtra("gift",true);
                        i.putExtra("defi", defiObject);
                        i.putExtra("info", info);
                        startActivity(i);
                    }
                }
                else{
                    float a = getAmount(amount);
                    if(a > 0){
                        new RegisterGift(ui.getAppReference(), defiObject, a, info, "").execute();
                    }
                }

            }
        });
    }

    /**
     * Strips every "$" before parsing, so "20$" gives 20.0 and "12.5" gives 12.5. Any parse
     * failure shows a toast and returns -1 as a sentinel that callers must treat as invalid.
     */
    private float getAmount(EditText text){
        try {
            return Float.parseFloat(text.getText().toString().replaceAll("[$]+", ""));
        }catch (Exception e){
            Toast.makeText(this, "Veuillez entrer un nombre", Toast.LENGTH_SHORT).show();
            return -1;
        }

    }

}
