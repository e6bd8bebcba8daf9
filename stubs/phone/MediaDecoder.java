// Stand-in for the phone's media decoder: Robolectric's MediaPlayer plays nothing it has no
// MediaInfo for. Each file plays for a duration taken from its size at 1 Mbit/s, and, as on a
// phone, the position reads as the seek target while a seek is under way.
package phone;

import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@Implements(MediaPlayer.class)
public class MediaDecoder extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource dataSource) {
        setMediaInfoProvider(MediaDecoder::decode);
        super.doSetDataSource(dataSource);
    }

    private static MediaInfo decode(DataSource dataSource) {
        String path = Uri.parse(ReflectionHelpers.<String>getField(dataSource, "dataSource")).getPath();
        File file = new File(path);
        return file.isFile() ? new MediaInfo((int) Math.max(1, file.length() / 125), 0) : null;
    }

    @Override
    @Implementation
    protected int getCurrentPosition() {
        return getPendingSeek() >= 0 ? getPendingSeek() : super.getCurrentPosition();
    }
}
