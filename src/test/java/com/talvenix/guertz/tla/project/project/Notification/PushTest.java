/*
 * Builds the Firebase messaging service with Robolectric and calls onMessageReceived on it
 * directly with two messages. The system notifications it posts are read back through the shadow
 * of NotificationManager. The first message carries title and body as data keys and is built with
 * RemoteMessage.Builder. The second is made from a Bundle holding the keys of a Firebase
 * notification payload. Both must end in a notification that has the same title and text.
 */
package com.talvenix.guertz.tla.project.project.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Notification.FireBase.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Firebase hands the service each message; a data message and a notification message both end as a system notification, which a tap opens on the home screen. */
    @Test
    public void dataAndNotificationPayloadsBecomeSystemNotifications() throws Exception {
        // create() runs the service's onCreate before any message is handed to it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = AppRun.app().getSystemService(NotificationManager.class);

        // The builder's argument is the address the message goes to; title and body travel only as
        // data.
        service.onMessageReceived(new RemoteMessage.Builder("tla@fcm.googleapis.com")
                .addData("title", "Jeu du mois").addData("body", "Votre réponse a été acceptée").build());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification after the first message.
        assertEquals(1, shown.size());
        assertEquals("Jeu du mois", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Votre réponse a été acceptée", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // a tap opens the home screen
        shown.get(0).contentIntent.send();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // the notification payload as Firebase delivers it: its keys, no data
        Bundle fromHost = new Bundle();
        fromHost.putString("from", "1234");
        fromHost.putString("gcm.n.e", "1");
        fromHost.putString("gcm.notification.title", "Défi 5-10 km");
        fromHost.putString("gcm.notification.body", "Les inscriptions sont ouvertes");
        // The Bundle constructor takes the keys as Firebase puts them in the message.
        service.onMessageReceived(new RemoteMessage(fromHost));
        shown = shadowOf(manager).getAllNotifications();
        // The count after the second message is not checked, so the last one posted is the one
        // read.
        assertEquals("Défi 5-10 km", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Les inscriptions sont ouvertes", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TEXT));
    }
}
