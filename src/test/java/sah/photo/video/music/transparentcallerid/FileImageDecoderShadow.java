package sah.photo.video.music.transparentcallerid;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Host gap: Robolectric's legacy ImageDecoder shadow has no SDK 35 form of the file-descriptor
 * decoder that ImageView.setImageURI uses for file URIs, so it yields no decoder. This reads the
 * descriptor through the shadow's own stream decoder. Registered in robolectric.properties.
 */
@Implements(ImageDecoder.class)
public class FileImageDecoderShadow extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], source);
    }
}
