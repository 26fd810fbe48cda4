/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * HomeActivity when tapped. onMessageReceived takes the title and body from the data payload when
 * it has any entries, otherwise from the notification payload, and routes them by Android version:
 * below API 26 to sendNotification, which uses the compat builder, and from API 26 on to
 * sendNotificationAPI26, which first registers the "default" channel. Each path posts under its
 * own fixed id, so a newer message replaces the last one shown by the same path. New registration
 * tokens are only logged.
 */
package com.talvenix.guertz.tla.project.project.Notification.FireBase;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag for the message logs; onNewToken logs under its own tag.
     */
    private static final String TAG = "FCM_Service";
    /**
     * Firebase calls this for data messages, and for notification messages only while the app is
     * in the foreground.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, remoteMessage.getData().toString());
        // A non-empty data map wins, so when both payloads arrive the notification payload is
        // ignored; a missing "title" or "body" key gives null.
        if (remoteMessage.getData().size() > 0) {
            // Notification channels exist only from API 26 (O), so older devices must take the
            // builder that has no channel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
            }else{
                sendNotificationAPI26(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
            }
        }
        // Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){

                sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            }else{
                sendNotificationAPI26(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            }
        }

    }

    /**
     * Posts the pre-O notification with the default sound, blinking light, public lock-screen
     * visibility, and auto-cancel on tap.
     */
    private void sendNotification(String title, String text) {
        android.support.v4.app.NotificationCompat.Builder builder = new
                android.support.v4.app.NotificationCompat.Builder(MyFirebaseMessagingService.this);
        builder.setSmallIcon(R.drawable.logotla);
        builder.setContentTitle(String.valueOf(title));

        //Creating an intent to be called when user click the notification bar
        Intent intent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are closed instead of
        // stacking another screen on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can fire only once; request code 1410 is shared
        // with the API 26 path.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1410, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The light colour is ARGB and blinks 1000 ms on and 1000 ms off; per-notification sound
        // and lights only apply below API 26, which is where this path runs.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logotla)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setLights(0xff493c7c, 1000, 1000)
                        .setSound(defaultSoundUri)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setContentIntent(pendingIntent);

        // The fixed id 1410 makes each new message replace the notification already shown instead
        // of adding a second one.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Displaying the notification
        notificationManager.notify(1410, notificationBuilder.build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void sendNotificationAPI26(String title, String text) {



        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On API 26+ a notification is not shown unless its channel exists, so the channel is
        // registered before notify. Re-creating an existing id keeps the importance it already
        // has.
        NotificationChannel notificationChannel = new NotificationChannel("default",
                "Channel name",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Channel description");
        notificationManager.createNotificationChannel(notificationChannel);

        // As on older versions, a tap opens the home activity; Android 12 and later require a mutability flag.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1410, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The second setSmallIcon call replaces the first, so the round launcher icon is the one
        // used. The badge count is the literal 5 for every message.
        Notification notification = new Notification.Builder(this, "default")
                .setContentTitle(title)
                .setSmallIcon(R.drawable.logotla)
                .setContentText(text)
                .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                .setNumber(5)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent).build();

        // This differs from the pre-O id 1410, but within this path each message still replaces
        // the previous one.
        int notificationId = 101;

        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onNewToken(String token) {
        // The token is only logged; nothing here stores it or sends it anywhere.
        super.onNewToken(token);
        Log.e("NEW_TOKEN",token);
    }
}
