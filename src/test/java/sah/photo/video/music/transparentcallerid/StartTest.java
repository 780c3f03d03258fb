/*
 * Robolectric tests of app start-up. The first test finds the launcher activity through the
 * package manager, the way a home screen would, launches it and checks the permission request, the
 * two icon URIs stored in CallingTheme and the pixels of the written PNGs against the saved
 * theme's drawables. The second test puts a plain file where the icon folder goes and checks that
 * the screen still opens and that no icon URI is stored.
 */
package sah.photo.video.music.transparentcallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Main_Screen_Activity;

/**
 * The start: the launcher that the manifest names opens the settings screen and writes the saved
 * theme's icon PNGs, storing their URIs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWritesTheSavedThemesIcons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the activity reads index 2 on creation, and index 2
        // maps to the theme3 drawables.
        context.getSharedPreferences("CallingTheme", 0).edit().putInt("SelectedTheme", 2).commit();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Only the first match is used. If no launcher activity resolves, get(0) throws instead of
        // failing an assertion.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // activityInfo.name must be a fully qualified class name. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // card_preview belongs to the settings screen's layout, so finding it shows the launcher
        // opened that screen.
        assertNotNull(activity.findViewById(R.id.card_preview));
        // onResume asked for the runtime permissions; the last request is the two calling ones.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        SharedPreferences prefs = context.getSharedPreferences("CallingTheme", 0);
        // Each icon is stored as the string form of a file URI that points at its PNG in the
        // folder.
        assertEquals(Uri.fromFile(new File(folder, "receiveicon.png")).toString(), prefs.getString("ReceiveIcon", null));
        assertEquals(Uri.fromFile(new File(folder, "rejecticon.png")).toString(), prefs.getString("RejectIcon", null));
        Bitmap receive = BitmapFactory.decodeFile(new File(folder, "receiveicon.png").getPath());
        Bitmap reject = BitmapFactory.decodeFile(new File(folder, "rejecticon.png").getPath());
        assertTrue(receive.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.theme3_receive)));
        assertTrue(reject.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.theme3_reject)));
    }

    @Test
    public void launcherOpensWhenTheIconsCannotBeWritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A plain file stands where the icons' folder goes, so the PNGs cannot be opened for writing.
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // The parent is created first so that createNewFile can succeed. The assertion also fails
        // if something already exists at that path.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // The screen is built directly here rather than through the launcher query.
        Activity activity = Robolectric.buildActivity(Main_Screen_Activity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.card_preview));
        // When the write fails, no ReceiveIcon entry is saved, so the lookup falls back to the
        // null default.
        assertNull(context.getSharedPreferences("CallingTheme", 0).getString("ReceiveIcon", null));
    }
}
