package com.talvenix.guertz.tla.project.project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the API stand-in, waiting for background work, and following the screens that the app starts. */
public final class AppRun {
    private AppRun() {
    }

    /** Starts (once) and reseeds the API stand-in; Ip.adresse points at it. */
    public static ApiStandIn api() {
        try {
            return ApiStandIn.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper and lets background threads (AsyncTask, Picasso) work until cond holds, at most 30 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** The next Intent that any screen started, waiting for it. */
    public static Intent nextStarted() {
        final Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts the screen of the next started Intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertNotNull(intent.getComponent());
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        return launch(expected, intent);
    }

    /**
     * Logs in through the app's own login screen (ConnexionOneActivity and Requests/Login) and returns the
     * screen it opens (HomeActivity), started as the system would.
     */
    public static Activity loginAs(String email, String password) {
        Activity login = launch(activityClass("Login.ConnexionOneActivity"), null);
        ((TextView) login.findViewById(id("email_et"))).setText(email);
        ((TextView) login.findViewById(id("pw_et"))).setText(password);
        login.findViewById(id("log_iv")).performClick();
        return follow(activityClass("HomePage.HomeActivity"));
    }

    /** A screen class of the app by its name under the project package, e.g. "HomePage.HomeActivity". */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName("com.talvenix.guertz.tla.project.project." + name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** An id of R.id by its name. */
    public static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // loads that the screen starts with a progress dialog end in this test: a dialog closed after it breaks the next
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return activity;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Every visible text under a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Counts from now on the background tasks that the app starts, and those whose background part is done. */
    public static AtomicInteger[] tasks() {
        AtomicInteger started = new AtomicInteger();
        AtomicInteger done = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            started.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                r.run();
                done.incrementAndGet();
            });
        });
        return new AtomicInteger[] {started, done};
    }
}
