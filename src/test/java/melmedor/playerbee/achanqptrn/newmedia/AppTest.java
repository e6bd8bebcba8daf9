package melmedor.playerbee.achanqptrn.newmedia;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Launcher does, on two folders of ten-minute videos: Clips (delta) and Movies
 * (alpha, beta, gamma).
 */
abstract class AppTest {

    @Rule
    public TemporaryFolder videos = new TemporaryFolder();
    MainActivity main;

    void startMain() throws IOException {
        for (String name : new String[]{"Movies/alpha.mp4", "Movies/beta.mp4", "Movies/gamma.mp4", "Clips/delta.mp4"}) {
            File file = new File(videos.getRoot(), name);
            file.getParentFile().mkdirs();
            try (RandomAccessFile video = new RandomAccessFile(file, "rw")) {
                video.setLength(75_000_000);
            }
        }
        new File(videos.getRoot(), "Clips/notes.txt").createNewFile();
        main = Launcher.startMain(videos.getRoot());
        settle();
    }

    List<String> rows() {
        return Launcher.rows(main.<ListView>findViewById(R.id.list));
    }

    void search(String text) {
        main.<EditText>findViewById(R.id.search).setText(text);
    }

    void tapRow(int position) {
        settle();
        main.<ListView>findViewById(R.id.list).getChildAt(position).performClick();
    }

    /**
     * Taps video position of the folder Movies and starts the PlayerActivity that the tap asks for.
     */
    ActivityController<PlayerActivity> play(int position) throws IOException {
        startMain();
        tapRow(1);
        tapRow(position);
        return startPlayer();
    }

    ActivityController<PlayerActivity> startPlayer() {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        settle();
        return player;
    }

    /**
     * Runs the main looper's due tasks. PlayerActivity's progress runnable reposts itself at once,
     * so this runs a bounded number of them instead of idling.
     */
    static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    static void passTime(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        settle();
    }
}
