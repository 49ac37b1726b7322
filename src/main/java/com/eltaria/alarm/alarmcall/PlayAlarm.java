/*
 * Shows who is being called, then places a direct call to the passed number. The call is made at
 * once from onCreate when CALL_PHONE is already held, or later from the permission callback.
 */
package com.eltaria.alarm.alarmcall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by RingtonePlayingService with the "phone" and "name" extras; it calls that number once
 * CALL_PHONE is granted.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PlayAlarm extends Activity {

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_alarm);
        phone = getIntent().getStringExtra("phone");
        TextView calling = (TextView) findViewById(R.id.calling);
        calling.setText("Calling " + getIntent().getStringExtra("name") + " : " + phone);

        // checkSelfPermission and requestPermissions exist from API 23, the level named by
        // TargetApi.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            call();
        else
            requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission was asked for, so only the first result matters; a denial or an
        // empty result leaves the screen up without calling.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            call();
    }

    private void call() {
        // ACTION_CALL dials straight away without a dialer confirmation, and that is what requires
        // CALL_PHONE.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }
}
