// Stands for the phone's frame and metadata retriever behind MediaMetadataRetriever (which
// ThumbnailUtils.createVideoThumbnail uses), which Robolectric answers only for data sources
// registered beforehand: a shadow that knows a file the host's player reads (PhoneHost.duration:
// MP4/M4A/3GP, MP3) and gives a plain frame of it, one colour, 64 x 48, with no decoding: its duration
// and the frame's width and height as metadata, and that frame at any time. Other files give no
// metadata and no frame. Tests that need it use @Config(shadows = ...).
package provider;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.pelsaza.ui.service.PhoneHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@Implements(MediaMetadataRetriever.class)
public class MediaRetrieverStandIn extends ShadowMediaMetadataRetriever {
    private static final int WIDTH = 64, HEIGHT = 48;
    private int duration = -1;

    @Implementation
    protected void setDataSource(String path) {
        duration = PhoneHost.duration(new File(path));
    }

    @Implementation
    protected String extractMetadata(int key) {
        return duration < 0 ? null : key == MediaMetadataRetriever.METADATA_KEY_DURATION ? String.valueOf(duration)
                : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? String.valueOf(WIDTH)
                : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? String.valueOf(HEIGHT) : null;
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        if (duration < 0) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }
}
