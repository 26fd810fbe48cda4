/*
 * Login screen that validates an email field and a password field, then starts a Login request
 * with the trimmed values when both pass. Validation runs when the button is tapped, and also
 * after every edit through MyTextWatcher, which checks only the field it watches. Any edit in
 * either field also resets both fields' text color to white. A link opens ForgotPassword, and the
 * back key finishes the activity through PageStarter.
 */
package com.talvenix.guertz.tla.project.project.Login;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Requests.Login;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class ConnexionOneActivity extends AppCompatActivity{

    private EditText  inputEmail, inputPassword;
    private TextInputLayout inputLayoutEmail, inputLayoutPassword;
    private ImageView btnSignUp;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion);


        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_pw);
        inputEmail = (EditText) findViewById(R.id.email_et);
        inputPassword = (EditText) findViewById(R.id.pw_et);

        btnSignUp = (ImageView) findViewById(R.id.log_iv);

        ModifyFonts.SetRegularToEditText(this,(EditText)findViewById(R.id.email_et),(EditText)findViewById(R.id.pw_et));
        ModifyFonts.SetRegularToTextViews(this,(TextView)findViewById(R.id.connexion_tv),(TextView)findViewById(R.id.forgetps_tv));

        inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
        inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));


        final TextView forget = (TextView)findViewById(R.id.forgetps_tv);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStarter.startActivityEnter(ConnexionOneActivity.this,ForgotPassword.class);
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitForm();
            }
        });
    }
    public void onBackPressed() {
        PageStarter.finish(this);
    }
    private void submitForm() {
        // Submission stops at the first field that fails, email before password. When both are
        // invalid, only the email error and focus are set on this tap.
        if (!validateEmail()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }
        new Login(this,inputEmail.getText().toString().trim(),inputPassword.getText().toString().trim()).execute();

    }

    private boolean validateEmail() {
        String email = inputEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            inputLayoutEmail.setError("Entez une adresse email valide");
            requestFocus(inputEmail);
            return false;
        } else {
            // Disabling the error also removes any message shown on the layout.
            inputLayoutEmail.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePassword() {
        if (inputPassword.getText().toString().trim().isEmpty()) {
            // The error is set with empty text, so the field is flagged but no message appears.
            inputLayoutPassword.setError("");
            requestFocus(inputPassword);
            return false;
        } else {
            inputLayoutPassword.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher is attached to each EditText. It remembers its field so that afterTextChanged
     * validates only that field.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // Both fields are reset to white on any edit, not only the one being typed in.
            inputEmail.setTextColor(ContextCompat.getColor(ConnexionOneActivity.this,R.color.white));
            inputPassword.setTextColor(ContextCompat.getColor(ConnexionOneActivity.this,R.color.white));
        }

        public void afterTextChanged(Editable editable) {
            // The watched view is the EditText itself, not its TextInputLayout
            switch (view.getId()) {
                case R.id.email_et:
                    validateEmail();
                    break;
                case R.id.pw_et:
                    validatePassword();
                    break;

            }
        }
    }
}
