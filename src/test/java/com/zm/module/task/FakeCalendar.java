package com.zm.module.task;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import java.util.ArrayList;
import java.util.List;

/** The system calendar as the tests see it: calendars, events and reminders kept in lists. */
public class FakeCalendar extends ContentProvider {
    static final List<ContentValues> calendars = new ArrayList<>();
    static final List<ContentValues> events = new ArrayList<>();
    static final List<ContentValues> reminders = new ArrayList<>();

    static void clear() {
        calendars.clear();
        events.clear();
        reminders.clear();
    }

    private static List<ContentValues> table(Uri uri) {
        String path = uri.getPathSegments().get(0);
        return "calendars".equals(path) ? calendars : "events".equals(path) ? events : reminders;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[] {CalendarContract.Calendars._ID});
        List<ContentValues> rows = table(uri);
        for (int i = 0; i < rows.size(); i++) cursor.addRow(new Object[] {i + 1L});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        rows.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = events.size();
        events.removeIf(e -> args[0].equals(e.getAsString(CalendarContract.Events.TITLE)));
        return before - events.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
