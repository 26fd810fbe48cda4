/*
 * Shows a confirmation summary of a finished registration, built from the TicketObject passed in
 * the intent. It splits the ticket time and trims the formatted date for display. Route and
 * ticket-type labels are chosen from two numeric codes, with volunteers shown differently. From
 * here the user can open the schedule page, or tap the done button, which starts a GetChallenge
 * request with this activity.
 */
package com.talvenix.guertz.tla.project.project.InscriptionDefi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Defi.Ticket.TicketObject;
import com.talvenix.guertz.tla.project.project.Defi.Ticket.TicketSponsor;
import com.talvenix.guertz.tla.project.project.Defi.WebViewer.ParcoursActivity;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.ManualUI;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class InscriptionCompleteActivity extends Activity implements View.OnClickListener {

    ImageView back;
    Button terminer,horaire_btn;
    TextView name , location , date , heure , type  , taille,parcours,parcoursLabel;
    TicketObject ticket;
    /**
     * URL of the schedule page, opened by the day-list button.
     */
    String horaire;
    TicketSponsor tickerSponsor;
    boolean sponsor;
    /**
     * Volunteer flag; when true, route labels are blanked and the ticket type reads "Bénévole".
     */
    boolean benevole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription_complete);

        if(this.getIntent().getExtras() != null)
        {
            sponsor = this.getIntent().getBooleanExtra("sponsor" , false);
            benevole = this.getIntent().getBooleanExtra("benevole" , false);
        }
        // The ticket is read without a null check, so every caller must put a "ticket" extra.
        ticket = (TicketObject) this.getIntent().getSerializableExtra("ticket");
        parcoursLabel = (TextView)findViewById(R.id.textView8);
        back = (ImageView)findViewById(R.id.back_iv);
        terminer = (Button)findViewById(R.id.buttonDone);
        horaire_btn = (Button)findViewById(R.id.buttonDayList);

        name = (TextView)findViewById(R.id.name_tv);
        location = (TextView)findViewById(R.id.lieu_tv);
        date = (TextView)findViewById(R.id.date_tv);
        heure = (TextView)findViewById(R.id.heure_tv);
        type = (TextView)findViewById(R.id.typeBillet_tv);
        parcours = (TextView)findViewById(R.id.parcours_tv);
        taille = (TextView)findViewById(R.id.chandail_tv);
        horaire_btn.setOnClickListener(this);

        back.setOnClickListener(this);
        terminer.setOnClickListener(this);
        horaire = this.getIntent().getStringExtra("horaire");
        ModifyFonts.SetMediumToTextViews(this, (TextView) findViewById(R.id.textView5) ,(TextView) findViewById(R.id.textView7),(TextView) findViewById(R.id.textView8),(TextView) findViewById(R.id.textView9),(TextView) findViewById(R.id.textView10),
                (TextView) findViewById(R.id.textView11),(TextView) findViewById(R.id.textView12),(TextView) findViewById(R.id.name_tv),(TextView) findViewById(R.id.typeBillet_tv),(TextView) findViewById(R.id.parcours_tv),
                (TextView) findViewById(R.id.chandail_tv),(TextView) findViewById(R.id.date_tv),(TextView) findViewById(R.id.heure_tv),(TextView) findViewById(R.id.lieu_tv));

        ModifyFonts.SetRegularToTextViews(this, (TextView) findViewById(R.id.buttonDayList) , (TextView) findViewById(R.id.titlepage_tv));

        ModifyFonts.SetBoldToButtons(this , (Button) findViewById(R.id.buttonDone));

        // The time needs at least one ":". Only hours and minutes are shown, so "18:30:00" is
        // displayed as "18:30".
        String time = ticket.getTime();
        String timeArray[] = time.split(":");
        String hours = timeArray[0];
        String minutes = timeArray[1];

        name.setText(ticket.getName());
        location.setText(ticket.getLocation());
        taille.setText(ticket.getTaille());
        heure.setText(hours + ":" + minutes);
        String dateString = ManualUI.prettyDate(ticket.getDate(), true, ManualUI.DD_MXM_YYYY);
        // Drops the last five characters of the formatted date, so prettyDate must return at least
        // five characters, then lowercases the rest.
        dateString = dateString.substring(0,dateString.length()-5);
        dateString = dateString.toLowerCase();
        date.setText(dateString);

        // Race code 0 means the 5 km route and code 1 means the 10 km route. Any other code leaves
        // both route views with their layout text.
        if(ticket.getRace_tape() == 0)
        {
            parcours.setText("5 KM");
            parcoursLabel.setText("parcours");
            if(benevole)
            {
                parcours.setText("");
                parcoursLabel.setText("");
                // This clears the type for a volunteer on the 5 km route. The circuit block below
                // sets it back to "Bénévole" when the circuit code is 0 or 1, so it stays empty
                // only for other circuit codes.
                type.setText("");
            }
        }
        if(ticket.getRace_tape() == 1)
        {
            parcours.setText("10 KM");
            parcoursLabel.setText("parcours");
            if(benevole)
            {
                parcours.setText("");
                parcoursLabel.setText("");
            }
        }
        // Circuit code 0 shows a walker and code 1 a runner; volunteers see "Bénévole" in both
        // cases. This block runs after the route block, so its text wins.
        if(ticket.getCercuit_type() == 0)
        {
            type.setText("Marcheur");
            if(benevole) type.setText("Bénévole");
        }
        else if(ticket.getCercuit_type() == 1)
        {
            type.setText("Coureur");
            if(benevole) type.setText("Bénévole");
        }

    }

    @Override
    public void onBackPressed() {
        // The system back button returns to the home screen and closes this one, while the back
        // icon only closes this screen.
        PageStarter.startActivityEnter(this , HomeActivity.class);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            case R.id.buttonDone:
                // Finishing hands control to a GetChallenge request built with this activity.
                new GetChallenge( this).execute();
                break;
            case R.id.buttonDayList:
                Intent intent = new Intent(InscriptionCompleteActivity.this, ParcoursActivity.class);
                // The schedule is opened as a web page, not as a PDF.
                intent.putExtra("pdf", false);
                intent.putExtra("url", horaire);
                PageStarter.startActivityEnter(InscriptionCompleteActivity.this, intent);
                break;
        }
    }
}
