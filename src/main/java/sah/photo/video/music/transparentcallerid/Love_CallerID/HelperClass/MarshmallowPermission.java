/*
 * Runtime-permission helpers for an activity, one method per permission or pair of permissions. On
 * API 23 and later most of them check the grant; if it is missing and the system says a rationale
 * is due, they open a dialog whose only way out is a SETTINGS button leading to the app's details
 * page in system settings, and otherwise they ask through ActivityCompat.requestPermissions with
 * request code 100. Every request uses code 100, so the activity's onRequestPermissionsResult has
 * to read the permission names to tell them apart. WRITE_SETTINGS goes through its own system
 * screen, and isNetworkAvailable reports connectivity.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.HelperClass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MarshmallowPermission {

    /**
     * Filled in by readPhoneStatePermission each time it runs, on any API level;
     * isNetworkAvailable takes its manager as a parameter and does not read this field.
     */
    static ConnectivityManager connectivityManager;

    /**
     * Worked sequence for READ_PHONE_STATE: on first use nothing is granted and no rationale is
     * due, so the system prompt appears; after one denial the rationale flag becomes true and the
     * settings dialog shows instead; after a denial with "don't ask again" the flag is false again
     * and the request is refused without a prompt.
     */
    public static void readPhoneStatePermission(Activity activity, Context context) {
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Below API 23 permissions are granted at install time, so nothing is checked or requested
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is true only after an earlier denial that
                // did not choose "don't ask again".
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Phone");
                    // With cancelling turned off and a single positive button, the dialog closes
                    // only through SETTINGS; a grant made on that page shows up in a later
                    // checkSelfPermission, not in onRequestPermissionsResult.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("You need to  Enable Phone Permissions");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI built from this app's package name points the
                            // details screen at this app's own entry.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            // FLAG_ACTIVITY_NEW_TASK starts the settings page in its own task, not
                            // on this activity's back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    // show() returns at once, so the method ends while the dialog is still on
                    // screen.
                    alertDialog.show();

                } else {
                    // The call returns before the user answers; the outcome arrives later in the
                    // activity's onRequestPermissionsResult under request code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                }
            }
        }


    }


    /**
     * Same check, rationale and request sequence as readPhoneStatePermission, for
     * READ_EXTERNAL_STORAGE, without touching the connectivity field.
     */
    public static void readExternalStoragePermission(Activity activity, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                // True only after an earlier denial without "don't ask again"; in that case the
                // settings dialog is shown instead of a new prompt.
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // Asynchronous: the grant or denial comes back under code 100, shared with
                    // every other helper here.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                }
            }
        }


    }


    /**
     * From API 23, WRITE_SETTINGS is a special permission: canWrite reports it and only the
     * system's write-settings screen can grant it, so that screen opens directly, with no dialog.
     * Below API 23 it is checked with checkSelfPermission and asked for with code 100.
     */
    public static void requestWriteSettingsPermission(Activity activity) {
        boolean permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Settings.System.canWrite(activity);
        } else {
            permission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS);
        }
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" URI opens the write-settings screen on this app's entry rather
                // than on a list of apps.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 100);
            }
        }
    }


    /**
     * Same pattern, for WRITE_EXTERNAL_STORAGE.
     */
    public static void writeExternalStoragePermission(Activity activity, Context context) {
        // For WRITE_EXTERNAL_STORAGE; when it is already granted, or below API 23, the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    // The dialog stays up until SETTINGS is pressed; the method has already
                    // returned by then.
                    alertDialog.show();

                } else {
                    // A single-entry array, so the result carries one grant value at index 0 under
                    // code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            }
        }


    }


    /**
     * True only when there is an active network that is both available and connected.
     * getActiveNetworkInfo is read once, so all three checks see the same state. Needs
     * ACCESS_NETWORK_STATE.
     */
    public static boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
        // When there is no active network, as with all connections off, the null check ends the
        // expression before isAvailable is called.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
    }


    /**
     * For CALL_PHONE, with the same non-cancellable dialog, settings link and request code 100 as
     * the other single-permission helpers.
     */
    public static void callphonePermission(Activity activity, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
            // When the permission is already granted, nothing is shown or requested.
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // One system prompt for CALL_PHONE; the answer comes back under the shared
                    // code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE}, 100);
                }
            }
        }


    }

    /**
     * Checks WRITE_CALL_LOG and READ_CALL_LOG as a pair and asks for both in one system prompt.
     */
    public static void CallLogPermission(Activity activity, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALL_LOG);
            int res1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG);

            // This block runs only when neither permission is granted.
            if ((res2 != PackageManager.PERMISSION_GRANTED) && (res1 != PackageManager.PERMISSION_GRANTED)) {

                // The dialog appears only when the rationale flag is true for both permissions; if
                // either flag is false, both are requested instead.
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALL_LOG) &&
                        activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // Both names go in one array, so onRequestPermissionsResult receives two
                    // results in this order under code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_CALL_LOG,
                                    Manifest.permission.READ_CALL_LOG
                            }, 100);
                }
            }
        }


    }

    // calling permission

    public static void CallingPermission(Activity activity, Context context) {
        // Checks READ_PHONE_STATE and PROCESS_OUTGOING_CALLS as a pair, in the same way as
        // CallLogPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            int res2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.PROCESS_OUTGOING_CALLS);

            // Entered only when neither of the two permissions is granted.
            if ((res1 != PackageManager.PERMISSION_GRANTED) && (res2 != PackageManager.PERMISSION_GRANTED)) {
                // The settings dialog needs the rationale flag to be true for both; otherwise the
                // two are requested together.
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) &&
                        activity.shouldShowRequestPermissionRationale(Manifest.permission.PROCESS_OUTGOING_CALLS)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // One prompt for both; the results come back in array order under code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.PROCESS_OUTGOING_CALLS}, 100);
                }
            }
        }


    }


    //answer call permission
    public static void answerCallPermission(Activity activity, Context context) {
        // ANSWER_PHONE_CALLS exists only from API 26, so this tests O rather than M and does
        // nothing on older versions; CMethods.answerCall needs this grant for acceptRingingCall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.ANSWER_PHONE_CALLS);
            if (res != PackageManager.PERMISSION_GRANTED) {
                // True only after an earlier denial of ANSWER_PHONE_CALLS without "don't ask
                // again".
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ANSWER_PHONE_CALLS)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // Request code 100 again, so the result looks the same as any other request
                    // from this class apart from the permission name.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 100);
                }
            }
        }


    }

    // readcontact permission

    public static void readContactPermission(Activity activity, Context context) {
        // For READ_CONTACTS, which the contacts lookup in CMethods.getCallerName needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // Asynchronous; the answer comes back under code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_CONTACTS}, 100);
                }
            }
        }


    }

    //camera permission
    public static void cameraPermission(Activity activity, Context context) {
        // For CAMERA, with the same dialog, settings link and request code as the other
        // single-permission helpers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your camera to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // One system prompt for CAMERA; the result arrives under code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA}, 100);
                }
            }
        }


    }

    //sms read permission

    public static void smsPermission(Activity activity, Context context) {
        // For READ_SMS, following the same sequence.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your camera to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // Requests READ_SMS alone under code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_SMS}, 100);
                }
            }
        }


    }


    //READ CALL LOG PERMISSION

    public static void readcalllogPermission(Activity activity, Context context) {
        // For READ_CALL_LOG by itself; CallLogPermission asks for it together with WRITE_CALL_LOG.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your camera to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // Requests READ_CALL_LOG alone; its answer shares code 100 with the combined
                    // call-log request.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_CALL_LOG}, 100);
                }
            }
        }


    }

    //microphone permission

    public static void microphonePermission(Activity activity, Context context) {
        // For RECORD_AUDIO, following the same sequence.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // Requests RECORD_AUDIO alone under code 100.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                }
            }
        }


    }

    //write setting permission

    public static void writesettingPermission(Activity activity, Context context) {
        // Same pattern, for WRITE_SETTINGS. On API 23+ no runtime request can grant it: as in
        // requestWriteSettingsPermission, it is checked with canWrite and granted on its system
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When canWrite is already true, nothing is shown.
            if (!Settings.System.canWrite(activity)) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_SETTINGS)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Access Storage");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("We need to access your storage to plan a schedule for you.");

                    alertDialog.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                        }
                    });

                    alertDialog.show();

                } else {
                    // Opens this app's write-settings screen directly, as
                    // requestWriteSettingsPermission does, because requestPermissions cannot grant
                    // this permission on API 23 and later.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }
            }
        }


    }


}
