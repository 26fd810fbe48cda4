/*
 * Lets a volunteer pick a t-shirt size for a challenge and, on confirm, sends a registration
 * carrying the matching t-shirt. onCreate reads the challenge and a gender from the launching
 * intent and shows a preview image of the first t-shirt of that gender. It also wires six size
 * buttons, the back arrow and the confirm button to the single onClick. The size buttons act as a
 * single-choice group held in six boolean flags, and the orange or white background shows each
 * one's state. On confirm, definirChoix turns the flags into a size code in the static choix, and
 * definirTshirt finds the t-shirt with that code and the gender. RegisterVolunteer is then run
 * with that t-shirt, or a toast asks for a size.
 */
package com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Defi.Event_Object;
import com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.Taille.TailleAdapter;
import com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.Taille.TailleObject;
import com.talvenix.guertz.tla.project.project.Defi.Tshit.TshirtObject;
import com.talvenix.guertz.tla.project.project.Requests.RegisterVolunteer;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

/**
 * Every click on this screen lands in the one onClick below, which tells the views apart only by
 * their ids.
 */
public class ChoixTshirtBenevoleActivity extends Activity implements View.OnClickListener{

    /**
     * The challenge passed in the intent under the key defi. onCreate reads its t-shirt list
     * straight away, so the extra has to be present when the screen opens. The same list is
     * searched again at confirm for the final pick.
     */
    DefiObject defi;
    /**
     * Holds the preview t-shirt found in onCreate until confirm. definirTshirt then overwrites it
     * with the exact size and gender match, or with null.
     */
    TshirtObject tshirt;
    Event_Object event;
    /**
     * The confirm button, bound to confirm_btn. Its clicks reach the confirm case of onClick,
     * which runs definirChoix, definirTshirt and the registration in that order.
     */
    Button confirmer;

    Button petit, xpetit, medium, large, xlarge, xxlarge;
    TextView price;
    ImageView image;
    ImageView back;
    Button confirm;
    /**
     * The gender string taken from the intent extra of the same name. It is compared with each
     * t-shirt's gender both in the preview loop and in definirTshirt, so both searches use the
     * same gender.
     */
    String gender;
    boolean benevole;


