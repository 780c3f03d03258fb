package sah.photo.video.music.transparentcallerid.Love_CallerID;

public class Utils {
    /**
     * selectedTheme is the saved choice, and selectedThemePosition is the pending pick until Done
     * copies it over.
     */
    public static int selectedTheme = 0;
    public static int selectedThemePosition = 0;
    /**
     * The receive and reject arrays each hold eight entries, the same count as the theme
     * thumbnails.
     */
    public static int[] image_theme_receive = {
            2131230726,
            2131230852,
            2131230855,
            2131230893,
            2131230901,
            2131230908,
            2131230910,
            2131230912
    };
    public static int[] image_theme_reject = {
            2131230727,
            2131230853,
            2131230856,
            2131230894,
            2131230902,
            2131230909,
            2131230911,
            2131230913
    };
}
