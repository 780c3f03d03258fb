/*
 * Lists ringtone files, each row showing a file name and a checkbox. Tapping a row marks it
 * selected, saves its path under "selected_position" in "MyPref" and its position through
 * SharedPreference, then opens the file in an audio player. Checking a box makes that file the
 * default ringtone through setRingtone, after the storage and system-settings permission checks on
 * Marshmallow and later. filter narrows the shown list by file name, refilling it from the full
 * copy. Because the lists and context are static, every instance shares the state of the most
 * recently built adapter.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.SharedPreference;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Model.RingtoneModel;
import sah.photo.video.music.transparentcallerid.R;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Calling_Ringtone_Adapter extends BaseAdapter {

    /**
     * Static so the static setRingtone can reach them. Each new adapter replaces the values for
     * all instances. ringtones is the shown list, which filter refills from the full copy.
     */
    private static Context mContext;


    /**
     * Set to the checked row's position and reset to -1 when a box is unchecked.
     */
    static int selectedPosition = -1;
    private static ArrayList<RingtoneModel> mRingtoneArraylist;
    static ArrayList<RingtoneModel> ringtones;
    LayoutInflater inflater;
    /**
     * Key under which the selected file's path string is saved in "MyPref".
     */
    String selectionKey = "selected_position";
    SharedPreferences preferences;
    Boolean opened;
    Activity activity;
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. ringtones is the
     * caller's own list, so filter changes it in place; mRingtoneArraylist is a separate list
     * holding the same model objects.
     */
    public Calling_Ringtone_Adapter(Context context, ArrayList<RingtoneModel> ringtoneModelArrayList) {
        mContext = context;
        activity = (Activity) context;
        ringtones = ringtoneModelArrayList;
        mRingtoneArraylist = new ArrayList<RingtoneModel>();
        mRingtoneArraylist.addAll(ringtones);
        inflater = LayoutInflater.from(mContext);
        preferences = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);

    }

    /**
     * Marks the shown row's file in MediaStore as a ringtone and makes it the default. Its own row
     * is kept as it is; only a file with no row gets a new one, whose SIZE and DURATION are fixed
     * values, not measured. A null insert result only shows a toast.
     */
    public static void setRingtone(final int position, String name) {
        // position indexes the shown list, which may be filtered, and getSongName() holds the
        // file's path.
        File ringtoneFile = new File(ringtones.get(position).getSongName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.SIZE, 215454);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);


        // Picks the MediaStore audio table that matches the file's storage location.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        ContentValues ringtone = new ContentValues();
        ringtone.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri newUri = null;
        // Looks for an existing row with this exact path. If one is found, its content URI is the
        // table URI with the row _ID appended (for _ID 42, ending in /42), and only its
        // IS_RINGTONE flag is set.
        Cursor row = mContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()}, null);
        if (row != null) {
            if (row.moveToFirst()) {
                newUri = ContentUris.withAppendedId(uri, row.getLong(0));
                mContext.getContentResolver().update(uri, ringtone, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
            }
            row.close();
        }
        if (newUri == null) {
            // With no matching row, any row holding the path is deleted before a new row is
            // inserted from values.
            mContext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + ringtoneFile.getAbsolutePath() + "\"", null);
            newUri = mContext.getContentResolver().insert(uri, values);
        }
        if (newUri == null) {
            Toast.makeText(mContext, "Not supported!", Toast.LENGTH_SHORT).show();
        } else {
            // Setting the default ringtone needs system write-settings access on Marshmallow and
            // later, which the checkbox path checks before it calls here.
            RingtoneManager.setActualDefaultRingtoneUri(
                    mContext, RingtoneManager.TYPE_RINGTONE,
                    newUri);
        }

    }

    @Override
    public int getCount() {
        // Counts the shown list, so the row count drops after filtering.
        return ringtones.size();
    }

    @Override
    public Object getItem(int position) {
        return ringtones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Each call inflates a fresh row and a new Holder; the passed-in view is not reused.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View mViewInflate = inflater.inflate(R.layout.list_ring_item, viewGroup, false);
        final Holder holder = new Holder();

        holder.playButton = mViewInflate.findViewById(R.id.play);
        holder.songName = mViewInflate.findViewById(R.id.songname);

        holder.checkBox = mViewInflate.findViewById(R.id.checkbox);
        holder.layout = mViewInflate.findViewById(R.id.layout);

        final RingtoneModel ringtone = ringtones.get(position);
        // The row shows only the last segment of the stored path.
        final String name = new File(ringtones.get(position).getSongName()).getName();
        holder.songName.setText(name);


        try {

            // When the saved path matches this row, the row is set as the ringtone again and
            // marked selected on every draw of that row. Any exception skips the marking.
            if (preferences.contains(selectionKey)) {
                String song = preferences.getString(selectionKey, null);
                if (song.equals(ringtones.get(position).getSongName())) {
                    setRingtone(position, name);
                    ringtone.setSelected(true);
                }
            }

        } catch (Exception e) {

        }


        // The box is set before its listener is attached, so restoring the state here does not
        // fire the listener.
        holder.checkBox.setChecked(ringtone.getSelected());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A check sets the ringtone directly before Marshmallow. On later versions it
                // first needs storage permission (or requests it), then write-settings access;
                // without that access the settings screen for this package opens, and the ringtone
                // is set only on a later check. Unchecking only resets selectedPosition, and the
                // current default ringtone is kept. Every row is then redrawn.
                if (isChecked) {
                    selectedPosition = position;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        setRingtone(position, name);
                    } else {
                        if (checkPermission()) {
                            if (Settings.System.canWrite(mContext.getApplicationContext())) {
                                setRingtone(position, name);
                            } else {
                                mContext.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                        .setData(Uri.parse("package:" + mContext.getPackageName()))
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        } else {
                            requestPermission();
                        }
                    }

                } else {
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Clearing the flag on the full copy also clears it in the shown list, since
                    // both lists hold the same model objects.
                    for (int i = 0; i < mRingtoneArraylist.size(); i++) {
                        mRingtoneArraylist.get(i).setSelected(false);

                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    RingtoneModel s = ringtones.get(position);

                    Uri uri = Uri.fromFile(new File(s.getSongName()));
                    File file = new File(uri.getPath());
                    Uri path = null;
                    // On Marshmallow and later the file is shared through the FileProvider with
                    // authority package name + ".provider", together with a read grant for the
                    // player; older versions pass a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        path = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        path = Uri.fromFile(file);
                    }
                    intent.setDataAndType(path, "audio/*");
                    // If the box was unchecked, checking it here fires the listener above, which
                    // runs the ringtone path.
                    holder.checkBox.setChecked(true);
                    ringtone.setSelected(true);
                    opened = true;
                    // The position and the path are both saved; commit() writes them synchronously
                    // before the player starts.
                    SharedPreference.setValue(mContext, SharedPreference.KEY_SELECTED_POSITION, position);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(selectionKey, ringtone.getSongName());
                    editor.commit();
                    mContext.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });


        return mViewInflate;


    }

    /**
     * Built fresh for each row and never stored as a tag.
     */
    public static class Holder {
        CheckBox checkBox;
        LinearLayout layout;
        ImageView playButton;
        TextView songName;
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {

        // When Android says a rationale should be shown, only a toast appears and no request is
        // made. Otherwise the request uses code 1, and the result goes to the activity's
        // onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(mContext, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }


    // Filters the ringtone list by file name
    public void filter(String charText) {
        // The match is case-insensitive in the default locale. An empty query restores every item;
        // otherwise a file name must contain the query, so "bell" matches "Jingle_Bells.mp3". Row
        // positions shift to match the narrowed list.
        charText = charText.toLowerCase(Locale.getDefault());
        ringtones.clear();
        if (charText.length() == 0) {
            ringtones.addAll(mRingtoneArraylist);

        } else {
            for (RingtoneModel ringtoneModel : mRingtoneArraylist) {
                String s = new File(ringtoneModel.getSongName()).getName();
                if (s.toLowerCase(Locale.getDefault()).contains(charText)) {
                    ringtones.add(ringtoneModel);
                }
            }
        }
        notifyDataSetChanged();
    }

}
