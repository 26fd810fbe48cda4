/*
 * Robolectric tests that walk the challenge registration screens by clicking real views, then
 * check both what each screen shows and what the ApiStandIn stored. Every test enters through
 * inscription(), which logs in, opens the challenge from the drawer and presses its registration
 * button. runnerPayment and packages build on that path to reach the runner payment screen or the
 * sponsor package list. Each AppRun.follow takes the screen the previous click opened, so steps
 * must stay in this order. The card tests put a token lambda in the static CardPayments.service,
 * and tearDown clears it after every test.
 */
package com.talvenix.guertz.tla.project.project.InscriptionDefi;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.ChoixCommanditesActivity;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.ChoixPaimentMethodeActivity;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.PaiementActivity;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.PersonalizedGift;
import com.talvenix.guertz.tla.project.project.Defi.DefiActivity;
import com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.ChoixTshirtBenevoleActivity;
import com.talvenix.guertz.tla.project.project.Defi.InscriptionCourse.ChoixTshirtParticipantActivity;
import com.talvenix.guertz.tla.project.project.Defi.WebViewer.ParcoursActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import apistandin.ApiStandIn;
import payment.CardPayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registration to the challenge from DefiActivity's button: volunteer, runner (card), sponsor; the ticket. */
@RunWith(RobolectricTestRunner.class)
public class InscriptionDefiTest {

    /**
     * Set again in each setUp from AppRun.api(). Tests read its arrays ("registrations", "gifts")
     * to see what the screens sent.
     */
    private ApiStandIn api;

    @Before
    public void setUp() {
        api = AppRun.api();
        // the challenge screen's sponsor carousel scrolls for ever: frames wait for the clock, as on a device
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // A static field outlives the test that set it. Clearing it means refusedCardPayment,
        // which sets no service, never runs with a lambda left behind by paidRunnerTicket or
        // packageChosen.
        CardPayments.service = null;
    }

