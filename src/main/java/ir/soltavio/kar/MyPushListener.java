/*
 * Turns incoming push payloads into a system notification. onMessageReceived reads title, content,
 * is_url, activity and an optional url from the JSON, stores the device's Android ID in
 * StaticInfo, then passes the values to displaynoti. displaynoti builds the notification and picks
 * its tap target: either the url in any app that handles it, or one of the app's screens chosen by
 * the activity code. Notifications are posted under id 1, so a new message replaces the one still
 * shown.
 */
package ir.soltavio.kar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject JSONmessage, final JSONObject JSONmetadata) {
        // A null or empty object is only logged. A missing key or a value of the wrong type among
        // the required fields throws JSONException, which is logged, and then no notification is
        // shown.
        if(JSONmessage != null && JSONmessage.length() != 0) {
            Log.e("Pushe", "Custom json Message: " + JSONmessage.toString());
            try {
                // The Android ID is stored before any field is read, so it is set even when
                // parsing then fails.
                StaticInfo.AndroidID = Settings.Secure.getString(MyPushListener.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                String title, content;
                title = JSONmessage.getString("title");
                content = JSONmessage.getString("content");
                int is_url = JSONmessage.getInt("is_url");
                int activity = JSONmessage.getInt("activity");
                String url = "";
                // url is required only when is_url is 1; otherwise it stays empty and displaynoti
                // never reads it.
                if (is_url == 1) {
                    url = JSONmessage.getString("url");
                }
                displaynoti(activity,title, content, is_url, url);
            } catch (JSONException e) {
                Log.e("TAG", "Exception in parsing json", e);
            }
        }else {
            Log.e("JSON__","EMPTY");
        }
    }
    private void displaynoti(int activity ,String title, String body, int is_url, String url) {
        // Notification channels exist only from API 26. Calling createNotificationChannel again
        // with the same id and values does nothing, so doing it on every message is harmless.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";//channel Id
            //Default channel for alerting
            int importance = NotificationManager.IMPORTANCE_DEFAULT;//importance set for default mode(sound vibrate) but no heads-up
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "KarApp", importance);
            // Configure the notification channel.
            notificationChannel.setDescription("GetNew");
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // This channel id must match NOTIFICATION_CHANNEL_ID above, or the notification on API 26
        // and up is bound to a channel that was never created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_01");
        builder.setSmallIcon(R.drawable.logo);
        builder.setContentTitle(title);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentText(body);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        builder.setStyle(bigTextStyle);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // On API 26 and up the channel's IMPORTANCE_DEFAULT decides how the notification alerts.
        // The priority, sound, lights and vibration set on the builder mainly affect older
        // versions.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setLights(Color.BLUE, 2000, 2000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The pattern alternates off and on times in milliseconds, starting with a delay: wait
            // 1000, vibrate 1000, pause 1000, vibrate 1000, pause 1000.
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }
        builder.setAutoCancel(true);
        // is_url == 1 takes precedence, so the activity code is ignored whenever a url is sent.
        if (is_url == 1){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));
        }
        else{
            // Codes 1 to 7 each open a fixed screen, and code 8 opens MainActivity with an extra.
            // Any other value, such as 0 or 9, falls back to plain MainActivity.
            if (activity == 1){
                Intent nextIntent = new Intent(this,MainActivity.class);
                // Every screen intent uses request code 0 with FLAG_UPDATE_CURRENT. A newer
                // pending intent for the same activity therefore overwrites the extras of an older
                // one.
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (activity == 2){
                Intent nextIntent = new Intent(this,HelpActivity.class);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (activity == 3){
                Intent nextIntent = new Intent(this,ProfileActivity.class);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (activity == 4){
                Intent nextIntent = new Intent(this,PayActivity.class);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (activity == 5){
                Intent nextIntent = new Intent(this,SkillsActivity.class);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (activity == 6){
                Intent nextIntent = new Intent(this,SupportActivity.class);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (activity == 7){
                Intent nextIntent = new Intent(this,DetailActivity.class);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (activity == 8){
                // The header is changed as soon as the message arrives, not when the user taps the
                // notification.
                StaticInfo.header = R.layout.header_myemp;
                Intent nextIntent = new Intent(this,MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("isnoti", 1);
                nextIntent.putExtras(bundle);
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity at the top receives the
                // isnoti extra through onNewIntent instead of a second instance being started.
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else{
                Intent nextIntent = new Intent(this,MainActivity.class);
                builder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(this);
        mNotifyMgr.notify(1, builder.build());
    }
    /**
     * Builds a notification with fixed text. Its tap always ends up opening MainActivity.
     */
    private void startNotification(int is_url) {
        Log.e("NextActivity", "startNotification");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle("\u062a\u0633\u062a \u0628\u0627 \u0627\u06a9\u0634\u0646")
                        .setContentText("\u0645\u062d\u062a\u0648\u0627 \u0627\u06a9\u0634\u0646");

        if (is_url == 1){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.google.com"));
            mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));
        }
        // A builder holds one content intent, so this MainActivity intent replaces the ACTION_VIEW
        // intent set above when is_url is 1.
        Intent nextIntent = new Intent(this,MainActivity.class);

        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        final Context context = getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder.setAutoCancel(true);
        // It uses the same id 1 as displaynoti, so each of these notifications replaces the other.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
