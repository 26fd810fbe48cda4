/*
 * Screen for replacing the email address stored under "UserInfo" in the cache. Submitting first
 * checks that the read-only current field still matches the cached email. It then checks that the
 * new address is filled, confirmed and valid, and asks for the password in a dialog. Only the
 * dialog's positive button sends a PUT with the email and password, authorized by the cached
 * token. A successful request writes the new address into the cache and closes the screen.
 */
package com.talvenix.guertz.tla.project.project.ProfilConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.PageUtility;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.Focus;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ChangeEmailActivity extends Activity implements View.OnClickListener, PageUtility {

    private EditText current_email;
    private EditText new_email;
    /**
     * This must equal new_email, both trimmed, before the password dialog opens.
     */
    private EditText confirm_email;
    private Button submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        // fillPage must run first, because setClicks and setFonts use the views it assigns and
        // would hit null fields otherwise.
        fillPage();
        setClicks();
        setFonts();
    }

    @Override
    public void onBackPressed() {
        // Back goes through PageStarter.finish, the same way as the back icon.
        PageStarter.finish(this);
    }

    @Override
    public void fillPage() {

        submit_btn = findViewById(R.id.submit_btn);
        current_email = findViewById(R.id.current_email);
        new_email = findViewById(R.id.new_email);
        confirm_email = findViewById(R.id.confirm_email);

        // The field is filled from the cache and made non-focusable so it cannot be edited;
        // validateCurrentEmail compares it against the same cached value.
        current_email.setText(Cache.getString(this, "UserInfo", "email"));
        current_email.setFocusable(false);

    }

    @Override
    public void setFonts() {

        ModifyFonts.SetRegularToTextViews(this, current_email, new_email, confirm_email);
        ModifyFonts.SetBoldToButtons(this, submit_btn);
    }

    @Override
    public void setClicks() {

        submit_btn.setOnClickListener(this);
        // back_iv has no field, so it is looked up directly here.
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.submit_btn:
                changeEmail();
                break;
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
        }
    }

    /**
     * Compares the trimmed field text with the cached email; the field was filled from that same
     * value in fillPage.
     */
    private boolean validateCurrentEmail(){

        return current_email.getText().toString().trim().equals(Cache.getString(this, "UserInfo", "email"));
    }

    private void changeEmail(){

        if(validateCurrentEmail()){
            // If validateNewEmail returns false, no message is shown here; the only feedback is
            // the focus move inside that method.
            if(validateNewEmail() && !new_email.getText().toString().trim().isEmpty()){

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChangeEmailActivity.this);
                LayoutInflater inflater = ChangeEmailActivity.this.getLayoutInflater();
                // custom_dialog supplies the password field edit1; edt is final so the button
                // listener can read it when clicked.
                View fl = inflater.inflate(R.layout.custom_dialog, null);
                alertDialog.setView(fl);
                final EditText edt = (EditText) fl.findViewById(R.id.edit1);
                alertDialog.setTitle("Changement du courriel");
                alertDialog.setMessage("Vous devez entrer votre mot de passe !");
                alertDialog.setPositiveButton("Terminer", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            AsyncRequest asyncRequest = new AsyncRequest(ChangeEmailActivity.this, true, "Changement de l'adresse courriel...");
                            asyncRequest.new PUT(Ip.adresse + "/user/changeemail?token=" + Cache.getString(ChangeEmailActivity.this, "UserInfo", "token"),
                                URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(new_email.getText().toString().trim(), "UTF-8") + "&" +
                                URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(edt.getText().toString(), "UTF-8"),
                                new RequestCommand() {

                                    @Override
                                    public void onSuccess(JSONObject jsonObject) throws Exception {

                                        // Only the presence of a status key is checked, not its
                                        // value.
                                        if(jsonObject.has("status")){
                                            Toast.makeText(ChangeEmailActivity.this, "Adresse courriel changée!", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(JSONObject jsonObject) throws Exception {

                                        // Any failure that carries a message key is reported as a
                                        // wrong password, whatever the text says.
                                        if(jsonObject.has("message")){
                                            Toast.makeText(ChangeEmailActivity.this, "Mauvais mot de passe!", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onPreExecute() {

                                    }

                                    @Override
                                    public void onPostExecute(Boolean success) {

                                        // The cache is updated only after a successful request,
                                        // with the new address trimmed, as sent, so later checks
                                        // of the current email use it.
                                        if(success){
                                            Cache.editString(ChangeEmailActivity.this, "UserInfo", "email", new_email.getText().toString().trim());
                                            PageStarter.finish(ChangeEmailActivity.this);
                                        }
                                    }
                                }).execute();

                        } catch (Exception e) {
                            // Encoding or request-setup exceptions end here; they are only logged,
                            // and the dialog still closes after the click.
                            Log.e("ErrorChangeEmail", e.getMessage());
                        }
                    }
                });

                // The empty listener still lets the button dismiss the dialog, which is the
                // AlertDialog default.
                alertDialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialog.create().show();

            }

        }else{
            // This is reached only when the current-email check fails; a failure in the new-email
            // checks never leads here.
            Toast.makeText(this, "Veuillez remplir tous les champs et réessayer", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Valid means non-empty, matching Android's EMAIL_ADDRESS pattern, and different from the
     * cached address, so re-entering the stored address returns false.
     */
    private boolean isEmailValid(String email){

        if(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()){

            return !email.equals(Cache.getString(this, "UserInfo", "email"));

        }else{

            return false;
        }
    }

    /**
     * The checks run in order: empty new field, empty confirmation, trimmed equality, then format.
     * The first two move focus to the empty field before returning false.
     */
    private boolean validateNewEmail(){

        if(new_email.getText().toString().trim().isEmpty()){

            Focus.request(this, new_email);
            return false;

        }

        if(confirm_email.getText().toString().trim().isEmpty()){

            Focus.request(this, confirm_email);
            return false;

        }

        if(new_email.getText().toString().trim().equals(confirm_email.getText().toString().trim())){

            return isEmailValid(new_email.getText().toString().trim());

        }else{

            return false;
        }
    }

}
