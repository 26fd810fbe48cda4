/*
 * Collects first name, last name, email and password, checks them in form order, and hands a
 * UserInfoObject to ValidateEmail for the server check. Each failed check puts its message on the
 * field's TextInputLayout and moves focus to that field through Focus. Each passed check clears
 * that field's error. The button's only job is to call submitForm.
 */
package com.talvenix.guertz.tla.project.project.Inscription;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Models.UserInfoObject;
import com.talvenix.guertz.tla.project.project.Requests.ValidateEmail;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.Focus;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

/**
 * Sign-up, first part: name, email and password. ValidateEmail checks that the address is free
 * and then opens the last part with the collected UserInfoObject.
 */
public class InscriptionPartie1Activity extends AppCompatActivity {

    private EditText inputPrenom, inputNom, inputEmail, inputPassword;
    private TextInputLayout inputLayoutPrenom, inputLayoutNom, inputLayoutEmail, inputLayoutPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription_partie1);

        inputLayoutPrenom = (TextInputLayout) findViewById(R.id.input_layout_prenom);
        inputLayoutNom = (TextInputLayout) findViewById(R.id.input_layout_nom);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_pw);
        inputPrenom = (EditText) findViewById(R.id.prenom_et);
        inputNom = (EditText) findViewById(R.id.nom_et);
        inputEmail = (EditText) findViewById(R.id.email_et);
        inputPassword = (EditText) findViewById(R.id.pw_et);

        ModifyFonts.SetRegularToEditText(this, inputPrenom, inputNom, inputEmail, inputPassword);

        findViewById(R.id.suivant_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen through PageStarter instead of the default back handling.
        PageStarter.finish(this);
    }

    /**
     * Stops at the first empty or invalid field.
     */
    private void submitForm() {
        // The || chain short-circuits, so only the first failure is reported. With a blank first
        // name, that error shows and the later fields are not checked, so their errors stay as
        // they were. With a valid first name, last name and email and a blank password, the first
        // three errors are cleared and only the password error shows.
        if (!validateNotEmpty(inputPrenom, inputLayoutPrenom, "Entrez votre prénom")
                || !validateNotEmpty(inputNom, inputLayoutNom, "Entrez votre nom")
                || !validateEmail()
                || !validateNotEmpty(inputPassword, inputLayoutPassword, "Entrez un mot de passe")) {
            return;
        }
        // Names and email are trimmed, but the password is kept as typed. " abc " is stored with
        // its spaces. A password of only spaces never gets here, because validateNotEmpty trims
        // before it tests.
        UserInfoObject userInfo = new UserInfoObject(inputPrenom.getText().toString().trim(),
                inputNom.getText().toString().trim(), inputEmail.getText().toString().trim(),
                inputPassword.getText().toString());
        // Only the local checks are done here; the data and the email field and layout are all
        // handed to ValidateEmail.
        new ValidateEmail(this, userInfo, inputLayoutEmail, inputEmail).execute();
    }

    /**
     * Returns false when the text is blank after trimming. On success, setErrorEnabled(false)
     * removes the message rather than just blanking it.
     */
    private boolean validateNotEmpty(EditText input, TextInputLayout layout, String error) {
        if (input.getText().toString().trim().isEmpty()) {
            layout.setError(error);
            Focus.request(this, input);
            return false;
        }
        layout.setErrorEnabled(false);
        return true;
    }

    private boolean validateEmail() {
        String email = inputEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.setError("Entez une adresse email valide");
            Focus.request(this, inputEmail);
            return false;
        }
        inputLayoutEmail.setErrorEnabled(false);
        return true;
    }
}
