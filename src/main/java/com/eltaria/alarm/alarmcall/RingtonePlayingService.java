/*
 * Started service that handles an alarm intent. It reads the "extra" state and the "time" key,
 * looks up the stored phone, name and wake flag for that time in SQLCustomer, then starts or stops
 * the clock sound. A "yes" request for a stored row posts a notification, opens PlayAlarm with the
 * phone and name, and deletes that row. Any other request only stops playback. The MediaPlayer and
 * the isRunning flag live on the service instance between start commands, so a later off request
 * can stop a sound that an earlier request started.
 */
package com.eltaria.alarm.alarmcall;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class RingtonePlayingService extends Service {
    /**
     * Shared across start commands; it is created only in the start branch, so it stays null until
     * the first "yes" request with a stored phone.
     */
    MediaPlayer mMediaPlayer;
    /**
     * True from the moment a player is created for a "yes" request, even when the wake flag keeps
     * it silent, until an off request or onDestroy.
     */
    private boolean isRunning;
    private Context context;
    private int startId;
    private String currPhone;
    private String currName;
    private String Wake;

    /**
     * Returning null means clients cannot bind; the service is used only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("MyActivity", "In the Marlow service");
        return null;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            NotificationManager mNM = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
        Intent mainIntent = new Intent(this.getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity; request code 0 and flags 0 mean every call
        // asks for the same PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

        // The intent must carry extras "extra" and "time"; both lookups below key on the same
        // "time" string.
        String state = intent.getExtras().getString("extra");
        SQLCustomer sql=new SQLCustomer(this.getApplicationContext());
        sql.Open();
        currName = sql.getPhoneName(intent.getExtras().getString("time"));
        currPhone = sql.getPhoneNumber(intent.getExtras().getString("time"));
        // The wake flag is looked up by time and the phone just found, so it is "0" whenever the
        // phone lookup returned "0".
        Wake = sql.WakeMes(intent.getExtras().getString("time"), currPhone);
        sql.close();

        Log.e("what is going on here  ", "name is: "+currName);
        Log.e("what is going on here  ", "phone is: "+currPhone);
        Log.e("what is going on here  ", "long time is: "+intent.getExtras().getString("time"));
        // The SQLCustomer lookups return "0" when no row matches, so "0" means nothing is stored
        // for this time. Blank, " " and "1" are skipped as well. A ringing alarm's row is already
        // deleted, so its off request finds "0" and only stops the sound.
        if ((currPhone.equals("0"))||(currPhone.equals(""))||(currPhone.equals(" "))||(currPhone.equals("1"))){
            if (this.isRunning && LocalName.lookup(state) != LocalName.yes) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                this.isRunning = false;
            }
        }
        else {
            Notification mNotify = new Notification.Builder(this)
                    .setContentTitle("Alarm Calling " + currPhone+" !")
                    .setContentText("Click me!")
                    .setSmallIcon(R.drawable.my1)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .build();

            Log.e("what is going on here  ", state);
            assert state != null;
            int alarmOn = 0;
            // lookup maps the exact, case-sensitive text "yes" to 1; "no", any other text, or a
            // null state (valueOf throws, caught as UNKNOWN) gives 0.
            switch (LocalName.lookup(state)) {
                case yes:
                    alarmOn = 1;
                    break;
                case no:
                    alarmOn = 0;
                    break;
                default:
                    alarmOn = 0;
                    break;
            }


            // If there is no music playing, and the user pressed "alarm on"
            // Music should start playing
            if ((!this.isRunning || !mMediaPlayer.isPlaying()) && alarmOn == 1) {
                Log.e("if there was not sound ", " and you want start");
                // The old player is released before a new one replaces the reference, so only one
                // holds audio resources.
                if (mMediaPlayer != null)
                    mMediaPlayer.release();
                mMediaPlayer = MediaPlayer.create(this, R.raw.clock);
                // Only a wake flag of "1" makes sound; with any other flag the notification and
                // alarm screen still appear, silently.
                if(Wake.equals("1"))
                    mMediaPlayer.start();
                // Id 0 means each new alarm notification replaces the previous one instead of
                // stacking.
                mNM.notify(0, mNotify);

                this.isRunning = true;
                this.startId = 0;
            }

            // If there is no music playing, and the user pressed "alarm off"
            // Do nothing
            else if (!this.isRunning && alarmOn == 0) {
                Log.e("if there was not sound ", " and you want end");
                this.isRunning = false;
                this.startId = 0;
            }

            // If there is music playing, and the user pressed "alarm on"
            // Do nothing
            else if (this.isRunning && alarmOn == 1) {
                Log.e("if there is sound ", " and you want start");
                this.isRunning = true;
                this.startId = 0;
            }

            // If there is music playing, and the user pressed "alarm off"
            // Stop the ringtone
            else {
                Log.e("if there is sound ", " and you want end");

                mMediaPlayer.stop();
                mMediaPlayer.release();

                this.isRunning = false;
                this.startId = 0;
            }

            // An off request opens no alarm screen and keeps the row.
            if (alarmOn == 1) {
                Log.e("MyActivity", "In the service");
                Intent i = new Intent(this.getApplicationContext(), PlayAlarm.class);
                i.putExtra("phone", currPhone);
                i.putExtra("name", currName);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                getApplicationContext().startActivity(i);

                SQLCustomer sqlDelete =new SQLCustomer(this.getApplicationContext());
                sqlDelete.Open();
                // Deletes by both time and phone, so other phones saved for the same time keep
                // their rows.
                sqlDelete.deleteCustomer(intent.getExtras().getString("time"),currPhone);
                sqlDelete.close();
            }

        }

        // The system will not recreate the service to redeliver this intent if the process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("JSLog", "on destroy called");
        super.onDestroy();
        // A player already released by an off request is released again here; isRunning is cleared
        // so state does not carry over.
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        this.isRunning = false;
    }

    /**
     * Maps the "extra" text to a request kind; UNKNOWN absorbs every string that is not exactly a
     * constant name.
     */
    enum LocalName {
        yes, no, UNKNOWN;

        /**
         * Example: "yes" gives yes, while "Yes", "" or null give UNKNOWN, because valueOf is
         * case-sensitive and throws on both unknown names and null.
         */
        public static LocalName lookup(String input) {
            LocalName result;
            try {
                result = LocalName.valueOf(input);
            } catch (Exception ex) {
                result = UNKNOWN;
            }

            return result;
        }
    }
}
