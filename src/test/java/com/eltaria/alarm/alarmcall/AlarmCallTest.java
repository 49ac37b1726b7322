/*
 * Robolectric tests that drive the whole alarm flow. addAlarm fills MainActivity's form and feeds
 * it a faked TimeChooser result. fire and alarmGoesOff advance the main looper to the next
 * scheduled alarm, so that AlarmReceiver asks for a RingtonePlayingService start. The tests then
 * check the store, the scheduled alarms, the notifications, the media player state and the started
 * activities. setUp makes the shadow MediaPlayer playable and makes alarms fire by themselves
 * before it creates MainActivity.
 */
package com.eltaria.alarm.alarmcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmCallTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Host setup: Robolectric's MediaPlayer plays a source only once it is given media info,
        // and its AlarmManager fires alarms on its clock only when told to.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAlarmManager.setAutoSchedule(true);
        // setup() runs the full start of the lifecycle through resume, so onCreate's showAlarms
        // has already filled the list.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchIntentOpensMainActivityWithStoredAlarms() {
        // Open returns the same store, which lets the calls chain.
        SQLCustomer sql = new SQLCustomer(app).Open();
        sql.insertCustomer("555", "Bob", "1000", "1");
        sql.close();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity started = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("Phone number", ((EditText) started.findViewById(R.id.phone)).getHint());
        // The row stored before launch shows as "name : number".
        assertEquals("Bob : 555", list(started).getItemAtPosition(0));
    }

    @Test
    public void timeChooserReturnsThePickedTime() {
        TimeChooser chooser = Robolectric.buildActivity(TimeChooser.class).setup().get();
        assertTrue(chooser.findViewById(R.id.adView) instanceof AdView);
        TimePicker picker = (TimePicker) chooser.findViewById(R.id.alarmTimePicker);
        // A minute ago: a time of day already past is set for the next day, on the minute.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -1);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // start_alarm builds the result and finishes the chooser with code 1.
        chooser.findViewById(R.id.start_alarm).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(1, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // Minutes are padded to two digits and hours are not, for example "7:05".
        assertEquals(String.format("%d:%02d", hour, minute), result.getStringExtra("strTime"));
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(Long.parseLong(result.getStringExtra("longTime")));
        assertEquals(hour, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, picked.get(Calendar.MINUTE));
        assertEquals(0, picked.get(Calendar.SECOND));
        // Picked lies within the next day: at 10:00, choosing 9:59 gives 9:59:00 tomorrow, which
        // is after now but not after now, minus a minute, plus one day.
        assertTrue(picked.after(Calendar.getInstance()));
        now.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(picked.after(now));
    }

    @Test
    public void addingAnAlarmStoresSchedulesAndListsIt() {
        // One minute ahead on the shadow clock.
        String time = addAlarm("555", "Bob", true, 1);

        SQLCustomer sql = new SQLCustomer(app).Open();
        assertEquals("555", sql.getPhoneNumber(time));
        // WakeMes finds the row by time and number and gives back the stored "1".
        assertEquals("1", sql.WakeMes(time, "555"));
        sql.close();
        // Peeks at the earliest pending alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(Long.parseLong(time), alarm.getTriggerAtMs());
        // The PendingIntent's saved intent is the broadcast that MainActivity built.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("yes", broadcast.getStringExtra("extra"));
        assertEquals(time, broadcast.getStringExtra("time"));
        assertEquals("Bob : 555", list(main).getItemAtPosition(0));

        // A different number and time give a different request code, so both alarms stay scheduled
        // and neither replaces the other.
        addAlarm("777", "Ann", false, 1);
        assertEquals(2, alarms().getScheduledAlarms().size());
    }

    @Test
    public void longPressDeletesTheAlarmSoItDoesNothing() {
        String time = addAlarm("555", "Bob", true, 1);
        ListView list = list(main);
        // Calls the listener directly with position 0, as a long press on the first row would.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);

        assertEquals(0, list.getCount());
        SQLCustomer sql = new SQLCustomer(app).Open();
        // getPhoneNumber answers "0" when no row holds that time.
        assertEquals("0", sql.getPhoneNumber(time));
        sql.close();
        // The alarm still fires, but with the row gone the service posts nothing and opens
        // nothing.
        fire();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmNotifiesRingsOpensPlayAlarmAndRemovesTheRow() {
        String time = addAlarm("555", "Bob", true, 1);
        RingtonePlayingService service = fire();

        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Alarm Calling 555 !", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification leads back to MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Wake me was checked, so the sound plays.
        assertTrue(service.mMediaPlayer.isPlaying());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayAlarm.class.getName(), play.getComponent().getClassName());
        assertEquals("555", play.getStringExtra("phone"));
        assertEquals("Bob", play.getStringExtra("name"));
        SQLCustomer sql = new SQLCustomer(app).Open();
        // Ringing removes the row.
        assertEquals("0", sql.getPhoneNumber(time));
        sql.close();
    }

    @Test
    public void offRequestKeepsAWaitingAlarmAndStopsARingingOne() {
        String time = addAlarm("555", "Bob", true, 1);
        // extra "no" together with the alarm's own time asks for that alarm to be turned off.
        Intent off = new Intent(app, RingtonePlayingService.class).putExtra("extra", "no").putExtra("time", time);
        Robolectric.buildService(RingtonePlayingService.class, off).create().startCommand(0, 1);
        // Before the alarm has gone off, "no" neither opens PlayAlarm nor deletes the row.
        assertNull(shadowOf(app).getNextStartedActivity());
        SQLCustomer sql = new SQLCustomer(app).Open();
        assertEquals("555", sql.getPhoneNumber(time));
        sql.close();

        RingtonePlayingService service = fire();
        // Sent to the same service instance while it rings, "no" leaves the player out of the
        // STARTED state.
        service.onStartCommand(off, 0, 2);
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mMediaPlayer).getState());
    }

    @Test
    public void aLaterAlarmRingsOnceTheEarlierSoundHasEnded() {
        addAlarm("555", "Bob", true, 1);
        // Ann's alarm is two minutes out, a minute after Bob's.
        addAlarm("777", "Ann", true, 2);
        RingtonePlayingService service = fire();
        // Idling up to Ann's trigger passes well over Bob's 1000 ms sound, so the player that is
        // playing now belongs to the second alarm.
        service.onStartCommand(alarmGoesOff(), 0, 2);
        assertTrue(service.mMediaPlayer.isPlaying());
    }

    @Test
    public void alarmRingsOnlyForWakeMeAndSkipsAnEmptyNumber() {
        addAlarm("555", "Bob", false, 1);
        RingtonePlayingService quiet = fire();
        // Without wake me there is a notification but no sound.
        assertFalse(quiet.mMediaPlayer.isPlaying());
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        // Drops the first alarm's activity starts, so that the null check below sees only the
        // second alarm.
        shadowOf(app).clearNextStartedActivities();

        addAlarm("", "Nobody", true, 2);
        // With an empty number the service never creates its player and posts no new notification.
        assertNull(fire().mMediaPlayer);
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void playAlarmCallsTheNumberOnceCallPhoneIsGranted() {
        Intent intent = new Intent(app, PlayAlarm.class).putExtra("phone", "555").putExtra("name", "Bob");
        PlayAlarm play = Robolectric.buildActivity(PlayAlarm.class, intent).setup().get();
        // requestPermissions shows up in Robolectric as a started activity with the system
        // REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(play).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(play).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The callback is invoked by hand; 0 is PERMISSION_GRANTED.
        play.onRequestPermissionsResult(1, new String[] { Manifest.permission.CALL_PHONE }, new int[] { 0 });
        Intent call = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555", call.getDataString());
    }

    @Test
    public void stateYesRingsAndAnyOtherWordCountsAsOff() {
        assertEquals(RingtonePlayingService.LocalName.yes, RingtonePlayingService.LocalName.lookup("yes"));
        assertEquals(RingtonePlayingService.LocalName.no, RingtonePlayingService.LocalName.lookup("no"));
        // lookup is exact and case-sensitive: "Yes" and null both map to UNKNOWN.
        assertEquals(RingtonePlayingService.LocalName.UNKNOWN, RingtonePlayingService.LocalName.lookup("Yes"));
        assertEquals(RingtonePlayingService.LocalName.UNKNOWN, RingtonePlayingService.LocalName.lookup(null));
    }

    @Test
    public void storeAnswersZeroWhenNoRowMatches() {
        SQLCustomer sql = new SQLCustomer(app).Open();
        sql.insertCustomer("555", "Bob", "7000", "1");
        // An unmatched lookup returns the string "0", not null; WakeMes needs both the time and
        // the number to match.
        assertEquals("0", sql.getPhoneNumber("8000"));
        assertEquals("0", sql.getPhoneName("8000"));
        assertEquals("0", sql.WakeMes("7000", "777"));
        sql.close();
    }

    @Test
    public void deletesMatchesOnlyNameColonNumberAtThatTime() {
        SQLCustomer sql = new SQLCustomer(app).Open();
        sql.insertCustomer("555", "Bob", "7000", "1");
        sql.insertCustomer("555", "Bob", "8000", "1");
        // Neither the number alone nor the name alone matches a row.
        sql.deletes("7000", "555");
        sql.deletes("7000", "Bob");
        assertEquals("555", sql.getPhoneNumber("7000"));
        // Only the exact label at time 7000 deletes, and the row at 8000 survives.
        sql.deletes("7000", "Bob : 555");
        assertEquals("0", sql.getPhoneNumber("7000"));
        assertEquals("555", sql.getPhoneNumber("8000"));
        sql.close();
    }

    // Fills the form and answers TimeChooser with a time the given minutes from now on
    // Robolectric's clock, which AlarmManager keeps.
    private String addAlarm(String phone, String name, boolean wakeMe, int minutes) {
        // Reads the shadow clock: a clock of 0 and minutes of 1 give "60000"; the L suffix keeps
        // the product a long.
        String time = String.valueOf(ShadowSystem.currentTimeMillis() + minutes * 60000L);
        ((EditText) main.findViewById(R.id.phone)).setText(phone);
        ((EditText) main.findViewById(R.id.name)).setText(name);
        ((CheckBox) main.findViewById(R.id.wake_me)).setChecked(wakeMe);
        ((Button) main.findViewById(R.id.set_alarm)).performClick();
        // The click only records TimeChooser's start; the chooser never runs, and its result is
        // faked below.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(TimeChooser.class.getName(), chooser.getComponent().getClassName());
        // MainActivity reads only longTime, so the strTime value here does not matter.
        Intent result = new Intent().putExtra("strTime", "0:0").putExtra("longTime", time);
        // Result code 1 passes MainActivity's check.
        shadowOf(main).receiveResult(chooser, 1, result);
        return time;
    }

    // Runs the service that the next alarm starts.
    private RingtonePlayingService fire() {
        // Builds a fresh service instance each time; tests that need the same instance call
        // onStartCommand on it directly.
        return Robolectric.buildService(RingtonePlayingService.class, alarmGoesOff()).create().startCommand(0, 1).get();
    }

    // Lets the next alarm go off and returns the service start that AlarmReceiver asks for.
    private Intent alarmGoesOff() {
        // Idles exactly the gap to the earliest trigger, for example 60 s from a clock of 0 to
        // 60000; auto-schedule then fires it into AlarmReceiver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                alarms().peekNextScheduledAlarm().getTriggerAtMs() - ShadowSystem.currentTimeMillis()));
        // Pops the recorded start, so each call consumes one alarm's service request.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RingtonePlayingService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.alarm_list);
    }
}
