/*
 * Robolectric tests of the monthly game screens, reached from the home screen's game button after
 * logging Marie in. openGame writes the question number into the ApiStandIn's db before login, so
 * one helper serves three kinds of question. Question 8 is answered by choice buttons, 9 by text
 * and 10 by a camera photo. Each test follows the screens the clicks open and checks
 * GameHomePage's status line and the answers stored. The home activity is kept in a field so a
 * test can reopen the game later. loaded and row wait for a RecyclerView's rows and read one row's
 * texts, for the wall and the ranking.
 */
package com.talvenix.guertz.tla.project.project.Jeu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.Camera.CameraActivity;
import com.talvenix.guertz.tla.project.project.Defi.WebViewer.ParcoursActivity;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Jeu.Question.JeuMerciActivity;
import com.talvenix.guertz.tla.project.project.Jeu.Question.QuestionActivity;
import com.talvenix.guertz.tla.project.project.Jeu.Question.ReponseActivity;
import com.talvenix.guertz.tla.project.project.Login.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game of the month, from the drawer's game button of a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private ApiStandIn api;
    /**
     * Kept after openGame so a test can press game_btn again and check what the reopened game
     * shows.
     */
    private Activity home;

    @Before
    public void setUp() {
        api = AppRun.api();
    }

    /** Logs Marie in, plays the given question as the current one and opens the game from the drawer. */
    private GameHomePage openGame(int question) {
        // Must be set before login, because the game reads the current question when it opens.
        api.db.addProperty("current_question", question);
        home = AppRun.loginAs("marie@example.com", "secret1");
        // The game button is clicked only once HomeActivity's static levelBar has been set.
        AppRun.waitUntil(() -> HomeActivity.levelBar != null);
        home.findViewById(R.id.game_btn).performClick();
        return AppRun.follow(GameHomePage.class);
    }

    private static String status(GameHomePage game) {
        return ((TextView) game.findViewById(R.id.participer_tv)).getText().toString();
    }

    /** Marie's answers to a question, as the stand-in stored them. */
    private List<JsonObject> answers(int question) {
        // Keeps only rows for the given question with user_id 1, which is Marie's id
        // (AccountTest.logIn reads "1" for her).
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : api.array("question_answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("question_id").getAsInt() == question && a.get("user_id").getAsInt() == 1) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * Waits until an adapter is attached and reports exactly the given number of rows. The wait
     * therefore also covers a list growing from 10 to 12.
     */
    private static RecyclerView loaded(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        AppRun.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** The texts of a row, once scrolled to and laid out. */
    private static String row(RecyclerView rv, int position) {
        // The list is measured and laid out at a fixed 480 by 400. This makes a holder exist for
        // the scrolled-to row, because findViewHolderForAdapterPosition returns null for rows not
        // laid out. The row's texts are joined with spaces, as in "1 Camille Roy Niveau 4".
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 400);
        return String.join(" ", AppRun.texts(rv.findViewHolderForAdapterPosition(position).itemView));
    }

    @Test
    public void openShowsTheQuestionItsPointsAndTheWall() {
        GameHomePage game = openGame(8);
        assertTrue(((TextView) game.findViewById(R.id.description_tv)).getText().toString().contains("Musée de la rivière"));
        assertEquals("+ 20 points", ((TextView) game.findViewById(R.id.points_tv)).getText().toString());
        assertEquals("Participer", status(game));
        // Marie's 120 points: 70 of the 100 between the thresholds 50 and 150 (level 3)
        assertEquals("Niveau 3", ((TextView) game.findViewById(R.id.current_level)).getText().toString());
        assertEquals("70", ((TextView) game.findViewById(R.id.current_points)).getText().toString());
        assertEquals("/100", ((TextView) game.findViewById(R.id.total_points)).getText().toString());
        // The wall has two posts, newest order as served: Olivier Gagnon, then Camille Roy.
        RecyclerView wall = loaded(game, R.id.listEvent, 2);
        assertTrue(row(wall, 0).startsWith("Olivier Gagnon"));
        assertTrue(row(wall, 1).startsWith("Camille Roy"));

        // opened again, the wall still shows each post once
        home.findViewById(R.id.game_btn).performClick();
        // Opening the game a second time must not append the posts again, so the count stays at 2
        // rather than 4.
        assertEquals(2, ((RecyclerView) AppRun.follow(GameHomePage.class).findViewById(R.id.listEvent)).getAdapter().getItemCount());
    }

    @Test
    public void wrongChoiceIsRefusedThenRetriedRightAndAccepted() {
        GameHomePage game = openGame(8);
        game.findViewById(R.id.button_rl).performClick();
        QuestionActivity question = AppRun.follow(QuestionActivity.class);
        // rep1, "La brique", is the refused choice for question 8; rep2 is accepted.
        assertEquals("La brique", ((TextView) question.findViewById(R.id.rep1_btn)).getText().toString());
        question.findViewById(R.id.rep1_btn).performClick();
        game = AppRun.follow(GameHomePage.class);
        assertEquals("Votre réponse est refusée, réessayez", status(game));

        game.findViewById(R.id.button_rl).performClick();
        question = AppRun.follow(QuestionActivity.class);
        question.findViewById(R.id.rep2_btn).performClick();
        game = AppRun.follow(GameHomePage.class);
        assertEquals("Votre réponse est acceptée", status(game));
        // 140 is Marie's 120 points plus the "+ 20 points" shown for question 8.
        assertEquals(140, api.find("users", "id", 1).get("points").getAsInt());

        // coming back later from the home screen, the game is known as answered and accepted
        home.findViewById(R.id.game_btn).performClick();
        assertEquals("Votre réponse est acceptée", status(AppRun.follow(GameHomePage.class)));
    }

    @Test
    public void shortAnswerIsSentOnlyWhenWrittenThenPending() {
        GameHomePage game = openGame(9);
        game.findViewById(R.id.button_rl).performClick();
        ReponseActivity reponse = AppRun.follow(ReponseActivity.class);
        // Sending with the field empty opens no screen and stores no answer for question 9.
        reponse.findViewById(R.id.send_iv).performClick();
        AppRun.waitUntil(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(answers(9).isEmpty());

        ((TextView) reponse.findViewById(R.id.reponse_et)).setText("La caserne 12");
        reponse.findViewById(R.id.send_iv).performClick();
        JeuMerciActivity merci = AppRun.follow(JeuMerciActivity.class);
        assertEquals("Vous recevrez une notification suite à l'approbation de votre réponse",
                ((TextView) merci.findViewById(R.id.textView2)).getText().toString());
        assertEquals("La caserne 12", answers(9).get(0).get("answer").getAsString());
        merci.findViewById(R.id.doneButton).performClick();
        // A written answer waits for approval, so the game shows it as pending rather than
        // accepted.
        assertEquals("Votre réponse est en attente", status(AppRun.follow(GameHomePage.class)));
    }

    @Test
    public void photoAnswerIsUploadedThenSentAndPending() {
        GameHomePage game = openGame(10);
        game.findViewById(R.id.button_rl).performClick();
        CameraActivity camera = AppRun.follow(CameraActivity.class);
        // The camera permission is granted before photo_rl is pressed, so the click goes on to
        // start the image capture intent.
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.findViewById(R.id.photo_rl).performClick();
        ShadowActivity.IntentForResult taken = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, taken.intent.getAction());
        // That same start is also taken off the application's list, so it is not read later as the
        // next screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // the camera app hands back its picture
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Sends RESULT_OK back to the capture request with a 40 by 30 bitmap under "data". This
        // upload-and-send path leads to JeuMerciActivity.
        shadowOf(camera).receiveResult(taken.intent, Activity.RESULT_OK, picture);
        AppRun.follow(JeuMerciActivity.class);
        JsonObject answer = answers(10).get(0);
        assertEquals("pending", answer.get("state").getAsString());
        // The answer is stored as pending, and its image_url is the url the first upload received.
        assertEquals(api.array("uploads").get(0).getAsJsonObject().get("url"), answer.get("image_url"));
    }

    @Test
    public void rankingShowsTwoPagesAndPinsSearchHits() {
        GameHomePage game = openGame(8);
        game.findViewById(R.id.classement_tv).performClick();
        Activity ranking = AppRun.follow(com.talvenix.guertz.tla.project.project.Jeu.Classement.Classement.class);
        // The first page holds 10 rows; the second brings the list to 12.
        RecyclerView rv = loaded(ranking, R.id.participant_rv, 10);
        assertEquals("1 Camille Roy Niveau 4", row(rv, 0));

        // the user keeps scrolling with the last row in sight while the next page loads: one load
        AtomicInteger loads = AppRun.tasks()[0];
        // Scrolls to 30 pixels short of the end, then three 10 pixel steps reach it. The load
        // counter must still be 1, so repeated reaches of the end start no second load while one
        // is running.
        rv.scrollBy(0, rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent() - 30);
        for (int i = 0; i < 3; i++) {
            rv.scrollBy(0, 10);
        }
        rv = loaded(ranking, R.id.participant_rv, 12);
        assertEquals(1, loads.get());
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals("12 Nathan Gauthier Niveau 1", row(rv, 11));

        TextView query = ranking.findViewById(R.id.query_et);
        // "zzz" matches nobody, so the list keeps its 12 rows in rank order with Camille Roy
        // first.
        query.setText("zzz");
        ranking.findViewById(R.id.loupe_img).performClick();
        AppRun.waitUntil(() -> true);
        rv = loaded(ranking, R.id.participant_rv, 12);
        assertEquals("1 Camille Roy Niveau 4", row(rv, 0));

        query.setText("luc");
        ranking.findViewById(R.id.loupe_img).performClick();
        // The hit, rank 11, is pinned to the top while the list still holds 12 rows.
        AppRun.waitUntil(() -> row(loaded(ranking, R.id.participant_rv, 12), 0).equals("11 Luc Bélanger Niveau 1"));

        // a new search pins only its own hit
        query.setText("marie");
        ranking.findViewById(R.id.loupe_img).performClick();
        AppRun.waitUntil(() -> row(loaded(ranking, R.id.participant_rv, 12), 0).equals("7 Marie Tremblay Niveau 2"));
        // Only Marie, rank 7, is pinned. Luc's earlier pin is gone, and Camille Roy moves to the
        // second row.
        assertEquals("1 Camille Roy Niveau 4", row(rv, 1));
    }

    @Test
    public void rulesOpenThePdf() {
        GameHomePage game = openGame(8);
        game.findViewById(R.id.parcour_tv).performClick();
        ParcoursActivity rules = AppRun.follow(ParcoursActivity.class);
        // The rules open in ParcoursActivity with the pdf flag set and a url ending in .pdf.
        assertTrue(rules.getIntent().getBooleanExtra("pdf", false));
        assertTrue(rules.getIntent().getStringExtra("url").endsWith(".pdf"));
    }

    @Test
    public void guestGetsTheNeedAccountDialog() {
        // "Non merci" on the welcome screen continues as a guest, with no account.
        StartTest.click(StartTest.startToWelcome(), "Non merci");
        HomeActivity home = AppRun.follow(HomeActivity.class);
        home.findViewById(R.id.game_btn).performClick();
        // A guest pressing game_btn gets a dialog with the need_account string and no game screen.
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(home.getString(R.string.need_account)));
        AppRun.waitUntil(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
