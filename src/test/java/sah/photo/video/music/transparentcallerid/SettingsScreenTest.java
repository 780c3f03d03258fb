/*
 * Robolectric tests that drive the settings screen through its two receiver switches, the theme
 * picker it starts for a result with request code 105, and the chain of incoming and outgoing call
 * previews. Each check builds activities through launch(), and the state that must carry from one
 * activity to the next lives outside them: the component settings in the application's package
 * manager, the CallingTheme preferences, and the receiveicon.png file under external storage. In
 * the picker test the order matters, because each result is handed to the main screen by hand
 * after the picker finishes, before the icon file is checked.
 */
package sah.photo.video.music.transparentcallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Activity_Calling_Theme;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Incoming_Call_Preview_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Main_Screen_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.Activities.Outgoing_Call_Preview_Activity;
import sah.photo.video.music.transparentcallerid.Love_CallerID.receivers.IncomingReceiver;
import sah.photo.video.music.transparentcallerid.Love_CallerID.receivers.OutgoingReceiver;

/**
 * The settings screen's jobs: the two switches, the theme picker and the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * The application context whose package manager and preferences outlive each activity, which
     * is what lets a second launch see what the first one changed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the views exist and any onResume work has already
     * run when the caller looks at the screen.
     */
    private Main_Screen_Activity launch() {
        return Robolectric.buildActivity(Main_Screen_Activity.class).setup().get();
    }

    /** Taps the switch twice, checking the icons, the receiver and that a new launch keeps the state. */
    private void checkSwitch(int switchId, int onId, int offId, Class<?> receiver) {
        ComponentName component = new ComponentName(context, receiver);
        PackageManager pm = context.getPackageManager();
        Activity first = launch();
        // The first tap on a fresh launch must disable the receiver, so the switch is expected to
        // start in the on state.
        first.findViewById(switchId).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(component));
        // A separate, new activity has to read the off state back when it is created: the on icon
        // is hidden and the off icon is shown.
        Activity second = launch();
        assertEquals(View.GONE, second.findViewById(onId).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(offId).getVisibility());
        // Tapping on that same instance flips both icons and re-enables the component, which
        // brings the state back to where it started.
        second.findViewById(switchId).performClick();
        assertEquals(View.VISIBLE, second.findViewById(onId).getVisibility());
        assertEquals(View.GONE, second.findViewById(offId).getVisibility());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(component));
    }

    @Test
    public void incomingSwitchTurnsTheReceiverOffAndOn() {
        // The arguments are the switch, its on icon, its off icon and the receiver whose enabled
        // state that switch controls.
        checkSwitch(R.id.incomingmain, R.id.mIncomingon, R.id.mIncomingoff, IncomingReceiver.class);
    }

    @Test
    public void outgoingSwitchTurnsTheReceiverOffAndOn() {
        checkSwitch(R.id.outgoingmain, R.id.mOutgoingOn, R.id.mOutgoingOff, OutgoingReceiver.class);
    }

    private Activity_Calling_Theme openThemePicker(Main_Screen_Activity main) {
        // Tapping c3 must start the picker for a result. The picker is then built from that same
        // intent, so it sees whatever the main screen put into it.
        main.findViewById(R.id.c3).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(105, started.requestCode);
        return Robolectric.buildActivity(Activity_Calling_Theme.class, started.intent).setup().get();
    }

    private static boolean overlayShown(ListView list, int position) {
        // getView with a null convertView inflates a new row, so the overlay reflects the
        // adapter's current selection without any layout pass on the list.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.theme_selected).getVisibility() == View.VISIBLE;
    }

    private boolean receiveIconIs(int drawable) {
        // The icons live in a folder named after app_name under external storage. decodeFile
        // returns null for a missing file, so a missing icon ends in a NullPointerException rather
        // than false.
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        return BitmapFactory.decodeFile(new File(folder, "receiveicon.png").getPath())
                .sameAs(BitmapFactory.decodeResource(context.getResources(), drawable));
    }

    @Test
    public void themePickerStoresTheTappedThemeOnDoneOnly() {
        Main_Screen_Activity main = launch();
        Activity_Calling_Theme picker = openThemePicker(main);
        ListView list = picker.findViewById(R.id.grid_Theme);
        ListAdapter adapter = list.getAdapter();
        // There are eight themes, titled by their one-based position, for example row 0 is "Theme
        // 1".
        assertEquals(8, adapter.getCount());
        for (int i = 0; i < 8; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals("Theme " + (i + 1), ((TextView) row.findViewById(R.id.txttitle)).getText().toString());
        }
        // Nothing is saved yet, so the first theme is the one marked.
        assertTrue(overlayShown(list, 0));

        // The view is null and both the position and the id are 2. The mark moves to the third row
        // at once.
        list.performItemClick(null, 2, 2);
        assertTrue(overlayShown(list, 2));
        assertFalse(overlayShown(list, 0));
        // Done must finish the picker with RESULT_OK and save the zero-based index 2 under
        // SelectedTheme.
        picker.findViewById(R.id.iv_theme_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        assertEquals(2, context.getSharedPreferences("CallingTheme", 0).getInt("SelectedTheme", -1));
        // Robolectric does not deliver the result on its own. The main screen then rewrites the
        // icons from the saved index, and index 2 maps to the theme3 drawables.
        shadowOf(main).receiveResult(new Intent(main, Activity_Calling_Theme.class), Activity.RESULT_OK, null);
        assertTrue(receiveIconIs(R.drawable.theme3_receive));

        // Back after a tap stores nothing, and the icons stay those of the saved theme.
        picker = openThemePicker(main);
        list = picker.findViewById(R.id.grid_Theme);
        // When the picker is reopened it marks the saved theme, not position 0.
        assertTrue(overlayShown(list, 2));
        // Tapping position 5 and then pressing Back must leave the saved index at 2.
        list.performItemClick(null, 5, 5);
        picker.findViewById(R.id.iv_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(2, context.getSharedPreferences("CallingTheme", 0).getInt("SelectedTheme", -1));
        // A canceled result must leave the icon file as it was, so it still matches theme3.
        shadowOf(main).receiveResult(new Intent(main, Activity_Calling_Theme.class), Activity.RESULT_CANCELED, null);
        assertTrue(receiveIconIs(R.drawable.theme3_receive));
    }

    @Test
    public void previewShowsTheIconsAndWalksThroughTheCall() throws Exception {
        Main_Screen_Activity main = launch();
        // The preview card uses a plain start, not a start for a result.
        main.findViewById(R.id.card_preview).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Incoming_Call_Preview_Activity.class.getName(), started.getComponent().getClassName());

        Activity incoming = Robolectric.buildActivity(Incoming_Call_Preview_Activity.class, started).setup().get();
        assertNotNull(((ImageView) incoming.findViewById(R.id.receive)).getDrawable());
        assertNotNull(((ImageView) incoming.findViewById(R.id.decline)).getDrawable());
        // Setup must have put exactly one child view into this container.
        assertEquals(1, ((android.view.ViewGroup) incoming.findViewById(R.id.rl_video_no_fullscreen)).getChildCount());
        // Receive finishes the incoming preview and starts the outgoing one. That started intent
        // is reused below.
        incoming.findViewById(R.id.receive).performClick();
        assertTrue(incoming.isFinishing());
        started = shadowOf(incoming).getNextStartedActivity();
        assertEquals(Outgoing_Call_Preview_Activity.class.getName(), started.getComponent().getClassName());

        Activity outgoing = Robolectric.buildActivity(Outgoing_Call_Preview_Activity.class, started).setup().get();
        Chronometer timer = outgoing.findViewById(R.id.duration);
        // Chronometer has no public getter for whether it is running, so the test reads the
        // private field mStarted, which start() sets and stop() clears.
        Field running = Chronometer.class.getDeclaredField("mStarted");
        running.setAccessible(true);
        assertTrue(running.getBoolean(timer));
        outgoing.findViewById(R.id.endcall).performClick();
        assertFalse(running.getBoolean(timer));
        assertTrue(outgoing.isFinishing());

        // The launch intent here is the one the incoming preview started. It only serves to build
        // a second incoming preview, and that preview must finish when decline is tapped.
        Activity declined = Robolectric.buildActivity(Incoming_Call_Preview_Activity.class, started).setup().get();
        declined.findViewById(R.id.decline).performClick();
        assertTrue(declined.isFinishing());
    }
}
