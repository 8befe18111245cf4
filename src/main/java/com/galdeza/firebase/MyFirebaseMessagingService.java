/*
 * Turns each incoming push data message into a system notification that opens the home screen.
 * onMessageReceived reads the title and message from the data payload, uses empty strings for
 * missing ones, and passes them to sendNotification. sendNotification builds the tap intent and
 * the notification, creates a high-importance channel on Android 8.0 and later, and posts the
 * notification under a random id. Exceptions in either step are only printed.
 */
package com.galdeza.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galdeza.R;
import com.galdeza.galdeza.Act_Home;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    NotificationCompat.Builder notificationBuilder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Values come from the data payload map, not from a notification payload, so keys the
            // sender omits come back as null.
            String notificationType = remoteMessage.getData().get("notificationType");
            String notificationTitle = remoteMessage.getData().get("notificationTitle");
            String notificationMessage = remoteMessage.getData().get("notificationMessage");
            // A missing title or body becomes an empty string, so the notification can still be
            // built.
            if (notificationTitle == null)
                notificationTitle = "";

            if (notificationMessage == null)
                notificationMessage = "";

            sendNotification(notificationTitle, notificationMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(String title, String messageBody) {
        String channelId = getResources().getString(R.string.channel_id);
        String channelName = getString(R.string.channel_name);
        Intent intent = new Intent(this, Act_Home.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing home screen to the front instead of
        // stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A unique action per call makes each intent differ, so request code 0 with FLAG_ONE_SHOT
        // does not hand back an earlier PendingIntent.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // Marks the launch as coming from a notification.
        intent.putExtra("fromNotifications", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                    .setColor(0xFF02B051)
                    .setSmallIcon(R.mipmap.notification_demo1)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(channelId)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only on Android 8.0 and later. The channel is created on every
            // message with high importance, lights, vibration and the default sound.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelName);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setSound(defaultSoundUri, audioAttributes);
                notificationManager.createNotificationChannel(notificationChannel);

            }

            Random random = new Random();
            // The id is a random number from 1 to 50, so a new message can replace an earlier
            // notification that drew the same id.
            int number = random.nextInt(50) + 1;
            notificationManager.notify(number, notificationBuilder.build());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
