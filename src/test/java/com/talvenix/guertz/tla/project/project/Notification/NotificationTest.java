/*
 * Opens the notifications screen from the home screen's notification_iv and removes two of the
 * three rows listed for user 1, the first and then the last. After the removals the result is
 * checked in three places: the rows left on screen, ApplicationClass.notifications and the
 * "notifications" array of the ApiStandIn.
 */
package com.talvenix.guertz.tla.project.project.Notification;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.ApplicationClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private ApiStandIn api;

    @Before
    public void setUp() {
        api = AppRun.api();
    }

    /** The home screen's entry lists Marie's notifications; each cross removes its own row, on the server too. */
    @Test
    public void listThenRemoveTwo() {
        Activity home = AppRun.loginAs("marie@example.com", "secret1");
        home.findViewById(R.id.notification_iv).performClick();
        NotificationActivity screen = AppRun.follow(NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.notification_rv);
        // Three rows for this user before any removal.
        AppRun.waitUntil(() -> list.getChildCount() == 3);
        assertTrue(AppRun.texts(list).contains("Votre réponse au jeu du mois a été acceptée."));
        assertTrue(AppRun.texts(list).contains("2019-03-05"));

        // Removing row 0 first moves the other two rows up by one place.
        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        AppRun.waitUntil(() -> list.getChildCount() == 2);
        // the last row, now second: its cross must remove it, not a neighbour
        list.getChildAt(1).findViewById(R.id.cancel).performClick();
        AppRun.waitUntil(() -> list.getChildCount() == 1);

        // Only the middle one of the three first rows is left.
        assertEquals(List.of("Les inscriptions au défi 5-10 km sont ouvertes.", "2019-03-05"), AppRun.texts(list));
        assertEquals(1, ((ApplicationClass) AppRun.app()).notifications.size());
        List<Integer> left = new ArrayList<>();
        for (JsonElement n : api.array("notifications")) {
            left.add(n.getAsJsonObject().get("id").getAsInt());
        }
        // The server array keeps ids 2 and 4, in that order, while the app's list holds one entry.
        assertEquals(List.of(2, 4), left);
        // Removing rows leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