    /**
     * Selection flags, one per size button, each true while its button shows the orange
     * background. Every select branch in onClick sets its own flag and clears the other five. A
     * deselect only runs when its own flag was the sole true one, so at most one flag is true at
     * any time.
     */
    boolean Cpetit, Cxpetit, Cmedium, Clarge, Cxlarge, Cxxlarge;
    /**
     * Static, so the last confirmed size outlives this activity and is shared by every instance.
     * When no size button is selected at confirm, definirChoix sets it to null, so no t-shirt
     * matches and nothing is registered.
     */
    public static String choix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_tshirt_benevole);

        // Both extras are read once, here. If no t-shirt in the list has a gender equal to this
        // value, the preview loop and definirTshirt both leave tshirt null.
        defi = (DefiObject) getIntent().getSerializableExtra("defi");
        gender = getIntent().getStringExtra("gender");

        // The confirm button is looked up as a TextView, which works because Button extends
        // TextView, so the bold font can be applied before the button is looked up again below.
        ModifyFonts.SetBoldToTextViews(this, (TextView)findViewById(R.id.confirm_btn));

        // Takes the first t-shirt whose gender equals the gender extra, only to show a preview
        // image. No size is chosen yet. At confirm, definirTshirt replaces it with the entry
        // matching both size and gender, or with null when none matches.
        for(int i=0; i<defi.getTshirt().size(); i++){
            if(defi.getTshirt().get(i).getGender().equals(gender)){
                tshirt = defi.getTshirt().get(i);
                break;
            }
        }

        // All six size buttons share this activity as their listener, so onClick separates them
        // only by id. A new size would need a button here, a flag, a switch case and a code in
        // definirChoix.
        petit = (Button)findViewById(R.id.petit_btn);
        xpetit = (Button)findViewById(R.id.xpetit_btn);
        medium = (Button)findViewById(R.id.medium_btn);
        large = (Button)findViewById(R.id.large_btn);
        xlarge = (Button)findViewById(R.id.xlarge_btn);
        xxlarge = (Button)findViewById(R.id.xxlarge_btn);

        medium.setOnClickListener(this);
        petit.setOnClickListener(this);
        xpetit.setOnClickListener(this);
        large.setOnClickListener(this);
        xlarge.setOnClickListener(this);
        xxlarge.setOnClickListener(this);

        // Target view for the preview image of the t-shirt found in the gender loop above.
        image = (ImageView)findViewById(R.id.tshirt_iv);

        try {
            // If no t-shirt of the gender was found, tshirt is null and this call throws. The
            // empty catch absorbs that and any other failure, so the screen still opens, just
            // without a preview image.
            Picasso.with(this).load(tshirt.getImage()).into(image);
        } catch(Exception e){
        }

        confirmer = (Button)findViewById(R.id.confirm_btn);
        confirmer.setOnClickListener(this);

        // The back arrow and the hardware back key both end the screen through PageStarter.finish,
        // so they leave in the same way.
        back = (ImageView)findViewById(R.id.back_iv);
        back.setOnClickListener(this);

        // The size list lives on the application object, so it outlives this activity. The isEmpty
        // check fills it only on the first opening, with six entries from X-Petit to XX-Large,
        // each built with false. Later openings reuse those entries instead of appending six more
        // each time.
        if(((ApplicationClass)getApplicationContext()).taille.isEmpty()){
            ((ApplicationClass)getApplicationContext()).taille.add(new TailleObject("X-Petit", false));
            ((ApplicationClass)getApplicationContext()).taille.add(new TailleObject("Petit", false));
            ((ApplicationClass)getApplicationContext()).taille.add(new TailleObject("Medium", false));
            ((ApplicationClass)getApplicationContext()).taille.add(new TailleObject("Large", false));
            ((ApplicationClass)getApplicationContext()).taille.add(new TailleObject("X-Large", false));
            ((ApplicationClass)getApplicationContext()).taille.add(new TailleObject("XX-Large", false));
        }

        // Builds a TailleAdapter over the application-wide size list filled above, with this
        // activity as the second argument.
        RecyclerView recyclerview = (RecyclerView)findViewById(R.id.list_rv);
        TailleAdapter adapter = new TailleAdapter(((ApplicationClass) getApplicationContext()).taille, this);
    }

    @Override
    public void onBackPressed() {
        // Calls PageStarter.finish instead of super.onBackPressed, so the back key takes the same
        // exit as the back arrow handled in onClick.
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View view) {

        // Each size button toggles itself; selecting one clears all the others
        switch(view.getId()){
            // Leaves the screen without registering. Nothing from the current selection is sent.
            case R.id.back_iv:
                PageStarter.finish(this);
                break;

            case R.id.petit_btn:

                // Toggle. An unselected button becomes the only selected one, and a selected one
                // is cleared. For example, tapping Petit then Medium leaves only Cmedium true, and
                // tapping Medium again clears it, so confirm shows the toast.
                if(!Cpetit){

                    // An orange background with white text marks the chosen size, and the
                    // white_button_taille background with the text colour marks an unchosen one.
                    // The look and the flag are set together, so what the user sees matches what
                    // definirChoix will read.
                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    petit.setTextColor(view.getResources().getColor(R.color.white));
                    Cpetit = true;

                    // Clearing the other five buttons, in both look and flag, is what keeps the
                    // group to a single choice.
                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;


                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;


                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                } else {
                    // Deselecting resets the buttons to white, this one included, so no size is
                    // chosen and definirChoix will write null.
                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;

                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;


                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;


                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                }
                break;

            case R.id.xpetit_btn:

                // Same toggle as Petit, for the X-Petit button and its flag Cxpetit, which
                // definirChoix maps to XS.
                if(!Cxpetit){
                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    xpetit.setTextColor(view.getResources().getColor(R.color.white));
                    Cxpetit = true;

                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;


                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;


                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                } else {
                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;


                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;


                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                }
                break;

            case R.id.medium_btn:

                // Same toggle, for the Medium button and Cmedium, which definirChoix maps to M.
                if(!Cmedium){

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    medium.setTextColor(view.getResources().getColor(R.color.white));
                    Cmedium = true;

                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;


                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;


                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;


                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;

                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                } else {

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;

                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;

                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                }
                break;

            case R.id.large_btn:

                // Same toggle, for the Large button and Clarge, which definirChoix maps to L.
                if(!Clarge){
                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    large.setTextColor(view.getResources().getColor(R.color.white));
                    Clarge = true;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;

                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;

                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                } else {
                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;

                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;

                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                }
                break;

            case R.id.xlarge_btn:


                // Same toggle, for the X-Large button and Cxlarge, which definirChoix maps to XL.
                if(!Cxlarge){
                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    xlarge.setTextColor(view.getResources().getColor(R.color.white));
                    Cxlarge = true;

                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;

                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                } else {
                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;

                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;

                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                }
                break;

            case R.id.xxlarge_btn:

                // Same toggle, for the XX-Large button and Cxxlarge, which definirChoix maps to
                // XXL.
                if(!Cxxlarge){
                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.orangebuttonconfirme));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.white));
                    Cxxlarge = true;

                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;


                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;

                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;

                } else {
                    xxlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xxlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxxlarge = false;

                    xlarge.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xlarge.setTextColor(view.getResources().getColor(R.color.text));
                    Cxlarge = false;

                    large.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    large.setTextColor(view.getResources().getColor(R.color.text));
                    Clarge = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;


                    petit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    petit.setTextColor(view.getResources().getColor(R.color.text));
                    Cpetit = false;

                    xpetit.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    xpetit.setTextColor(view.getResources().getColor(R.color.text));
                    Cxpetit = false;

                    medium.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.white_button_taille));
                    medium.setTextColor(view.getResources().getColor(R.color.text));
                    Cmedium = false;

                }
                break;

            // Order matters here. definirChoix must run first because definirTshirt reads choix.
            // definirTshirt must run before RegisterVolunteer because the request is built from the
            // tshirt field it sets.
            case R.id.confirm_btn:

                // Writes the static choix from the flags as they stand at this tap. Because choix
                // is static, a value left by an earlier opening of the screen is overwritten here
                // before definirTshirt reads it.
                definirChoix();

                // Replaces the preview t-shirt with the match for choix and gender. Afterwards
                // tshirt is either that match or null, and never the preview from onCreate.
                definirTshirt();

                // Receives the t-shirt chosen by definirTshirt, so the registration carries the
                // size and gender picked on this screen. With no size, or no t-shirt of that
                // size, nothing is sent.
                if(tshirt != null){
                    // Passes the activity, the challenge and the matched t-shirt, then calls
                    // execute() to start the request from this click. Each tap on confirm with a
                    // match starts one more request.
                    new RegisterVolunteer(ChoixTshirtBenevoleActivity.this, defi, tshirt).execute();
                } else {
                    // Shown both when no size is selected and when a size is selected but the
                    // challenge has no t-shirt of that size for this gender, since both cases
                    // leave tshirt null.
                    Toast.makeText(this, "Veuillez choisir une taille", Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }

    // Picks the t-shirt matching the chosen size and the gender
    private void definirTshirt() {
        // The field still holds the preview t-shirt from onCreate. Without this reset, a size with
        // no match would leave the preview in place, and confirm would register it with the wrong
        // size.
        tshirt = null;
        // Scans in list order and stops at the first match, so if two entries share a size and
        // gender, the earlier one is registered.
        for(int i=0; i<defi.getTshirt().size(); i++){


            // A t-shirt is picked only when both its size code and its gender are equal to the
            // chosen ones. If nothing matches, tshirt stays null.
            if(defi.getTshirt().get(i).getSize().equals(choix) && defi.getTshirt().get(i).getGender().equals(gender)){
                tshirt = defi.getTshirt().get(i);
                break;
            }
        }
    }

    /**
     * Converts the six flags into the size code written to choix. Because onClick keeps at most
     * one flag true, the order of the checks does not change the result. For example, with only
     * Clarge set, choix becomes L and definirTshirt looks for a t-shirt whose size is L and whose
     * gender matches.
     */
    private void definirChoix() {
        if(Cxpetit){
            // The codes XS, S, M, L, XL and XXL are compared as they are with each t-shirt's size
            // in definirTshirt. They have to equal the size values carried by the challenge's
            // t-shirts, or confirm finds nothing and shows the toast.
            choix = "XS";
        } else if(Cpetit){
            choix = "S";
        } else if(Cpetit){
            choix = "S";
        } else if(Cmedium){
            choix = "M";
        } else if(Clarge){
            choix = "L";
        } else if(Cxlarge){
            choix = "XL";
        } else if(Cxxlarge){
            choix = "XXL";
        } else {
            choix = null;
        }
    }
}
