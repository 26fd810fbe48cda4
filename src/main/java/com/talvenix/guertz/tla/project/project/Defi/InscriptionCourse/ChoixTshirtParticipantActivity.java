/*
 * Lets a participant choose one of two distance buttons, one of two type buttons and one of six
 * size buttons for a challenge, then passes those choices to the payment screen. onCreate reads
 * the challenge ("defi") and a gender string from the launching Intent, shows the image of the
 * first T-shirt entry for that gender, routes every button to the single onClick handler and
 * applies fonts. onClick keeps the pairs and the size group mutually exclusive through one boolean
 * flag per button, painting a chosen button orange with white text and every other one white with
 * the text colour. On confirm, checkTaille and checkType turn the flags into a size code and two
 * 0/1 codes. Those codes are matched against the challenge's events and T-shirts before
 * PaiementActivity is started with the results.
 */
package com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.PaiementActivity;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Defi.Event_Object;
import com.talvenix.guertz.tla.project.project.Defi.Tshit.TshirtObject;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.ArrayList;

/**
 * The activity is its own click listener, so every button id is routed through one switch in
 * onClick. All screen state lives in the fields below and is reset only in onCreate.
 */
public class ChoixTshirtParticipantActivity extends Activity implements View.OnClickListener {

    ImageView back;
    /**
     * Shows the value returned by defi.getCost(), set once in onCreate.
     */
    TextView price;
    /**
     * Selectable buttons in the same order as the flags on the next line, so cinqkm pairs with
     * Ccinq, dixKm with Cdix, and so on through xxlarge and Cxxlarge; confirm has no flag.
     */
    Button cinqkm,dixKm,course,marche,petit,xpetit,medium,large,xlarge,xxlarge,confirm;
    /**
     * One flag per selectable button, true while that button is painted as chosen. The size
     * handlers keep at most one size flag true. Once either button of a pair has been tapped,
     * exactly one of that pair stays true.
     */
    boolean Ccinq,Cdix,Ccourse,Cmarche,Cpetit,Cxpetit,Cmedium,Clarge,Cxlarge,Cxxlarge;
    DefiObject defi;
    String gender;
    /**
     * Codes written by checkType on confirm: km is 1 for the course button and 0 for marche,
     * parcour is 0 for cinqkm and 1 for dixKm. Being int fields they start at 0 and keep their
     * last value between confirms.
     */
    int km;int parcour;
    ArrayList<Boolean> selected;
    /**
     * Size code written by checkTaille ("XS", "S", "M", "L", "XL" or "XXL"). It is assigned only
     * when a size flag is true, so a confirm with no size chosen leaves whatever value it already
     * held.
     */
    String selectedTaille;
    /**
     * First set in onCreate to the first T-shirt whose gender equals the Intent's gender. On
     * confirm it is replaced by the first entry matching both the chosen size and that gender, and
     * it is left unchanged if none matches.
     */
    TshirtObject tshirt;
    /**
     * Event handed to the payment screen; it stays null until a confirm finds a match, and a later
     * confirm with no match keeps the earlier one.
     */
    Event_Object event;
    /**
     * Shows the picture of the T-shirt chosen in onCreate.
     */
    ImageView image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choix_tshit_participant);
        // The challenge arrives as a Serializable extra under "defi" and the gender as a string
        // under "gender". Both are read again on every confirm, for the event and T-shirt
        // searches.
        defi = (DefiObject)getIntent().getSerializableExtra("defi");
        gender = getIntent().getStringExtra("gender");

        // Linear scan that keeps the first T-shirt whose gender equals the extra under
        // String.equals, so case and spelling must match exactly. The break stops at the first
        // match when several sizes share a gender.
        for (int i = 0; i <defi.getTshirt().size() ; i++) {
            if (defi.getTshirt().get(i).getGender().equals(gender))
            {
                tshirt =defi.getTshirt().get(i);
                break;
            }
        }

        image = (ImageView)findViewById(R.id.chandail_iv);
        // Picasso loads the image asynchronously into the view. The picture shown is that of the
        // first gender match and is not reloaded when a different size is picked later.
        Picasso.with(this).load(tshirt.getImage()).into(image);


        selected = new ArrayList<Boolean>();
        // Empty size code until checkTaille assigns one on a confirm with a size chosen.
        selectedTaille ="";
        // All flags start false, so no button is highlighted on entry, and the first tap on any
        // button takes its "not chosen" branch.
        Ccourse=false; Cdix=false; Ccinq=false;Cmarche=false;Cxpetit=false; Cpetit=false;Cmedium=false;Clarge=false;Cxlarge=false;Cxxlarge=false;

        // These lookups must follow setContentView, because findViewById searches the layout that
        // call inflated.
        cinqkm = (Button)findViewById(R.id.cinq_btn);
        dixKm = (Button)findViewById(R.id.dix_btn);
        course= (Button)findViewById(R.id.course_btn);
        marche= (Button)findViewById(R.id.marche_btn);
        petit = (Button)findViewById(R.id.petit_btn);
        xpetit = (Button)findViewById(R.id.xpetit_btn);
        medium = (Button)findViewById(R.id.medium_btn);
        large = (Button)findViewById(R.id.large_btn);
        xlarge = (Button)findViewById(R.id.xlarge_btn);
        xxlarge = (Button)findViewById(R.id.xxlarge_btn);
        confirm=(Button)findViewById(R.id.confirm_btn);


        back= (ImageView)findViewById(R.id.back_iv);
        price = (TextView)findViewById(R.id.price_tv);
        // The price is set once here from the challenge and is not changed by any later choice on
        // this screen.
        price.setText(defi.getCost());

        // Every selectable button, confirm and the back image share this activity as listener, so
        // the switch on the view id in onClick decides what each tap does.
        cinqkm.setOnClickListener(this);
        dixKm.setOnClickListener(this);
        course.setOnClickListener(this);
        marche.setOnClickListener(this);

        medium.setOnClickListener(this);
        petit.setOnClickListener(this);
        xpetit.setOnClickListener(this);
        large.setOnClickListener(this);
        xlarge.setOnClickListener(this);
        xxlarge.setOnClickListener(this);

        confirm.setOnClickListener(this);
        back.setOnClickListener(this);

        // Labels and all ten selectable buttons go to the regular-font helper; the confirm button
        // is passed separately to the bold one.
        ModifyFonts.SetRegularToTextViews(this,(TextView)findViewById(R.id.titlepage_tv),
                (TextView)findViewById(R.id.type_tv),(TextView)findViewById(R.id.distance_tv),
                (TextView)findViewById(R.id.tshirt_tv),(TextView)findViewById(R.id.condition_tv),
                (TextView)findViewById(R.id.price_tv),(TextView)findViewById(R.id.textView19),
                (TextView)findViewById(R.id.condition_tv),cinqkm,dixKm,marche,course,petit,xpetit,medium,large,xlarge,xxlarge);

        ModifyFonts.SetBoldToTextViews(this,(TextView)findViewById(R.id.confirm_btn));
    }

    @Override
    public void onBackPressed() {
        // The hardware back key uses the same PageStarter.finish call as the back image in
        // onClick, so both exits leave the screen the same way.
        PageStarter.finish(this);
    }

    /**
     * Dispatches on the tapped view's id. In the distance and type pairs, tapping the unchosen
     * button selects it and tapping the chosen one moves the choice to its partner, so neither
     * pair is ever left empty after a tap. In the size group, tapping an unchosen size selects it
     * and clears the other five, while tapping the chosen size clears the whole group. For
     * example, with M chosen, tapping L sets Clarge true and Cmedium false, and tapping L again
     * leaves no size chosen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {//distance
            // Back image: same exit as onBackPressed.
            case R.id.back_iv: PageStarter.finish(this);
                break;
            case R.id.cinq_btn:
                // Unchosen cinqkm: highlight it and un-highlight dixKm. The else branch runs when
                // cinqkm was already chosen and hands the choice to dixKm instead of leaving the
                // pair empty.
                if (!Ccinq)
                {
                    cinqkm.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    cinqkm.setTextColor(v.getResources().getColor(R.color.white));
                    Ccinq = true;
                    dixKm.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    dixKm.setTextColor(v.getResources().getColor(R.color.text));
                    Cdix=false;
                }
                else
                {
                    cinqkm.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    cinqkm.setTextColor(v.getResources().getColor(R.color.text));
                    Ccinq = false;
                    dixKm.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    dixKm.setTextColor(v.getResources().getColor(R.color.white));
                    Cdix=true;
                }
                break;
            case R.id.dix_btn:
                // Mirror of the cinqkm case with the roles swapped, so Ccinq and Cdix always end
                // opposite after a tap on either button.
                if (!Cdix){
                    dixKm.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    dixKm.setTextColor(v.getResources().getColor(R.color.white));
                    Cdix=true;
                    cinqkm.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    cinqkm.setTextColor(v.getResources().getColor(R.color.text));
                    Ccinq = false;
                }else{
                    dixKm.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    dixKm.setTextColor(v.getResources().getColor(R.color.text));
                    Cdix=false;
                    cinqkm.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    cinqkm.setTextColor(v.getResources().getColor(R.color.white));
                    Ccinq = true;
                }
                break;
            case R.id.course_btn:
                // Same pairing rule for course and marche: after any tap on either, exactly one of
                // Ccourse and Cmarche is true, which is what checkType relies on to set km.
                if (!Ccourse)
                {
                    course.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    course.setTextColor(v.getResources().getColor(R.color.white));
                    Ccourse = true;
                    marche.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    marche.setTextColor(v.getResources().getColor(R.color.text));
                    Cmarche=false;
                }
                else
                {
                    course.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    course.setTextColor(v.getResources().getColor(R.color.text));
                    Ccourse = false;
                    marche.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    marche.setTextColor(v.getResources().getColor(R.color.white));
                    Cmarche=true;
                }
                break;
            case R.id.marche_btn:
                // Mirror of the course case, leaving Cmarche and Ccourse opposite.
                if (!Cmarche)
                {
                    marche.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    marche.setTextColor(v.getResources().getColor(R.color.white));
                    Cmarche = true;
                    course.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    course.setTextColor(v.getResources().getColor(R.color.text));
                    Ccourse=false;
                }
                else
                {
                    marche.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    marche.setTextColor(v.getResources().getColor(R.color.text));
                    Cmarche = false;
                    course.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    course.setTextColor(v.getResources().getColor(R.color.white));
                    Ccourse=true;
                }
                break;

            case R.id.petit_btn:
                // Selecting petit repaints the other five sizes white and clears their flags, so
                // checkTaille sees only one true size flag.
                if (!Cpetit)
                {
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    petit.setTextColor(v.getResources().getColor(R.color.white));
                    Cpetit = true;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                else
                {
                    // Tapping the chosen size again clears it and the rest, leaving no size
                    // chosen; a confirm then keeps the previous selectedTaille.
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit = false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                break;
            case R.id.xpetit_btn:
                // Same group rule for xpetit: choosing it clears the other five sizes, and tapping
                // it again clears all six.
                if (!Cxpetit)
                {
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    xpetit.setTextColor(v.getResources().getColor(R.color.white));
                    Cxpetit = true;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                else
                {
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit = false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                break;
            case R.id.medium_btn:
                // Same group rule for medium: choosing it clears the other five sizes.
                if (!Cmedium)
                {
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    medium.setTextColor(v.getResources().getColor(R.color.white));
                    Cmedium = true;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                else
                {
                    // Clarge is not assigned in this branch, but it is already false here. When
                    // Cmedium became true Clarge was cleared, and Clarge can only become true
                    // again through the large case, which clears Cmedium.
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium = false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                break;
            case R.id.large_btn:
                // Same group rule for large: choosing it clears the other five sizes, and a second
                // tap clears all six.
                if (!Clarge)
                {
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    large.setTextColor(v.getResources().getColor(R.color.white));
                    Clarge = true;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                else
                {
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge = false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium = false;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                break;
            case R.id.xlarge_btn:
                // Same group rule for xlarge.
                if (!Cxlarge)
                {
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    xlarge.setTextColor(v.getResources().getColor(R.color.white));
                    Cxlarge = true;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                else
                {
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge = false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge=false;
                }
                break;
            case R.id.xxlarge_btn:
                // Same group rule for xxlarge.
                if (!Cxxlarge)
                {
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.white));
                    Cxxlarge = true;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                }
                else
                {
                    xxlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxxlarge = false;
                    xlarge.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(v.getResources().getColor(R.color.text));
                    Cxlarge=false;
                    large.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(v.getResources().getColor(R.color.text));
                    Clarge=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                    petit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(v.getResources().getColor(R.color.text));
                    Cpetit=false;
                    xpetit.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(v.getResources().getColor(R.color.text));
                    Cxpetit=false;
                    medium.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(v.getResources().getColor(R.color.text));
                    Cmedium=false;
                }
                break;
            case R.id.confirm_btn:
                // checkTaille must run before the T-shirt search and checkType before the event
                // search, because both searches read the fields those two methods write.
                checkTaille();
                checkType();
                // Picks the first event whose getCercuittype() equals km and whose getRace()
                // equals parcour. Example: with course and dixKm chosen, checkType gives km = 1
                // and parcour = 1, so only an event with both values 1 matches. A pair never
                // tapped leaves its code at 0 or at the value from an earlier confirm.
                for (int i = 0; i < defi.getEvent_objects().size(); i++) {

                   if (defi.getEvent_objects().get(i).getCercuittype() == km && defi.getEvent_objects().get(i).getRace() == parcour)
                   {
                       event = defi.getEvent_objects().get(i);
                       // Logs the two codes and the matched event's id under the EVENTWATCHER tag,
                       // only when a match is found.
                       Log.e("EVENTWATCHER","km = "+km+" & parcour = "+parcour+ " & event = "+event.getId());

                       break;
                   }
                }
                // Re-selects the T-shirt by both size and gender. If no entry matches both, tshirt
                // keeps the gender match from onCreate or from an earlier confirm.
                for (int i = 0; i < defi.getTshirt().size(); i++) {
                    if (defi.getTshirt().get(i).getSize().equals(selectedTaille) && defi.getTshirt().get(i).getGender().equals(gender))
                    {
                        tshirt = defi.getTshirt().get(i);
                        break;
                    }
                }
                // The payment screen receives the whole challenge, both codes, a participant flag
                // of true, and the chosen T-shirt and event. The event is null if no confirm has
                // matched one yet.
                Intent i = new Intent(this, PaiementActivity.class);
                i.putExtra("defi",defi);
                i.putExtra("parcour",parcour);
                i.putExtra("km",km);
                i.putExtra("participant",true);
                i.putExtra("tshirt",tshirt);
                i.putExtra("event",event);
                // Launched through PageStarter rather than startActivity directly. There is no
                // break after it because this is the last case.
                PageStarter.startActivityEnter(this,i);
        }
    }


    /**
     * Maps the pair flags to the two codes. Each assignment fires only for a true flag, so a pair
     * with neither button chosen keeps its previous value. Because the handlers never leave both
     * buttons of a pair true, the order of the four checks does not affect the result.
     */
    private void checkType() {
        if (Ccourse) km =1;
        if (Cmarche) km =0;
        if (Ccinq) parcour =0;
        if (Cdix)parcour =1;
    }


    /**
     * Translates the single true size flag to its code; for example, Clarge true gives "L". The
     * size handlers leave at most one flag true, so the order of the checks does not change the
     * result. With none true, selectedTaille is left as it was.
     */
    private void checkTaille( ) {

        if(Cxpetit){selectedTaille ="XS"; }
        if(Clarge){selectedTaille ="L";}
        if(Cpetit){selectedTaille ="S";}
        if(Cxlarge){selectedTaille ="XL";}
        if(Cxxlarge){selectedTaille ="XXL";}
        if(Cmedium){selectedTaille ="M";}

    }

    private void selectedtaille() {

    }
}
