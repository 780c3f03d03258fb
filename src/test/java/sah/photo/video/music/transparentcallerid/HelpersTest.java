/*
 * Robolectric tests for the app's helpers: DBHelper's contact photo table, the Preference image
 * position, MarshmallowPermission's runtime-permission requests, its write-settings page and its
 * network check. Each permission test builds a fresh plain Activity, passes it as both the
 * activity and the context, and reads the last request recorded by the activity's shadow. A run
 * that requests nothing returns null; a run that does request must use request code 100. Grants
 * and denials are made on the shared application shadow, so each test undoes or relies on them in
 * a set order.
 */
package sah.photo.video.music.transparentcallerid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.DBHelper;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.MarshmallowPermission;
import sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass.Preference;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Model.CModel;

/**
 * The helpers: the contact photo store, the saved image position and the permission helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void contactPhotoStoreKeepsOneRowPerPairAndLooksUp() {
        // The database must be opened before any insert or query and closed at the end.
        DBHelper db = new DBHelper(app);
        db.open();
        db.insertContactPhoto("Alice", "5551234", "photo1");
        // The second, identical Alice row is expected to be dropped: Alice appears only once in
        // the listing below.
        db.insertContactPhoto("Alice", "5551234", "photo1");
        db.insertContactPhoto("Bob", "5550000", "photo2");
        db.insertContactPhoto("Carol", "5551234", "photo3");
        // The update goes by phone number, so both rows with 5551234 change: Alice's photo1 and
        // Carol's photo3 both become photo9, while Bob keeps photo2.
        db.update("5551234", "photo9");
        assertEquals("photo9", db.getContactPhotoUri("Alice"));
        assertEquals("photo9", db.getContactPhotoUri("Carol"));
        assertEquals("photo2", db.getContactPhotoUri("Bob"));
        // A name with no row gives null rather than an empty string.
        assertNull(db.getContactPhotoUri("Nobody"));
        // getName looks up by number, the reverse of the photo lookup by name.
        assertEquals("Bob", db.getName("5550000"));
        assertNull(db.getName("5559999"));

        db.addContact("Dave", "5552222", new byte[]{1, 2, 3});
        // A contact added with image bytes gets no photo URI, so the lookup by name returns null.
        assertNull(db.getContactPhotoUri("Dave"));
        List<String> stored = new ArrayList<>();
        for (CModel contact : db.getAllContacts()) {
            stored.add(contact.getName() + " " + contact.getPhone());
        }
        // Rows come back in insertion order, with the duplicate Alice counted once.
        assertEquals(List.of("Alice 5551234", "Bob 5550000", "Carol 5551234", "Dave 5552222"), stored);
        db.close();
    }

    @Test
    public void savedImagePositionComesBackAndAnAbsentOneKeepsMemory() {
        // The instance is shared, so the field set here is the one that loadPref and savePref work
        // on.
        Preference preference = Preference.getInstance();
        preference.imageposition = 3;
        // Nothing has been saved yet, so loading leaves the in-memory 3 in place instead of
        // overwriting it.
        preference.loadPref(app);
        assertEquals(3, preference.imageposition);
        preference.imageposition = 7;
        // savePref reports success; after the field is zeroed, loading brings back the saved 7.
        assertTrue(preference.savePref(app));
        preference.imageposition = 0;
        preference.loadPref(app);
        assertEquals(7, preference.imageposition);
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the helper on a new activity and returns what it asked for, or null. */
    private static String[] asked(BiConsumer<Activity, Context> helper) {
        Activity activity = activity();
        // Every helper gets the same activity for both of its arguments.
        helper.accept(activity, activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Null means the helper asked for nothing, typically because the permission was already
        // held.
        if (request == null) {
            return null;
        }
        assertEquals(100, request.requestCode);
        return request.requestedPermissions;
    }

    @Test
    public void eachHelperAsksForItsPermissionUntilItIsHeld() {
        // Each row pairs a helper with the one permission that it is expected to request.
        Object[][] helpers = {
                {(BiConsumer<Activity, Context>) MarshmallowPermission::readPhoneStatePermission, Manifest.permission.READ_PHONE_STATE},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::readExternalStoragePermission, Manifest.permission.READ_EXTERNAL_STORAGE},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::callphonePermission, Manifest.permission.CALL_PHONE},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::readContactPermission, Manifest.permission.READ_CONTACTS},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::cameraPermission, Manifest.permission.CAMERA},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::smsPermission, Manifest.permission.READ_SMS},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::readcalllogPermission, Manifest.permission.READ_CALL_LOG},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::microphonePermission, Manifest.permission.RECORD_AUDIO},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::answerCallPermission, Manifest.permission.ANSWER_PHONE_CALLS},
                {(BiConsumer<Activity, Context>) MarshmallowPermission::writeExternalStoragePermission, Manifest.permission.WRITE_EXTERNAL_STORAGE},
        };
        for (Object[] helper : helpers) {
            @SuppressWarnings("unchecked")
            BiConsumer<Activity, Context> ask = (BiConsumer<Activity, Context>) helper[0];
            // Not held: the helper asks for exactly its permission.
            assertArrayEquals(new String[]{(String) helper[1]}, asked(ask));
            shadowOf(app).grantPermissions((String) helper[1]);
            // Held: the same helper asks for nothing.
            assertNull(asked(ask));
            // The grant is revoked again, so the application ends each pass holding none of the
            // listed permissions.
            shadowOf(app).denyPermissions((String) helper[1]);
        }
    }

    @Test
    public void pairedHelpersAskForBothOnlyWhenNeitherIsHeld() {
        // With neither permission held, each helper asks for both, in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG},
                asked(MarshmallowPermission::CallLogPermission));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS},
                asked(MarshmallowPermission::CallingPermission));
        // Holding one permission of each pair, READ_CALL_LOG and PROCESS_OUTGOING_CALLS, is enough
        // to stop both requests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS);
        assertNull(asked(MarshmallowPermission::CallLogPermission));
        assertNull(asked(MarshmallowPermission::CallingPermission));
    }

    @Test
    public void aDeniedPermissionSendsTheUserToTheAppsSettings() {
        // With a rationale due for CAMERA, the helper is expected to show a dialog instead of
        // requesting the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity activity = activity();
        MarshmallowPermission.cameraPermission(activity, activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The button's click is handled on the main looper, so it idles before the started intent
        // is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opened is this app's own details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void writeSettingsGrantIsAskedOnItsSettingsPage() {
        Activity activity = activity();
        // Putting the WRITE_SETTINGS app op in the errored mode makes the app lack the
        // write-settings grant.
        app.getSystemService(android.app.AppOpsManager.class).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        MarshmallowPermission.requestWriteSettingsPermission(activity);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Write settings is not a runtime permission, so the helper opens the settings page for
        // this package and records no permission request.
        MarshmallowPermission.writesettingPermission(activity, activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void networkIsAvailableOnlyWhenConnected() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only a connected active network counts as available.
        assertTrue(MarshmallowPermission.isNetworkAvailable(connectivity));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MarshmallowPermission.isNetworkAvailable(connectivity));
        // With no active network at all, the check returns false and does not fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(MarshmallowPermission.isNetworkAvailable(connectivity));
    }
}
