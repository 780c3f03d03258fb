/*
 * Scans device storage for audio files and shows them in a list, newest modified first. onCreate
 * wires the back button and calls init, which starts a background task. The task shows a progress
 * dialog and walks the external MediaStore files table. It keeps each path with a known audio
 * extension, and isNull rewrites that path's MediaStore audio row on the way. Kept paths go into
 * the shared ringtoneList field, and updateAdapter binds an adapter over that field on the main
 * thread. onDestroy cancels the task and closes its dialog.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Adapters.Calling_Ringtone_Adapter;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.Preference;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Model.RingtoneModel;
import sah.photo.video.music.transparentcallerid.R;

public class Activity_Calling_Ringtone extends AppCompatActivity {
    ListView ringtoneListView;
    LinearLayout firstLinearLayout;
    /**
     * Filled from the background thread by loadRingtones, then read by the adapter only after the
     * task finishes, so the two never touch it at once.
     */
    ArrayList<RingtoneModel> ringtoneList;
    private Calling_Ringtone_Adapter mRingtoneAdapter;
    private ImageView iv_back;
    /**
     * Created by init, which onCreate always calls, so onDestroy can dereference it and its
     * dialog; the dialog exists because execute runs onPreExecute before returning.
     */
    private RingtoneListTask ringtoneTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_ringtone);

        Preference.getInstance().loadPref(getApplicationContext());

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        firstLinearLayout = findViewById(R.id.firstlinear);
        ringtoneListView = findViewById(R.id.listview);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running is cancelled, so its result is never bound to this destroyed
        // screen, and its progress dialog goes with the screen.
        ringtoneTask.cancel(false);
        if (ringtoneTask.dialog.isShowing()) {
            ringtoneTask.dialog.dismiss();
        }
    }

    public void init() {
        ringtoneList = new ArrayList<>();

        ringtoneTask = new RingtoneListTask();
        // The empty Void array becomes the whole varargs array, so doInBackground receives a
        // Void[] and its cast succeeds; with no argument it would get an Object[] and the cast
        // would throw ClassCastException.
        ringtoneTask.execute(new Void[0]);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; other codes and a refused or empty grant do nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Settings.System.canWrite exists only from API 23, so older devices stop
                    // here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        return;
                    if (Settings.System.canWrite(Activity_Calling_Ringtone.this)) {

                        Toast.makeText(Activity_Calling_Ringtone.this, "permission granted", Toast.LENGTH_SHORT).show();
                    } else {
                        // Opens the system screen where the user can allow this package to change
                        // system settings.
                        startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }


                } else {
                    return;
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Raw AsyncTask, so parameters and result are plain Objects; the result is always null,
     * because the list lives in ringtoneList.
     */
    private class RingtoneListTask extends AsyncTask {
        private ProgressDialog dialog;

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadRingtones((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread and is skipped after cancel, so a cancelled scan never
            // binds.
            updateAdapter((ArrayList) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Activity_Calling_Ringtone.this);
            dialog.setMessage("Loading..");
            dialog.show();
        }

        protected ArrayList<String> loadRingtones(Void... params) {
            // Asks for only the file path column across all file types, sorted by DATE_MODIFIED
            // descending; the type filter is applied per row below.
            Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns.DATA}, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                for (int aud = 0; aud < cursor.getCount(); aud++) {
                    cursor.moveToPosition(aud);
                    // A row that throws, for example a null path failing at endsWith, is logged
                    // and skipped, so the scan goes on.
                    try {

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                        // The extension match is case sensitive, so "a.MP3" is skipped. Because of
                        // short-circuiting, isNull and its MediaStore writes run only for matching
                        // paths. Example: "/sdcard/Music/a.mp3" matches, isNull runs, and it is
                        // listed only if isNull returns false.
                        if ((fileName.endsWith(".mp3") || fileName.endsWith(".m4a") || fileName.endsWith(".wma") || fileName.endsWith(".wav") || fileName.endsWith(".flac") || fileName.endsWith(".aac")) && !isNull(fileName)) {
                            RingtoneModel ringtoneModel = new RingtoneModel();
                            ringtoneModel.setSongName(fileName);
                            ringtoneModel.setSelected(false);
                            ringtoneList.add(ringtoneModel);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            return null;
        }

        /**
         * Marks this path's MediaStore audio row as a ringtone, keeping the row and its other
         * columns. Only a path with no audio row gets a new one, flagged as a ringtone. Returns true
         * only when that insert yields no URI, and that file is then left out of the list.
         */
        public boolean isNull(String sdCardRingtone) {
            File audioFile = new File(sdCardRingtone);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, new File(sdCardRingtone).getName());
            values.put(MediaStore.MediaColumns.SIZE, 215454);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.DURATION, 230);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // Chooses the MediaStore audio table for the volume the path lies on; the update,
            // delete and insert below all use it.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
            ContentValues ringtone = new ContentValues();
            ringtone.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // A path that already has an audio row only gains the ringtone flag here.
            if (getContentResolver().update(uri, ringtone, MediaStore.MediaColumns.DATA + "=?", new String[]{audioFile.getAbsolutePath()}) > 0) {
                return false;
            }
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{audioFile.getAbsolutePath()});
            // Insert yields null when it fails, which makes the method return true.
            Uri newUri = getContentResolver().insert(uri, values);
            return newUri == null;
        }

        protected void updateAdapter(ArrayList<String> audList) {
            // AsyncTask's own onPostExecute does nothing; the real work follows.
            super.onPostExecute(audList);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Binds ringtoneList, not audList, which is always null here.
            mRingtoneAdapter = new Calling_Ringtone_Adapter(Activity_Calling_Ringtone.this, ringtoneList);
            ringtoneListView.setAdapter(mRingtoneAdapter);
        }
    }
}
