/*
 * Process-wide static storage for a width, a height and three flags that start true.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID;

public class TransparentCaller {
    public static int width;
    public static int height;
    public static boolean flag1 = true;
    public static boolean flag2 = true;
    public static boolean flag5 = true;
}
