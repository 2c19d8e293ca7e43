/*
 * Stores each monitoring reminder as one event in the lowest-numbered calendar of the device's
 * calendar provider, with one alert row attached. saveRemind inserts the event, or updates the one
 * found by its UID, and then replaces its alerts. queryReminds and findRemind read events back
 * through readRemind, which also fetches the alert minutes. setRemindEnabled flips HAS_ALARM and
 * rebuilds the alert. EVENT_COLUMNS is the shared projection, and readRemind reads it by position.
 */
package com.syrotix.baou.helper.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.syrotix.baou.module.device.equipplan.EquipPlanRemind;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import neu.common.wrapper.utils.JodaTime;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The monitoring reminders, kept as events of the device's calendar: the remind id is the event's
 * UID, the repeat rule its RRULE, the remark its description, and the alert an event reminder
 * set the given minutes before the start. The calling screen asks for the calendar permission.
 */
public class RemindRepository {

    /** An RRULE's UNTIL, in UTC. */
    private static final DateTimeFormatter UNTIL_FORMAT = DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss'Z'").withZoneUTC();

    /**
     * readRemind reads these by index (0 id, 1 UID, 2 start, 3 end, 4 rule, 5 description, 6 alarm
     * flag, 7 creation time), so reordering or inserting a column here shifts every read.
     */
    private static final String[] EVENT_COLUMNS = {
            CalendarContract.Events._ID, CalendarContract.Events.UID_2445, CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND, CalendarContract.Events.RRULE, CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.HAS_ALARM, CalendarContract.Events.CUSTOM_APP_URI};

    /**
     * Adds the reminder, or changes the one stored under remindId. Times come as
     * "yyyy-MM-dd HH:mm"; an empty rule means once only.
     */
    public static boolean saveRemind(Context context, String remindId, String title, String startTime,
                                     String endTime, String repeatRule, Integer remindMinutes, String remark) {
        ContentResolver resolver = context.getContentResolver();
        // The calendar with the lowest _ID; when there is no calendar at all, nothing is written
        // and the call returns false.
        Long calendarId = firstCalendarId(resolver);
        if (calendarId == null) {
            return false;
        }
        long start = JodaTime.toMillis(startTime, JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR);
        long end = JodaTime.toMillis(endTime, JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR);

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, remark);
        values.put(CalendarContract.Events.DTSTART, start);
        // DTSTART is an absolute instant; the zone id tells the provider how to expand repeats and
        // show the times.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // The remind id becomes the event UID, which findRemind and queryReminds match on later.
        values.put(CalendarContract.Events.UID_2445, remindId);
        // Every saved reminder starts with its alarm on, whatever its earlier state was.
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        // A one-off event gets a fixed end and neither a rule nor a duration.
        if (TextUtils.isEmpty(repeatRule)) {
            values.put(CalendarContract.Events.DTEND, end);
            values.putNull(CalendarContract.Events.RRULE);
            values.putNull(CalendarContract.Events.DURATION);
        } else {
            // A repeating event has a duration instead of an end; the rule runs until the end time.
            values.putNull(CalendarContract.Events.DTEND);
            // Each occurrence lasts one hour, 3600 seconds, whatever the gap between the given
            // start and end times.
            values.put(CalendarContract.Events.DURATION, "P3600S");
            // The UNTIL part is appended directly to the caller's rule, so the rule is expected to
            // end with a separator; for example "FREQ=DAILY;" becomes "FREQ=DAILY;UNTIL=" followed
            // by the end time printed in UTC as yyyyMMdd'T'HHmmss'Z'.
            values.put(CalendarContract.Events.RRULE, repeatRule + "UNTIL="
                    + UNTIL_FORMAT.print(end));
        }

