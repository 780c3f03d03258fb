/*
 * Theme state and icons shared between the theme picker and the call screen. selectedTheme holds
 * the saved theme index and selectedThemePosition the row highlighted while choosing. Both start
 * at 0 until the picker loads the stored value.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID;

import sah.photo.video.music.transparentcallerid.R;

public class Utils {
    public static int selectedTheme = 0;
    public static int selectedThemePosition = 0;
    /**
     * Index i holds the answer icon for theme i+1, in the same order as the picker's eight
     * thumbnails; image_theme_reject below follows that order for reject icons.
     */
    public static int[] image_theme_receive = {
            R.drawable.theme1_receive,
            R.drawable.theme2_receive,
            R.drawable.theme3_receive,
            R.drawable.theme4_receive,
            R.drawable.theme5_receive,
            R.drawable.theme6_receive,
            R.drawable.theme7_receive,
            R.drawable.theme8_receive
    };
    public static int[] image_theme_reject = {
            R.drawable.theme1_reject,
            R.drawable.theme2_reject,
            R.drawable.theme3_reject,
            R.drawable.theme4_reject,
            R.drawable.theme5_reject,
            R.drawable.theme6_reject,
            R.drawable.theme7_reject,
            R.drawable.theme8_reject
    };
}
