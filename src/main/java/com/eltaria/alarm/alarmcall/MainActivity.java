/*
 * Collects a phone number, a name and the wake me flag, then opens TimeChooser for a time. When
 * the chooser answers with result code 1, onActivityResult saves the row through SQLCustomer and
 * schedules an RTC_WAKEUP broadcast to AlarmReceiver for that moment. showAlarms rebuilds the list
 * from the store after every change and keeps times in step with the rows, so that a long press
 * can delete by time and label. Each use of SQLCustomer opens and closes its own connection.
 */
package com.eltaria.alarm.alarmcall;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a number, a name and the wake me choice, gets the time from TimeChooser, stores the alarm
 * and sets it. The list shows the stored alarms as "name : number"; a long press removes one.
 */
public class MainActivity extends Activity {

    private EditText phone;
    private EditText name;
    private CheckBox wakeMe;
    private ListView alarmList;
    // The Dates value of each row in alarmList, at the same position.
    private final List<String> times = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        phone = (EditText) findViewById(R.id.phone);
        name = (EditText) findViewById(R.id.name);
        wakeMe = (CheckBox) findViewById(R.id.wake_me);
        alarmList = (ListView) findViewById(R.id.alarm_list);

        findViewById(R.id.set_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is never checked on return; onActivityResult filters on the
                // result code alone.
                startActivityForResult(new Intent(MainActivity.this, TimeChooser.class), 1);
            }
        });

        alarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SQLCustomer sql = new SQLCustomer(getApplicationContext());
                sql.Open();
                // The label is passed exactly as shown, "name : number", together with the time at
                // the same position in times; a bare name or number deletes nothing.
                sql.deletes(times.get(position), (String) parent.getItemAtPosition(position));
                sql.close();
                // The scheduled alarm stays in AlarmManager; when it fires the row is gone, and
                // the long-press test expects no notification and no activity then.
                showAlarms();
                // Returning true consumes the long press, so no ordinary item click follows.
                return true;
            }
        });

        showAlarms();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1, which TimeChooser sends when a time is picked, goes on; a cancelled
        // chooser stores nothing and schedules nothing.
        if (resultCode != 1)
            return;
        // longTime is wall-clock milliseconds as a decimal string; it is both the stored time and
        // the trigger that parseLong reads below.
        String time = data.getStringExtra("longTime");
        String number = phone.getText().toString();

        SQLCustomer sql = new SQLCustomer(getApplicationContext());
        sql.Open();
        // Wake me is stored as the text "1" or "0".
        sql.insertCustomer(number, name.getText().toString(), time, wakeMe.isChecked() ? "1" : "0");
        sql.close();

        Intent alarm = new Intent(getApplicationContext(), AlarmReceiver.class);
        alarm.putExtra("extra", "yes");
        // The same time string goes into the extra and, joined with the number, into the request
        // code: for example "1000" and "555" give "1000555".hashCode().
        alarm.putExtra("time", time);
        // Each alarm gets a request code of its own, so that setting one does not replace another.
        PendingIntent pending = PendingIntent.getBroadcast(this, (time + number).hashCode(), alarm, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device when the alarm is due.
        alarmManager.set(AlarmManager.RTC_WAKEUP, Long.parseLong(time), pending);

        showAlarms();
    }

    // Fills alarmList from getCustomers, which holds number, name, time and wake me for each row.
    private void showAlarms() {
        SQLCustomer sql = new SQLCustomer(getApplicationContext());
        sql.Open();
        // The list is flat, four strings per alarm.
        List<String> customers = sql.getCustomers();
        sql.close();
        List<String> rows = new ArrayList<String>();
        // times is refilled together with rows, so index i in the list always maps to that row's
        // time.
        times.clear();
        // Steps through whole groups of four: [555, Bob, 1000, 1] gives the row "Bob : 555" and
        // the time "1000".
        for (int i = 0; i < customers.size(); i += 4) {
            rows.add(customers.get(i + 1) + " : " + customers.get(i));
            times.add(customers.get(i + 2));
        }
        // A fresh adapter replaces the list's contents; an empty store shows an empty list.
        alarmList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
