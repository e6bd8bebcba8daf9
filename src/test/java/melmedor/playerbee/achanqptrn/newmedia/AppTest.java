package melmedor.playerbee.achanqptrn.newmedia;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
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
    /**
     * The intent of MainActivity's last request to PlayerActivity.
     */
    Intent request;
    PlayerActivity activity;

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
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, request).setup();
        activity = player.get();
        settle();
        return player;
    }

    /**
     * Hands the finished PlayerActivity's result to MainActivity.
     */
    void returnToMain() {
        shadowOf(main).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        settle();
    }

    <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        find(id).performClick();
        settle();
    }

    /**
     * What the player shows as its title, and the file that it plays.
     */
    String playing() {
        return ((TextView) find(R.id.videoName)).getText() + " " + shadowOf(activity.mediaPlayer).getSourceUri().getLastPathSegment();
    }

    /**
     * Moves the bar as a user's drag does.
     */
    static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        settle();
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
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