    /** Logs in, takes the drawer's "defi", then the registration button. */
    private InscriptionTypeActivity inscription() {
        // The drawer's menu action is fired directly, so the drawer never has to be opened. The
        // address and password are ones the ApiStandIn knows as Marie Tremblay.
        Activity home = AppRun.loginAs("marie@example.com", "secret1");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.defi, 0);
        // On DefiActivity the same button_rl later leads straight to the ticket once one exists
        // (see paidRunnerTicket). Here it must open InscriptionTypeActivity.
        AppRun.follow(DefiActivity.class).findViewById(R.id.button_rl).performClick();
        return AppRun.follow(InscriptionTypeActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Clicks the ids in the order given, which matters where a later click depends on an earlier
     * choice. For example, the size must be chosen before confirm_btn.
     */
    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    /** Runner, 10 km, size L, up to the payment screen. */
    private PaiementActivity runnerPayment() {
        click(inscription(), R.id.participant_rl);
        click(AppRun.follow(ChoseSexeActivity.class), R.id.relativeLayout1);
        ChoixTshirtParticipantActivity choix = AppRun.follow(ChoixTshirtParticipantActivity.class);
        // The price is already shown before any distance or size is picked.
        assertEquals("35 $", text(choix, R.id.price_tv));
        // Picks 10 km, the course, size L, then confirms. The ticket later shows "10 KM" and "L"
        // from these choices.
        click(choix, R.id.dix_btn, R.id.course_btn, R.id.large_btn, R.id.confirm_btn);
        PaiementActivity paiement = AppRun.follow(PaiementActivity.class);
        assertEquals("Coureur - 10 KM", text(paiement, R.id.description_tv));
        // Fills the card form but does not press payer_btn. Each caller decides first whether a
        // CardPayments.service is set, then pays.
        type(paiement, R.id.carte_et, "4242424242424242");
        type(paiement, R.id.mois_et, "12");
        type(paiement, R.id.annee_et, "30");
        type(paiement, R.id.cvc_et, "123");
        return paiement;
    }

    /** Sponsor up to the packages, with the given payment method button. */
    private ChoixCommanditesActivity packages(int methode) {
        click(inscription(), R.id.commandi_tv);
        click(AppRun.follow(ChoixPaimentMethodeActivity.class), methode);
        InformationPersonellesActivity infos = AppRun.follow(InformationPersonellesActivity.class);
        // The form is filled only once the application's packages list holds four entries. Later
        // screens build the package buttons from it, and giftWithoutCard and packageChosen click
        // its children by index.
        AppRun.waitUntil(() -> ((ApplicationClass) RuntimeEnvironment.getApplication()).packages.size() == 4);
        type(infos, R.id.nomResponsable_et, "Jean Roy");
        type(infos, R.id.CompanyName_et, "Boulangerie Roy");
        type(infos, R.id.email_et, "jean@roy.example");
        type(infos, R.id.phone_et, "819-555-0101");
        click(infos, R.id.nextButton);
        MessageActivity message = AppRun.follow(MessageActivity.class);
        // Only the first 26 characters are compared, exactly the length of "Chaque commandite
        // soutient", so the rest of the message may change freely.
        assertEquals("Chaque commandite soutient", text(message, R.id.message_tv).substring(0, 26));
        click(message, R.id.nextButton);
        return AppRun.follow(ChoixCommanditesActivity.class);
    }

    @Test
    public void volunteerTicket() {
        // The volunteer path uses relativeLayout11 on the sex screen, while the runner path uses
        // relativeLayout1.
        click(inscription(), R.id.benevole_rl);
        click(AppRun.follow(ChoseSexeActivity.class), R.id.relativeLayout11);
        ChoixTshirtBenevoleActivity choix = AppRun.follow(ChoixTshirtBenevoleActivity.class);
        // no size chosen: nothing is sent
        click(choix, R.id.confirm_btn);
        assertEquals("Veuillez choisir une taille", ShadowToast.getTextOfLatestToast());
        // After the refused confirm, medium is chosen and confirm pressed again, so the ticket
        // shows "M".
        click(choix, R.id.medium_btn, R.id.confirm_btn);
        InscriptionCompleteActivity billet = AppRun.follow(InscriptionCompleteActivity.class);
        assertEquals("Marie Tremblay", text(billet, R.id.name_tv));
        assertEquals("Bénévole", text(billet, R.id.typeBillet_tv));
        // A volunteer has no course, so the course line is empty and the hour is 07:30 instead of
        // the runner's 09:00.
        assertEquals("", text(billet, R.id.parcours_tv));
        assertEquals("M", text(billet, R.id.chandail_tv));
        assertEquals("07:30", text(billet, R.id.heure_tv));
        // The volunteer record carries sweater_id 9 and has no event_id key at all. The runner's
        // record in paidRunnerTicket carries event_id 31.
        JsonObject r = api.array("registrations").get(0).getAsJsonObject();
        assertEquals(9, r.get("sweater_id").getAsInt());
        assertFalse(r.has("event_id"));
    }

    @Test
    public void refusedCardPayment() {
        PaiementActivity paiement = runnerPayment();
        click(paiement, R.id.payer_btn);
        // The refusal toast does not come back at once after the click, so the test polls for it.
        AppRun.waitUntil(() -> "Le paiement a été refusé".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment opens no screen and stores no registration.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, api.array("registrations").size());
    }

    /** Paid runner: the ticket, its schedule, then "terminé" back to the challenge, which now shows the ticket. */
    @Test
    public void paidRunnerTicket() {
        // The token is built from the last four digits. For "4242424242424242", substring(12)
        // gives "4242", so the token is "tok_test_4242".
        CardPayments.service = (number, month, year, cvc) -> "tok_test_" + number.substring(12);
        click(runnerPayment(), R.id.payer_btn);
        InscriptionCompleteActivity billet = AppRun.follow(InscriptionCompleteActivity.class);
        assertEquals("Coureur", text(billet, R.id.typeBillet_tv));
        assertEquals("10 KM", text(billet, R.id.parcours_tv));
        assertEquals("L", text(billet, R.id.chandail_tv));
        assertEquals("09:00", text(billet, R.id.heure_tv));
        assertEquals("15 juin", text(billet, R.id.date_tv));
        assertEquals("Parc du Bois-de-Coulonge, Québec", text(billet, R.id.lieu_tv));
        assertEquals(31, api.array("registrations").get(0).getAsJsonObject().get("event_id").getAsInt());

        // billet is still the ticket screen after ParcoursActivity is followed, so its buttons can
        // be clicked in turn.
        click(billet, R.id.buttonDayList);
        assertEquals("http://challenge.example/horaire2019.html", AppRun.follow(ParcoursActivity.class).getIntent().getStringExtra("url"));
        click(billet, R.id.buttonDone);
        DefiActivity defi = AppRun.follow(DefiActivity.class);
        // After registering, the challenge screen's label changes to "voir billet", and button_rl
        // now opens the ticket instead of the registration type choice.
        assertEquals("voir billet", text(defi, R.id.inscription_iv));
        click(defi, R.id.button_rl);
        assertEquals("Coureur", text(AppRun.follow(InscriptionCompleteActivity.class), R.id.typeBillet_tv));
    }

    /** By cheque, "Don personnalisé": the gift goes out at once, with no card token. */
    @Test
    public void giftWithoutCard() {
        ChoixCommanditesActivity choix = packages(R.id.cheque_btn);
        // Children of packages_ll, as used here: index 1 is "Argent - 500 $", index 2 is the 1000
        // $ package (packageChosen), and index 3 opens PersonalizedGift.
        ViewGroup liste = choix.findViewById(R.id.packages_ll);
        assertEquals("Argent - 500 $", ((Button) liste.getChildAt(1)).getText().toString());
        liste.getChildAt(3).performClick();
        PersonalizedGift don = AppRun.follow(PersonalizedGift.class);
        // The gift screen's field and button are found by type, the first of each under the
        // content root, because the test uses no ids for them.
        View racine = don.findViewById(android.R.id.content);
        ((EditText) find(racine, EditText.class)).setText("75");
        find(racine, Button.class).performClick();
        AppRun.follow(InscriptionMerciActivity.class);
        JsonObject gift = api.array("gifts").get(0).getAsJsonObject();
        assertEquals(75, gift.get("amount").getAsInt());
        // Paid by cheque, the gift is stored at once with paid false, and no card screen is shown.
        assertEquals("cheque", gift.get("payment_method").getAsString());
        assertFalse(gift.get("paid").getAsBoolean());
    }

    /** By card, a package: paid through the payment screen. */
    @Test
    public void packageChosen() {
        CardPayments.service = (number, month, year, cvc) -> "tok_test";
        ChoixCommanditesActivity choix = packages(R.id.carte_btn);
        ((ViewGroup) choix.findViewById(R.id.packages_ll)).getChildAt(2).performClick();
        PaiementActivity paiement = AppRun.follow(PaiementActivity.class);
        // The package price is displayed with a comma and two decimals, "1000,00 $", while the
        // stored amount is the integer 1000.
        assertEquals("1000,00 $", text(paiement, R.id.price_tv));
        click(paiement, R.id.payer_btn);
        AppRun.follow(InscriptionMerciActivity.class);
        JsonObject gift = api.array("gifts").get(0).getAsJsonObject();
        assertEquals(1000, gift.get("amount").getAsInt());
        assertEquals("Boulangerie Roy", gift.get("company").getAsString());
        assertEquals(true, gift.get("paid").getAsBoolean());
    }

    /** The sponsor's details are all required, and the email must be one. */
    @Test
    public void emptyRequiredField() {
        // The company name is left empty, so the first Next is refused.
        click(inscription(), R.id.commandi_tv);
        click(AppRun.follow(ChoixPaimentMethodeActivity.class), R.id.carte_btn);
        InformationPersonellesActivity infos = AppRun.follow(InformationPersonellesActivity.class);
        type(infos, R.id.nomResponsable_et, "Jean Roy");
        type(infos, R.id.email_et, "jean@roy.example");
        type(infos, R.id.phone_et, "819-555-0101");
        click(infos, R.id.nextButton);
        assertEquals("Vous devez rentrez les informations", ShadowToast.getTextOfLatestToast());
        type(infos, R.id.CompanyName_et, "Boulangerie Roy");
        type(infos, R.id.email_et, "jean-roy.example");
        // Without this reset, the second assertion would still see the first toast. The reset
        // makes it prove that the bad email itself raised the same message.
        ShadowToast.reset();
        click(infos, R.id.nextButton);
        assertEquals("Vous devez rentrez les informations", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The first view of the given type under v. */
    private static View find(View v, Class<?> type) {
        // Depth-first in child index order: the view itself wins if it matches, then the first
        // match found inside its children, and null if none.
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
