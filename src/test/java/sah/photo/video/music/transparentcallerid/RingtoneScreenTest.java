/*
 * Robolectric tests for the ringtone screen. A SQLite-backed provider registered under the media
 * authority stands in for the media store, and each test starts with three seeded files in the
 * Music folder. AsyncTask work runs inline, so the screen's loading scan finishes once the main
 * looper idles. Most tests open the screen the way the settings screen does, through the intent
 * that it starts for a result. The checks cover which rows are listed and in what order, how a
 * loading screen that is left early behaves, tapping a row to play it, checking a row to set the
 * ringtone, and the adapter's name filter.
 */
package sah.photo.video.music.transparentcallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Activity_Calling_Ringtone;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Main_Screen_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Adapters.Calling_Ringtone_Adapter;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Model.RingtoneModel;

/**
 * The ringtone screen's jobs: the list, playing a row, setting the ringtone and the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneScreenTest {

    /** The host's media store for these tests: one table of file rows. */
    public static class MediaRows extends ContentProvider {
        /**
         * The database is package-visible so the tests can seed and read rows directly, bypassing
         * the provider.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lasts only as long as this provider.
            db = SQLiteDatabase.create(null);
            // The columns are the media-store fields that the screen reads or writes for a file
            // row.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER, title TEXT,"
                    + " _size INTEGER, mime_type TEXT, duration INTEGER, is_ringtone INTEGER, is_notification INTEGER,"
                    + " is_alarm INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, so every media URI reads the same table; the caller's sort order
            // is passed through.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the caller's URI; if SQLite rejects the row, that id
            // is -1.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The seeded paths sit in the Music folder of external storage.
     */
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    private MediaRows media;

    @Before
    public void setUp() {
        // The media authority is the one that MediaStore URIs use, so the screen's queries reach
        // this provider.
        media = Robolectric.setupContentProvider(MediaRows.class, "media");
        String[] names = {"c.m4a", "b.txt", "a.mp3"};
        // The seeded rows get ids 1 to 3: c.m4a has date 100 and size 5000, b.txt has 101 and
        // 5001, and a.mp3 has 102 and 5002, each flagged as music.
        for (int i = 0; i < names.length; i++) {
            ContentValues row = new ContentValues();
            row.put("_data", new File(music, names[i]).getPath());
            row.put("date_modified", 100 + i);
            row.put("_size", 5000 + i);
            row.put("is_music", 1);
            media.db.insert("files", null, row);
        }
        // The background work runs on the calling thread as soon as it is submitted, so no
        // executor has to be drained.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the ringtone screen from the settings screen and lets its loading task end. */
    private Activity_Calling_Ringtone openRingtoneScreen() {
        Main_Screen_Activity main = Robolectric.buildActivity(Main_Screen_Activity.class).setup().get();
        // Clicking c4 starts the ringtone screen for a result, and that intent is used to build
        // the screen.
        main.findViewById(R.id.c4).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity_Calling_Ringtone screen = Robolectric.buildActivity(Activity_Calling_Ringtone.class, started.intent).setup().get();
        // Idling delivers the loading task's result on the main looper, so the list is filled
        // before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static View row(Activity_Calling_Ringtone screen, int position) {
        ListView list = screen.findViewById(R.id.listview);
        // With a null convert view, each call gets a fresh row view, so any check state read from
        // it belongs to that new view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listShowsTheAudioFilesNewestFirst() {
        Activity_Calling_Ringtone screen = openRingtoneScreen();
        ListView list = screen.findViewById(R.id.listview);
        // Of the three seeded files, b.txt is not listed, so two rows remain.
        assertEquals(2, list.getAdapter().getCount());
        // a.mp3, with date 102, is newer than c.m4a, with 100, so it comes first.
        assertEquals("a.mp3", ((TextView) row(screen, 0).findViewById(R.id.songname)).getText().toString());
        assertEquals("c.m4a", ((TextView) row(screen, 1).findViewById(R.id.songname)).getText().toString());
        // Each listed file's own row is marked as a ringtone and keeps its id, size and music flag.
        Cursor rows = media.db.rawQuery("SELECT _id, _size, is_music, is_ringtone FROM files WHERE _data = ?",
                new String[]{new File(music, "a.mp3").getPath()});
        // One row for the path shows that no second row was inserted for it.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // The row keeps id 3, size 5002 and its music flag, and is now flagged as a ringtone.
        assertEquals(3, rows.getLong(0));
        assertEquals(5002, rows.getLong(1));
        assertEquals(1, rows.getInt(2));
        assertEquals(1, rows.getInt(3));
    }

    @Test
    public void leavingTheScreenWhileItLoadsDropsTheDialogAndTheResult() {
        List<Runnable> scans = new ArrayList<>();
        // Here the tasks are only collected, not run, so the screen stays in its loading state.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<Activity_Calling_Ringtone> controller = Robolectric.buildActivity(Activity_Calling_Ringtone.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.pause().stop().destroy();
        // Destroying the screen must dismiss its loading dialog.
        assertFalse(loading.isShowing());
        // The scans run only after the screen is gone, and their result must not reach the list,
        // which is left without an adapter.
        scans.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ListView) controller.get().findViewById(R.id.listview)).getAdapter());
    }

    @Test
    public void tappingARowPlaysItAndSavesTheSelection() {
        Activity_Calling_Ringtone screen = openRingtoneScreen();
        View row = row(screen, 1);
        // Tapping row 1, c.m4a, opens it for playback.
        row.performClick();

        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        // The file is shared through a content URI under the package's .provider authority, not as
        // a file path.
        assertEquals(context.getPackageName() + ".provider", play.getData().getAuthority());
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        // The selection is stored as the file's path in the MyPref file, not as a row index.
        assertEquals(new File(music, "c.m4a").getPath(),
                context.getSharedPreferences("MyPref", 0).getString("selected_position", null));
    }

    @Test
    public void checkingARowAsksForStorageThroughTheScreen() {
        Activity_Calling_Ringtone screen = openRingtoneScreen();
        ((CheckBox) row(screen, 0).findViewById(R.id.checkbox)).setChecked(true);
        // Without the storage grant, checking a row requests WRITE_EXTERNAL_STORAGE from the
        // screen, with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void checkingARowWithoutTheWriteSettingsGrantOpensThatSetting() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage grant is held but the write-settings app op is errored, so the next step
        // that is needed is the settings page.
        context.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_ERRORED);
        Activity_Calling_Ringtone screen = openRingtoneScreen();
        ((CheckBox) row(screen, 0).findViewById(R.id.checkbox)).setChecked(true);
        // The settings page is read from the application shadow, not from the screen's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.getAction());
        assertEquals("package:" + context.getPackageName(), opened.getDataString());
    }

    @Test
    public void checkingARowWithTheGrantsSetsTheDefaultRingtone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both grants in place, checking row 0, a.mp3, sets it as the phone's ringtone.
        Activity_Calling_Ringtone screen = openRingtoneScreen();
        ((CheckBox) row(screen, 0).findViewById(R.id.checkbox)).setChecked(true);
        String path = new File(music, "a.mp3").getPath();
        Cursor rows = media.db.rawQuery("SELECT _id, is_ringtone FROM files WHERE _data = ?", new String[]{path});
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(3, rows.getLong(0));
        assertEquals(1, rows.getInt(1));
        // The default ringtone is the media content URI for a.mp3's path with its existing id 3
        // appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), rows.getLong(0)),
                RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void filterKeepsTheNamesThatMatch() {
        ArrayList<RingtoneModel> shown = new ArrayList<>();
        // Only the file names are meant to match: Ab.mp3 and b.aac contain b, while c.m4a only
        // sits in the /b folder.
        for (String path : new String[]{"/x/Ab.mp3", "/b/c.m4a", "/x/b.aac"}) {
            RingtoneModel model = new RingtoneModel();
            model.setSongName(path);
            shown.add(model);
        }
        Calling_Ringtone_Adapter adapter = new Calling_Ringtone_Adapter(openRingtoneScreen(), shown);
        // The filter ignores case, so B keeps 2 of the 3 entries in their original order and
        // changes the passed list in place.
        adapter.filter("B");
        assertEquals(2, shown.size());
        assertEquals(2, adapter.getCount());
        assertEquals("/x/Ab.mp3", shown.get(0).getSongName());
        assertEquals("/x/b.aac", shown.get(1).getSongName());
        adapter.filter("");
        // An empty filter brings all three entries back into the same list.
        assertEquals(3, shown.size());
    }
}
