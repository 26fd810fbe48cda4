/*
 * Tests the profile screen and the screens it opens: the user shown and the notification switch,
 * the photo taken with the camera or picked in the gallery, the password and email changes, the
 * ModifyProfileActivity form, the levels list, and the terms, rating and credits entries. Most
 * tests first log in and open the profile from the home drawer through profile(). They then check
 * three places: the user record read through marie(), the "UserInfo" SharedPreferences and the
 * toasts or dialogs Robolectric records. The camera starts from the positive button of the photo
 * dialog and the gallery from the negative one. startedForResult picks the intent the screen
 * started for a result, and receiveResult hands back what it gets.
 */
package com.talvenix.guertz.tla.project.project.ProfilConfig;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.ProfilConfig.Niveau.NiveauActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Used to read the user record and the uploads array that the app's requests change.
     */
    private ApiStandIn api;

    @Before
    public void setUp() {
        api = AppRun.api();
    }

    /** Logs in and opens the profile from the drawer, once the home screen has the levels. */
    private static ProfileActivity profile(String email, String password) {
        Activity home = AppRun.loginAs(email, password);
        // The condition reads the application object, not the home activity, since the levels are
        // kept there.
        AppRun.waitUntil(() -> !((ApplicationClass) AppRun.app()).JeuxLevels.isEmpty());
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profil, 0);
        return AppRun.follow(ProfileActivity.class);
    }

    private static SharedPreferences userInfo() {
        // The same "UserInfo" file that the app writes the image and email to.
        return AppRun.app().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    /** Taps a button of the dialog on screen; its listener runs from the main looper. */
    private static void tapButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // idle() runs all that is queued on the main looper, so whatever the button started has
        // happened when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started for a result with this action. */
    private static ShadowActivity.IntentForResult startedForResult(ShadowActivity screen, String action) {
        ShadowActivity.IntentForResult started;
        // Intents with other actions are taken off the queue and dropped; if none matches, the
        // queue empties, started becomes null and the test fails.
        do {
            started = screen.getNextStartedActivityForResult();
        } while (!action.equals(started.intent.getAction()));
        return started;
    }

    private JsonObject marie() {
        // User id 1 in the ApiStandIn's "users" collection.
        return api.find("users", "id", 1);
    }

    private String serverImage() {
        // The stored URL has a {base} placeholder; replacing it with api.base() gives the full URL
        // the app is expected to keep.
        return marie().get("image").getAsString().replace("{base}", api.base());
    }

    /**
     * A cancelled pick, then a gallery item whose provider has the data column but no row (as on a device, no file
     * decodes to no picture): neither uploads a picture. Gives the count of dialogs shown before them.
     */
    private static int cancelThenPickEmptyRow(Activity p, ShadowActivity screen) {
        p.findViewById(R.id.modifier_tv).performClick();
        // The negative button leads to the gallery (an ACTION_PICK intent).
        tapButton(AlertDialog.BUTTON_NEGATIVE);
        int shown = ShadowDialog.getShownDialogs().size();
        // A cancelled pick may not open any dialog, so the count stays as it was.
        screen.receiveResult(startedForResult(screen, Intent.ACTION_PICK).intent, Activity.RESULT_CANCELED, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        p.findViewById(R.id.modifier_tv).performClick();
        tapButton(AlertDialog.BUTTON_NEGATIVE);
        // Makes BitmapFactory give null for data it cannot decode instead of a made-up bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri picked = Uri.parse("content://gallery/images/8");
        RoboCursor none = new RoboCursor();
        none.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        // The cursor has the DATA column but no row, so the app finds no path to load.
        none.setResults(new Object[0][]);
        // Any query for this URI gets that cursor.
        shadowOf(p.getContentResolver()).setCursor(picked, none);
        screen.receiveResult(startedForResult(screen, Intent.ACTION_PICK).intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The app must close the cursor after reading it.
        assertTrue(none.isClosed());
        // Exactly one dialog more than before: shown + 1.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        return shown;
    }

    @Test
    public void profileShowsUserAndSwitchOpensSettings() {
        ProfileActivity p = profile("marie@example.com", "secret1");
        // Name and level are looked for among all the texts under the drawer layout.
        assertTrue(AppRun.texts(p.findViewById(R.id.drawer_layout)).containsAll(Arrays.asList("Marie Tremblay", "Niveau 2")));
        ImageView photo = p.findViewById(R.id.profile_image_iv);
        // The photo is set some time after the screen opens, so it is polled for.
        AppRun.waitUntil(() -> photo.getDrawable() != null);

        Switch notif = p.findViewById(R.id.switch1);
        // The switch starts checked for this user.
        assertTrue(notif.isChecked());
        notif.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down at x 10 and up at x 12, 50 ms later: a 2 px move makes it a tap on the switch, not
        // a drag.
        notif.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 12, 10, 0));
        Intent settings = AppRun.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's details page through a package: URI.
        assertEquals("package:" + p.getPackageName(), settings.getDataString());
    }

    /**
     * The camera (once allowed) then the gallery hand back a picture: each ends as the user's image, on the server and
     * in UserInfo. A cancelled pick or a gallery item without a row uploads nothing.
     */
    @Test
    public void photoFromCameraThenGallery() throws Exception {
        ProfileActivity p = profile("marie@example.com", "secret1");
        ShadowActivity screen = shadowOf(p);
        // Must not be null for this user, or before.equals in the wait below throws.
        String before = userInfo().getString("image", null);

        p.findViewById(R.id.modifier_tv).performClick();
        // The positive button takes the camera path, which first asks for the CAMERA permission.
        tapButton(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(p.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is handed to the activity by hand, with GRANTED, after the shadow
        // grants it.
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = startedForResult(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The picture is returned as a Bitmap in the "data" extra, the way a camera app returns a
        // thumbnail.
        screen.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // The upload ends when UserInfo holds another image than before.
        AppRun.waitUntil(() -> !before.equals(userInfo().getString("image", null)));
        String fromCamera = userInfo().getString("image", null);
        assertEquals(serverImage(), fromCamera);

        // Runs between the two pictures, so the gallery step below still has to change the image
        // taken by the camera.
        cancelThenPickEmptyRow(p, screen);

        p.findViewById(R.id.modifier_tv).performClick();
        tapButton(AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult gallery = startedForResult(screen, Intent.ACTION_PICK);
        File file = new File(p.getCacheDir(), "photo.png");
        // A real 30 by 30 PNG is written so the path in the cursor's row decodes to a picture.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://gallery/images/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{file.getPath()}});
        shadowOf(p.getContentResolver()).setCursor(picked, row);
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Compared with the camera's value, so the wait ends only once the gallery picture is
        // stored.
        AppRun.waitUntil(() -> !fromCamera.equals(userInfo().getString("image", null)));
        assertEquals(serverImage(), userInfo().getString("image", null));
        assertEquals("Photo modifiée!", ShadowToast.getTextOfLatestToast());
    }

    /** An empty field or a confirmation that differs sends nothing, a wrong current password is refused, the right one changes it for the next login. */
    @Test
    public void changePassword() {
        ProfileActivity p = profile("marie@example.com", "secret1");
        p.findViewById(R.id.rl3).performClick();
        ChangePasswordActivity screen = AppRun.follow(ChangePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.nouveau_mp)).setText("nouveau7");
        ((EditText) screen.findViewById(R.id.confirm_mp)).setText("nouveau7");
        screen.findViewById(R.id.submit_btn).performClick();
        // The current-password field is still empty, so the form is refused before any request.
        assertEquals("Veuillez remplir tous les champs et réessayer", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.ancien_mp)).setText("secret9");
        screen.findViewById(R.id.submit_btn).performClick();
        // A wrong current password gets an answer from the server, so the errorpwd toast is waited
        // for.
        AppRun.waitUntil(() -> screen.getString(R.string.errorpwd).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The server keeps the old password after the refusal.
        assertEquals("secret1", marie().get("password").getAsString());

        ((EditText) screen.findViewById(R.id.ancien_mp)).setText("secret1");
        ((EditText) screen.findViewById(R.id.confirm_mp)).setText("nouveau8");
        screen.findViewById(R.id.submit_btn).performClick();
        // A confirmation that differs gets the same toast as an empty field.
        assertEquals("Veuillez remplir tous les champs et réessayer", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.confirm_mp)).setText("nouveau7");
        screen.findViewById(R.id.submit_btn).performClick();
        // With all fields right the screen closes itself once the change is done.
        AppRun.waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.newpwd), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password checks that the server has changed it.
        AppRun.loginAs("marie@example.com", "nouveau7");
    }

    /** New and confirmation must match (a trailing space aside); then the password dialog: a wrong one is refused, the right one changes the address. */
    @Test
    public void changeEmail() {
        ProfileActivity p = profile("marie@example.com", "secret1");
        p.findViewById(R.id.rl2).performClick();
        ChangeEmailActivity screen = AppRun.follow(ChangeEmailActivity.class);
        assertEquals("marie@example.com", ((EditText) screen.findViewById(R.id.current_email)).getText().toString());
        ((EditText) screen.findViewById(R.id.new_email)).setText("marie.t@example.com ");
        ((EditText) screen.findViewById(R.id.confirm_email)).setText("marie.x@example.com");
        // The latest dialog before the submit, to tell whether the submit opens a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.submit_btn).performClick();
        // The same dialog is still the latest, so mismatched addresses open no password dialog.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) screen.findViewById(R.id.confirm_email)).setText("marie.t@example.com");
        // The addresses now differ only by the new one's trailing space, so the password dialog
        // opens.
        screen.findViewById(R.id.submit_btn).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit1)).setText("secret9");
        tapButton(AlertDialog.BUTTON_POSITIVE);
        // A wrong password is refused by the server, so the toast is waited for.
        AppRun.waitUntil(() -> "Mauvais mot de passe!".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the old address after the refusal.
        assertEquals("marie@example.com", marie().get("email").getAsString());

        // Submitting again opens a new password dialog, since the last one was used.
        screen.findViewById(R.id.submit_btn).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit1)).setText("secret1");
        tapButton(AlertDialog.BUTTON_POSITIVE);
        AppRun.waitUntil(screen::isFinishing);
        // UserInfo stores the new address without the trailing space.
        assertEquals("marie.t@example.com", userInfo().getString("email", null));
        AppRun.loginAs("marie.t@example.com", "secret1");
    }

    /**
     * The profile form: a camera picture is uploaded, a cancelled pick or a gallery item without a row uploads nothing;
     * confirming sends the password change, asks for the new address and sends the photo, each once.
     */
    @Test
    public void modifyProfileForm() {
        AppRun.loginAs("marie@example.com", "secret1");
        // Started directly, after the login, rather than from the profile screen.
        ModifyProfileActivity m = AppRun.launch(ModifyProfileActivity.class, null);
        ShadowActivity screen = shadowOf(m);
        // Granted in advance, so the camera starts without asking for the permission.
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        m.findViewById(R.id.modifier_tv).performClick();
        tapButton(AlertDialog.BUTTON_POSITIVE);
        screen.receiveResult(startedForResult(screen, MediaStore.ACTION_IMAGE_CAPTURE).intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The upload of the camera picture is over when the latest dialog is no longer showing.
        AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The number of uploads once the camera picture is sent, compared after confirming.
        int uploads = api.array("uploads").size();

        int shown = cancelThenPickEmptyRow(m, screen);

        ((EditText) m.findViewById(R.id.email_et)).setText("marie.t@example.com");
        ((EditText) m.findViewById(R.id.pw_et)).setText("secret1");
        ((EditText) m.findViewById(R.id.conf_et)).setText("nouveau7");
        m.findViewById(R.id.ajour_tv).performClick();
        // Skips the dialogs shown before cancelThenPickEmptyRow and the one it added: only the
        // dialogs that confirming opened are kept.
        List<Dialog> opened = ShadowDialog.getShownDialogs().subList(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(2, opened.stream().filter(d -> d instanceof ProgressDialog).count());
        // Two progress dialogs and one other dialog, the one about the new address.
        assertEquals(1, opened.stream().filter(d -> !(d instanceof ProgressDialog)).count());
        // Done when the screen is closing and no progress dialog is showing.
        AppRun.waitUntil(() -> m.isFinishing() && opened.stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The uploads array has the size it had after the camera picture.
        assertEquals(uploads, api.array("uploads").size());
        assertEquals(serverImage(), userInfo().getString("image", null));
        assertEquals("nouveau7", marie().get("password").getAsString());
    }

    @Test
    public void levelsList() {
        ProfileActivity p = profile("marie@example.com", "secret1");
        p.findViewById(R.id.rl4).performClick();
        NiveauActivity screen = AppRun.follow(NiveauActivity.class);
        RecyclerView list = screen.findViewById(R.id.listEvent);
        // The list has five levels once its adapter is set.
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList("Niveau 1", "Débutant - 0 points", "Niveau 2", "Curieux - 50 points")));
    }

    /** Terms open the PDF viewer, rating opens the store (the web page when no store app is there), credits their screen. */
    @Test
    public void termsRatingCredits() {
        ProfileActivity p = profile("marie@example.com", "secret1");
        p.findViewById(R.id.rl5).performClick();
        Intent terms = AppRun.nextStarted();
        // The viewer is checked by its class name as a string.
        assertEquals("com.talvenix.guertz.tla.project.project.Defi.WebViewer.ParcoursActivity", terms.getComponent().getClassName());
        assertTrue(terms.getBooleanExtra("pdf", false));
        assertEquals("https://www.docs-host.example/documents/termes_conditions_fr.pdf", terms.getStringExtra("url"));

        p.findViewById(R.id.rl6).performClick();
        // The first attempt goes to the store app through a market URI.
        assertEquals("market://details?id=com.talvenix.guertz.tla", AppRun.nextStarted().getDataString());
        String web = "https://play.google.com/store/apps/details?id=com.talvenix.guertz.tla";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the web URL is given an activity to open it; the market URI has none.
        shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checks on, an intent that no activity resolves throws, so the app has to
        // fall back to the web page.
        shadowOf(p.getApplication()).checkActivities(true);
        p.findViewById(R.id.rl6).performClick();
        assertEquals(web, AppRun.nextStarted().getDataString());
        // Checks are turned off again so the credits step is not affected.
        shadowOf(p.getApplication()).checkActivities(false);

        p.findViewById(R.id.rl7).performClick();
        // Credits open in their own activity, which must show the title "Crédits".
        CreditActivity credits = AppRun.follow(CreditActivity.class);
        assertTrue(AppRun.texts(credits.getWindow().getDecorView()).contains("Crédits"));
    }
}
