/*
 * Drives the news list and article screens against the seeded API. It covers the headline and
 * first page, a next page added only once when the bottom is reached twice, and the id each entry
 * opens. It also covers an article's fields and share text, the loading dialog closing when the
 * screen is left, and articles without tags or deleted from the server. Locking the api object
 * holds replies back, so a test can act while a request is pending.
 */
package com.talvenix.guertz.tla.project.project.Articles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsTest;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.ScrollViewExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * The object the API answers from: tests lock it to delay replies and edit its "articles"
     * array to change what later requests return.
     */
    private ApiStandIn api;

    @Before
    public void setUp() {
        api = NosProjetsTest.fresh();
    }

    private static ActualiteActivity news() {
        ActualiteActivity a = NosProjetsTest.open(R.id.article, ActualiteActivity.class);
        // Nine rows is the first page; the wait returns only once it has loaded.
        AppRun.waitUntil(() -> NosProjetsTest.count(a, R.id.list_rv) == 9);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int idOfNextArticle() {
        Intent i = AppRun.nextStarted();
        assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
        // Gives -1 when the extra is missing, a value no assertion expects, so such an Intent
        // fails the test.
        return i.getIntExtra("id", -1);
    }

    @Test
    public void newsShowsTheHeadlineAndPagedListAndOpensArticles() {
        ActualiteActivity a = news();
        assertEquals("Studio Orme fête ses 20 ans", text(a, R.id.title_tv));
        assertEquals("Nouvelle caserne inaugurée",
                ((TextView) NosProjetsTest.row(a, R.id.list_rv, 0).findViewById(R.id.title_tv)).getText().toString());

        // the bottom reached twice while the stand-in, held, keeps the next page back: the page is added once
        ScrollViewExt scroll = a.findViewById(R.id.scrollview);
        synchronized (api) {
            NosProjetsTest.scrollToBottom(scroll);
            // Moving up one pixel and back down raises a second bottom-reached event while the
            // first page request is still held.
            scroll.scrollBy(0, -1);
            NosProjetsTest.scrollToBottom(scroll);
        }
        // Once the lock is released the held reply arrives; 12 rows is 9 plus 3 added once, where
        // a doubled page would give 15.
        NosProjetsTest.drain();
        assertEquals(12, NosProjetsTest.count(a, R.id.list_rv));

        a.findViewById(R.id.seemore_tv).performClick();
        // The headline opens 13, row 0 opens 12 and row 11, the last one, opens 1.
        assertEquals(13, idOfNextArticle());
        NosProjetsTest.row(a, R.id.list_rv, 0).findViewById(R.id.more_tv).performClick();
        assertEquals(12, idOfNextArticle());
        NosProjetsTest.row(a, R.id.list_rv, 11).performClick();
        assertEquals(1, idOfNextArticle());
    }

    @Test
    public void articleShowsItsContentAndSharesItsUrl() {
        news().findViewById(R.id.seemore_tv).performClick();
        ArticleActivity a = AppRun.follow(ArticleActivity.class);
        AppRun.waitUntil(() -> text(a, R.id.body_tv).length() > 0);
        assertEquals("Studio Orme fête ses 20 ans", text(a, R.id.titlepage_tv));
        assertEquals("Studio Orme fête ses 20 ans", text(a, R.id.title_tv));
        assertEquals("Vingt ans de projets partout en Mauricie.", text(a, R.id.body_tv));
        assertEquals("Mars 12, 2019", text(a, R.id.date_tv));
        assertEquals("Studio, Anniversaire", text(a, R.id.categorie_tv));
        assertEquals("Par Julie Gagnon", text(a, R.id.auteur_tv));
        // The image arrives in the background, so its drawable is polled rather than read once.
        AppRun.waitUntil(() -> ((ImageView) a.findViewById(R.id.article_iv)).getDrawable() != null);

        a.findViewById(R.id.share_ib).performClick();
        // Sharing starts a chooser, so the text to check sits in the Intent carried as its
        // EXTRA_INTENT.
        Intent send = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://studio.example/actualites/13", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void articleLeftWhileLoadingClosesItsDialog() {
        news().findViewById(R.id.seemore_tv).performClick();
        Intent open = AppRun.nextStarted();
        // the screen left while the stand-in, held, keeps the article back
        synchronized (api) {
            // Built directly rather than with AppRun.launch, which waits for progress dialogs to
            // close and would time out while the lock holds the reply.
            ActivityController<ArticleActivity> c = Robolectric.buildActivity(ArticleActivity.class, open).setup();
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Leaving the screen must dismiss its dialog even though its request has not finished.
            c.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
        // Runs the held request to its end now that the lock is released.
        NosProjetsTest.drain();
    }

    @Test
    public void articleWithoutTagsAndArticleGoneFromTheServer() {
        ActualiteActivity news = news();
        NosProjetsTest.row(news, R.id.list_rv, 1).performClick();
        ArticleActivity a = AppRun.follow(ArticleActivity.class);
        AppRun.waitUntil(() -> text(a, R.id.title_tv).equals("Prix d'excellence"));
        // Row 1's article has no tags, so its category line stays empty.
        assertEquals("", text(a, R.id.categorie_tv));

        // Removes article 10 from the served data through the iterator, which avoids a
        // ConcurrentModificationException.
        for (Iterator<JsonElement> it = api.array("articles").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("article_id").getAsInt() == 10) {
                it.remove();
            }
        }
        // Row 2 is the article just removed; its screen must show the error toast and leave the
        // title empty.
        NosProjetsTest.row(news, R.id.list_rv, 2).performClick();
        ArticleActivity gone = AppRun.follow(ArticleActivity.class);
        AppRun.waitUntil(() -> "Mistakes were made".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(gone, R.id.title_tv));
    }
}