        // Looked up by UID among events not marked deleted; the result decides between insert and
        // update.
        EquipPlanRemind old = findRemind(resolver, remindId);
        long eventId;
        if (old == null) {
            // Only new events get the creation time, stored as milliseconds in text. An update
            // leaves it as it was, and readRemind reads it back as the create time.
            values.put(CalendarContract.Events.CUSTOM_APP_URI, String.valueOf(System.currentTimeMillis()));
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // The new event's id is the last path segment of the returned URI.
            eventId = ContentUris.parseId(uri);
        } else {
            eventId = old.getEventId();
            // Anything other than exactly one updated row counts as a failure.
            if (resolver.update(eventUri(eventId), values, null, null) != 1) {
                return false;
            }
            // Old alerts are removed before the new one is added, so a changed advance time leaves
            // one alert rather than two.
            deleteAlerts(resolver, eventId);
        }
        // A null advance time means an alert at the start itself, 0 minutes before.
        return addAlert(resolver, eventId, remindMinutes == null ? 0 : remindMinutes);
    }

    public static boolean deleteRemind(Context context, EquipPlanRemind remind) {
        // True only when exactly one event row was deleted; this method does not touch the alert
        // rows.
        return context.getContentResolver().delete(eventUri(remind.getEventId()), null, null) == 1;
    }

    /** The reminders whose id starts with the given plan key, earliest first. */
    public static List<EquipPlanRemind> queryReminds(Context context, String remindIdPrefix) {
        List<EquipPlanRemind> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // The prefix is matched with LIKE, so "plan7" picks "plan7_a" and also "plan70_b". Rows
        // flagged as deleted are skipped, and DTSTART ascending puts the earliest first.
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, EVENT_COLUMNS,
                CalendarContract.Events.UID_2445 + " LIKE ? AND " + CalendarContract.Events.DELETED + " = 0",
                new String[]{remindIdPrefix + "%"}, CalendarContract.Events.DTSTART + " ASC")) {
            // A null cursor from the provider gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                list.add(readRemind(resolver, cursor));
            }
        }
        return list;
    }

    /** Switches the reminder's alert on (with its advance minutes) or off. */
    public static boolean setRemindEnabled(Context context, EquipPlanRemind remind, boolean enabled) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Only this column changes; the start, rule and description stay as saved.
        values.put(CalendarContract.Events.HAS_ALARM, enabled ? 1 : 0);
        if (resolver.update(eventUri(remind.getEventId()), values, null, null) != 1) {
            return false;
        }
        deleteAlerts(resolver, remind.getEventId());
        // The passed object is changed in place, so the caller's list shows the new state without
        // a requery.
        remind.setAlarmState(enabled ? 1 : 0);
        // Switching off ends after the alerts are removed and returns true. Switching on adds one
        // alert with the stored advance minutes, or with 0 when none is stored.
        return !enabled || addAlert(resolver, remind.getEventId(),
                remind.getAdvanceMinutes() == null ? 0 : remind.getAdvanceMinutes());
    }

    private static EquipPlanRemind findRemind(ContentResolver resolver, String remindId) {
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, EVENT_COLUMNS,
                CalendarContract.Events.UID_2445 + " = ? AND " + CalendarContract.Events.DELETED + " = 0",
                new String[]{remindId}, null)) {
            // If several events share the UID, only the first match is used.
            return cursor != null && cursor.moveToFirst() ? readRemind(resolver, cursor) : null;
        }
    }

    private static EquipPlanRemind readRemind(ContentResolver resolver, Cursor cursor) {
        EquipPlanRemind remind = new EquipPlanRemind();
        remind.setEventId(cursor.getLong(0));
        remind.setRemindId(cursor.getString(1));
        remind.setStartTime(cursor.getLong(2));
        remind.setRepeatRule(cursor.getString(4));
        remind.setRemark(cursor.getString(5));
        remind.setAlarmState(cursor.getInt(6));
        String created = cursor.getString(7);
        // When the column is empty, for example on events that saveRemind did not write, the
        // creation time falls back to the start.
        remind.setCreateTime(TextUtils.isEmpty(created) ? remind.getStartTime() : Long.parseLong(created));
        // A one-off event has a DTEND. A repeating one has none, so its end comes from the rule's
        // UNTIL, or from the start when the rule has no UNTIL.
        remind.setEndTime(cursor.isNull(3) ? untilOf(remind.getRepeatRule(), remind.getStartTime()) : cursor.getLong(3));
        try (Cursor alerts = resolver.query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders.MINUTES},
                CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(remind.getEventId())}, null)) {
            // With several alert rows only the first returned is used; with none, the advance
            // minutes stay unset.
            if (alerts != null && alerts.moveToFirst()) {
                remind.setAdvanceMinutes(alerts.getInt(0));
            }
        }
        return remind;
    }

    /** The end of a repeating reminder: its rule's UNTIL part. */
    private static long untilOf(String rule, long start) {
        if (rule != null) {
            // "FREQ=DAILY;UNTIL=..." splits into two parts, and the text after "UNTIL=" is parsed
            // with the same UTC pattern that saveRemind printed.
            for (String part : rule.split(";")) {
                if (part.startsWith("UNTIL=")) {
                    return UNTIL_FORMAT.parseMillis(part.substring(6));
                }
            }
        }
        return start;
    }

    private static boolean addAlert(ContentResolver resolver, long eventId, int minutes) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        // METHOD_ALERT asks for an on-screen alert rather than an e-mail or SMS.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, values) != null;
    }

    private static void deleteAlerts(ContentResolver resolver, long eventId) {
        // Removes every alert row of the event, whatever its minutes.
        resolver.delete(CalendarContract.Reminders.CONTENT_URI,
                CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(eventId)});
    }

    private static Long firstCalendarId(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, CalendarContract.Calendars._ID + " ASC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : null;
        }
    }

    private static Uri eventUri(long eventId) {
        return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
    }
}
