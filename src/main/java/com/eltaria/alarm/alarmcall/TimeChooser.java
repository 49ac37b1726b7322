/*
 * Activity that lets the user pick a time of day and returns it to its caller. On the button tap
 * it turns the picked hour and minute into the next matching moment, shows it, stores the millis
 * in getIntent's shared field, and finishes with result code 1 carrying "strTime" and "longTime"
 * extras. A banner ad is loaded in onCreate and follows the activity's pause, resume and destroy.
 */
package com.eltaria.alarm.alarmcall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

public class TimeChooser extends Activity {

    private TextView alarmTextView;
    private TimePicker alarmTimePicker;
    private AlarmReceiver alarm;
    private Context context;
    private PendingIntent pending_intent;
    AlarmManager alarmManager;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_chooser);
        this.context = this;
        alarmTextView = (TextView) findViewById(R.id.alarmText);
        alarmManager = (AlarmManager) getSystemService (Context.ALARM_SERVICE);


        // The ad SDK is initialised before the banner loads its request.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
                .build();
        mAdView.loadAd(adRequest);

        // The Calendar starts at now. Hour and minute are overwritten and seconds cleared; a time
        // of day already past on the screen's opening date is moved to the next day.
        final Calendar calendar = Calendar.getInstance();

        alarmTimePicker = (TimePicker) findViewById(R.id.alarmTimePicker);
        Button start_alarm = (Button) findViewById(R.id.start_alarm);
        start_alarm.setOnClickListener(new View.OnClickListener(){
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v){
                // getCurrentHour gives 0 to 23, so hour is in 24-hour form and matches
                // HOUR_OF_DAY.
                int hour = alarmTimePicker.getCurrentHour();
                int minute = alarmTimePicker.getCurrentMinute();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Example: opened at 22:00 and 06:30 picked; 06:30 today is already past, so the
                // alarm moves to 06:30 tomorrow.
                if (calendar.before(Calendar.getInstance()))
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                // Only the minute is zero-padded: hour 7 and minute 5 give "7:05", hour 14 and
                // minute 30 give "14:30".
                String strTime = hour + ":" + (minute < 10 ? "0" : "") + minute;
                setAlarmText("Alarm set to "+ strTime);
                getIntent i=new getIntent();
                // The time lands in a static field, so any getIntent instance can read it later.
                i.setTime(calendar.getTimeInMillis());

                Intent returnIntent = new Intent();
                returnIntent.putExtra("strTime",strTime);
                // Epoch millis sent as a decimal string, not a long extra, so readers must use
                // getString.
                returnIntent.putExtra("longTime",calendar.getTimeInMillis()+"");
                // Result code 1 is not RESULT_OK (-1), so the caller has to test for 1 itself.
                setResult(1,returnIntent);
                finish();
            }
        });

    }

    public void setAlarmText(String alarmText){
        alarmTextView.setText(alarmText);
    }

    @Override
    public void onPause() {
        // The null checks guard against a layout without the adView id; pause and destroy run
        // before the super call, resume after it.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


}
