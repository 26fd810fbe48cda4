/*
 * Robolectric tests of logging in, the forgotten password screen and sign-up, checked against the
 * ApiStandIn's arrays and the "UserInfo" shared preferences that other screens read. Login goes
 * through AppRun.loginAs or a launched ConnexionOneActivity, and sign-up starts from StartTest's
 * welcome screen. Screens without usable ids are searched by view type and drawable with first.
 * Assertions on getNextStartedActivity prove that a refused step opened nothing.
 */
package com.talvenix.guertz.tla.project.project.Login;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Inscription.InscriptionPartie1Activity;
import com.talvenix.guertz.tla.project.project.Inscription.InscriptionPartie3Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, forgotten password and sign-up against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ApiStandIn api;

    @Before
    public void setUp() {
        api = AppRun.api();
    }

    /**
     * Mode 0 is MODE_PRIVATE. logIn and signUp both check what the app wrote here.
     */
    private static SharedPreferences userInfo() {
        return AppRun.app().getSharedPreferences("UserInfo", 0);
    }

    /** A member logs in (the keyboard's trailing space after the address is dropped): what the other screens read is stored, points as a String, and home opens. */
    @Test
    public void logIn() {
        // The trailing space after the address must not stop the login, and the stored email has
        // it removed.
        AppRun.loginAs("marie@example.com ", "secret1");
        SharedPreferences p = userInfo();
        assertEquals("1", p.getString("id", null));
        assertEquals("tok-marie", p.getString("token", null));
        assertEquals("Marie", p.getString("firstname", null));
        assertEquals("Tremblay", p.getString("lastname", null));
        // The image is stored as a full url, the ApiStandIn's base followed by the image path.
        assertEquals(api.base() + "/images/marie.png", p.getString("image", null));
        assertEquals("marie@example.com", p.getString("email", null));
        // Points are stored as the String "120", not as an int.
        assertEquals("120", p.getString("points", null));
    }

    /** A wrong password keeps the user here with red fields (white again on the next key); a bad email sends nothing. */
    @Test
    public void refusedLogIn() {
        ConnexionOneActivity login = AppRun.launch(ConnexionOneActivity.class, null);
        EditText email = login.findViewById(R.id.email_et);
        EditText pw = login.findViewById(R.id.pw_et);
        email.setText("marie@example.com");
        pw.setText("wrong");
        login.findViewById(R.id.log_iv).performClick();
        int red = login.getResources().getColor(R.color.wrong);
        // Waits until the password field has turned to the wrong colour and the latest dialog is
        // no longer showing, so the request has finished before the checks.
        AppRun.waitUntil(() -> pw.getCurrentTextColor() == red && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(red, email.getCurrentTextColor());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(userInfo().contains("id"));
        // One more key in the password field sets its colour back to white.
        pw.append("1");
        assertEquals(Color.WHITE, pw.getCurrentTextColor());

        // Counts the dialogs shown so far. For "" and "marie@", only the field error appears, the
        // count stays the same and no screen opens.
        int sent = ShadowDialog.getShownDialogs().size();
        TextInputLayout emailLayout = login.findViewById(R.id.input_layout_email);
        for (String bad : new String[] {"", "marie@"}) {
            email.setText(bad);
            login.findViewById(R.id.log_iv).performClick();
            assertEquals("Entez une adresse email valide", String.valueOf(emailLayout.getError()));
        }
        assertEquals(sent, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Depth-first like InscriptionDefiTest.find. A drawable of 0 matches any view of the type. A
     * nonzero one only matches views whose drawable was created from that resource, and the check
     * casts to ImageView, so it is only meant with ImageView types.
     */
    private static <T extends View> T first(View root, Class<T> type, int drawable) {
        if (type.isInstance(root) && (drawable == 0
                || shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == drawable)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type, drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Forgotten password: an address the server refuses is told and stays; a known one is posted, the stand-in records the request, the user is told and sent back. */
    @Test
    public void forgotPassword() {
        ConnexionOneActivity login = AppRun.launch(ConnexionOneActivity.class, null);
        login.findViewById(R.id.forgetps_tv).performClick();
        ForgotPassword screen = AppRun.follow(ForgotPassword.class);
        View root = screen.getWindow().getDecorView();
        first(root, EditText.class, 0).setText("inconnu@example.com");
        // The first ImageView built from rounded_button acts as the send button.
        first(root, ImageView.class, R.drawable.rounded_button).performClick();
        // An unknown address gets the failure toast and stays on the screen.
        AppRun.waitUntil(() -> "Le courriel n'a pas pu être envoyé, veuillez réessayer".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        first(root, EditText.class, 0).setText("luc@example.com");
        first(root, ImageView.class, R.drawable.rounded_button).performClick();
        // A known address goes back to AcceuilActivity with a toast, and exactly one
        // password_resets entry holds the address.
        assertEquals(AcceuilActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertEquals("Un courriel vous à été envoyé", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.array("password_resets").size());
        assertEquals("luc@example.com", api.array("password_resets").get(0).getAsJsonObject().get("email").getAsString());
    }

    /** Sign-up from the welcome screen: an empty field and a taken address stop it; then the account is made and used. */
    @Test
    public void signUp() {
        StartTest.click(StartTest.startToWelcome(), "S'inscrire");
        InscriptionPartie1Activity part1 = AppRun.follow(InscriptionPartie1Activity.class);
        // Pressing Next with every field empty shows the first-name error first.
        part1.findViewById(R.id.suivant_btn).performClick();
        assertEquals("Entrez votre prénom", String.valueOf(((TextInputLayout) part1.findViewById(R.id.input_layout_prenom)).getError()));

        ((EditText) part1.findViewById(R.id.prenom_et)).setText("Julie");
        ((EditText) part1.findViewById(R.id.nom_et)).setText("Roy");
        ((EditText) part1.findViewById(R.id.email_et)).setText("marie@example.com");
        ((EditText) part1.findViewById(R.id.pw_et)).setText("secret3");
        part1.findViewById(R.id.suivant_btn).performClick();
        TextInputLayout emailLayout = part1.findViewById(R.id.input_layout_email);
        // The taken address is only known after the server answers, so the test polls for the
        // email error.
        AppRun.waitUntil(() -> "Adresse courriel déjà utilisée".equals(String.valueOf(emailLayout.getError())));

        ((EditText) part1.findViewById(R.id.email_et)).setText("julie@example.com");
        // With a free address, Next leads to InscriptionPartie3Activity, which greets the user by
        // first name.
        part1.findViewById(R.id.suivant_btn).performClick();
        InscriptionPartie3Activity part3 = AppRun.follow(InscriptionPartie3Activity.class);
        assertTrue(AppRun.texts(part3.getWindow().getDecorView()).contains("Bienvenue Julie !"));
        part3.findViewById(R.id.creer_btn).performClick();
        AppRun.follow(HomeActivity.class);

        assertEquals("Julie", userInfo().getString("firstname", null));
        // A new account starts at "0" points, stored as a String as in logIn.
        assertEquals("0", userInfo().getString("points", null));
        JsonElement julie = api.find("users", "email", "julie@example.com");
        // The user stored for the new address keeps the password as typed, and the token saved in
        // the preferences is that user's token.
        assertEquals("secret3", julie.getAsJsonObject().get("password").getAsString());
        assertEquals(julie.getAsJsonObject().get("token").getAsString(), userInfo().getString("token", null));
    }
}
