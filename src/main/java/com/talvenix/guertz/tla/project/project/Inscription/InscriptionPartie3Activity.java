/*
 * Reads the UserInfoObject passed in the "userInfo" extra, greets the user by first name and, when
 * the create button is pressed, posts the four fields form-encoded to /register through
 * AsyncRequest. onSuccess stores the returned "data" object through Login.setUpPreferences.
 * onPostExecute then either opens HomeActivity as a fresh task or shows an error toast.
 */
package com.talvenix.guertz.tla.project.project.Inscription;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Models.UserInfoObject;
import com.talvenix.guertz.tla.project.project.Requests.Login;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sign-up, last part: creates the account from the "userInfo" extra, stores the login as Login
 * does and opens HomeActivity.
 */
public class InscriptionPartie3Activity extends AppCompatActivity {

    private UserInfoObject userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription_partie3);

        // The previous screen must put this extra; without it, userInfo is null and getPrenom on
        // the next lines throws.
        userInfo = (UserInfoObject) getIntent().getSerializableExtra("userInfo");

        TextView bienvenue = (TextView) findViewById(R.id.bienvenue_tv);
        TextView email = (TextView) findViewById(R.id.email_tv);
        bienvenue.setText("Bienvenue " + userInfo.getPrenom() + " !");
        email.setText(userInfo.getEmail());
        ModifyFonts.SetRegularToTextViews(this, bienvenue, email);

        findViewById(R.id.creer_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creerCompte();
            }
        });
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    private void creerCompte() {
        try {
            AsyncRequest request = new AsyncRequest(this, true, "Création du compte...");
            request.new POST(Ip.adresse + "/register",
                    "first_name=" + URLEncoder.encode(userInfo.getPrenom(), "UTF-8")
                            + "&last_name=" + URLEncoder.encode(userInfo.getNom(), "UTF-8")
                            + "&email=" + URLEncoder.encode(userInfo.getEmail(), "UTF-8")
                            + "&password=" + URLEncoder.encode(userInfo.getPassword(), "UTF-8"),
                    new RequestCommand() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onSuccess(JSONObject output) throws Exception {
                            // The response must carry a "data" object; it is stored with the same
                            // call that the login flow uses, so the new account counts as logged
                            // in.
                            Login.setUpPreferences(InscriptionPartie3Activity.this, output.getJSONObject("data"));
                        }

                        @Override
                        public void onFailure(JSONObject erreur) throws Exception {
                        }

                        @Override
                        public void onPostExecute(Boolean success) {
                            // success is the outcome that AsyncRequest reports for the whole
                            // request.
                            if (success) {
                                Intent home = new Intent(InscriptionPartie3Activity.this, HomeActivity.class);
                                // CLEAR_TASK with NEW_TASK leaves HomeActivity as the only
                                // activity, so back from home can't return to the sign-up screens.
                                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                PageStarter.startActivityEnter(InscriptionPartie3Activity.this, home);
                            } else {
                                Toast.makeText(InscriptionPartie3Activity.this, "Une erreur est survenue", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
