package melmedor.playerbee.achanqptrn.newmedia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends AppTest {

    @Test
    public void theTappedVideoPlaysAndPlayPauseTogglesWithItsIcon() throws Exception {
        play(1);
        assertEquals("beta beta.mp4", playing());
        assertTrue(activity.mediaPlayer.isPlaying());
        click(R.id.playVideo);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_circle, icon(find(R.id.playVideo)));
        click(R.id.playVideo);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_circle, icon(find(R.id.playVideo)));
    }

    @Test
    public void draggingTheSeekBarSeeksAndReplayStepsBackFifteenSecondsToZeroAtMost() throws Exception {
        play(0);
        SeekBar bar = find(R.id.videoSeekBar);
        assertEquals(600_000, bar.getMax());
        drag(bar, 40_000);
        assertEquals(40_000, activity.mediaPlayer.getCurrentPosition());
        assertEquals("00:40", ((TextView) find(R.id.startTime)).getText().toString());
        assertEquals("-09:20", ((TextView) find(R.id.endTime)).getText().toString());
        click(R.id.replay15);
        assertEquals(25_000, activity.mediaPlayer.getCurrentPosition());
        drag(bar, 10_000);
        click(R.id.replay15);
        assertEquals(0, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void previousAndNextByButtonAndSwipeGoNoFurtherThanEitherEnd() throws Exception {
        play(0);
        click(R.id.backword);
        swipe(300, 0);
        assertEquals("alpha alpha.mp4", playing());
        click(R.id.forword);
        assertEquals("beta beta.mp4", playing());
        click(R.id.forword);
        click(R.id.forword);
        swipe(-300, 0);
        assertEquals("gamma gamma.mp4", playing());
        swipe(300, 0);
        assertEquals("beta beta.mp4", playing());
        click(R.id.backword);
        assertEquals("alpha alpha.mp4", playing());
        swipe(-300, 0);
        assertEquals("beta beta.mp4", playing());
        assertTrue(activity.mediaPlayer.isPlaying());
        // Once the screen is left, no progress update of any track is still pending.
        click(R.id.goPlayList);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void completionRepeatsAllOrOneOrShuffles() throws Exception {
        play(2);
        complete();
        assertEquals("alpha alpha.mp4", playing());
        complete();
        assertEquals("beta beta.mp4", playing());
        click(R.id.repeatAll);
        assertEquals(R.drawable.ic_repeat_one, icon(find(R.id.repeatAll)));
        complete();
        assertEquals("beta beta.mp4", playing());
        click(R.id.repeatAll);
        assertEquals(R.drawable.ic_repeat_all, icon(find(R.id.repeatAll)));
        click(R.id.shuffle);
        complete();
        Song song = activity.list.get(activity.position);
        assertEquals(song.title + " " + new File(song.location).getName(), playing());
        assertEquals(3, new HashSet<>(activity.list).size());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void theVolumeBarSetsTheMusicStreamAndVolumeKeysMoveTheBar() throws Exception {
        play(0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = find(R.id.volumeSeekBar);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        drag(bar, 3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The system turns the stream up on the key; the screen follows on its release.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(9, bar.getProgress());
    }

    @Test
    public void theShareSheetSharesTheVideoFile() throws Exception {
        play(1);
        click(R.id.shareWithFriends);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("beta", ((TextView) sheet.findViewById(R.id.headingDialog_p)).getText().toString());
        sheet.findViewById(R.id.shareButton_p).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(videos.getRoot(), "Movies/beta.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theSleepTimerRefusesZeroCanBeRemovedAndClosesTheScreenWhenItFires() throws Exception {
        play(0);
        Dialog timer = openTimer();
        timer.findViewById(R.id.start_timer_button).performClick();
        assertEquals("Invalid Sleep Time...", ShadowToast.getTextOfLatestToast());
        startTimer(timer, 1);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.remove_timer_button).getVisibility());
        timer.findViewById(R.id.remove_timer_button).performClick();
        assertEquals("Successfully Removed...", ShadowToast.getTextOfLatestToast());
        passTime(61_000);
        assertFalse(activity.isFinishing());
        startTimer(openTimer(), 1);
        passTime(59_000);
        assertFalse(activity.isFinishing());
        passTime(1_000);
        assertTrue(activity.isFinishing());
        assertNull(activity.mediaPlayer);

        // Left for the list, the screen takes its timer with it.
        ActivityController<PlayerActivity> player = play(0);
        startTimer(openTimer(), 1);
        click(R.id.goPlayList);
        player.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.stopPlaybackRun));
        // Behind the Home key, where the player is released, the timer still closes the screen.
        player = play(0);
        startTimer(openTimer(), 1);
        player.pause().saveInstanceState(new Bundle()).stop();
        passTime(60_000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterHomeAndBackTheVideoPlaysOnFromTheSameOffset() throws Exception {
        ActivityController<PlayerActivity> player = play(1);
        drag(find(R.id.videoSeekBar), 30_000);
        View window = activity.getWindow().getDecorView();
        player.pause().saveInstanceState(new Bundle()).stop();
        window.dispatchWindowVisibilityChanged(View.GONE);
        player.restart().resume();
        window.dispatchWindowVisibilityChanged(View.VISIBLE);
        settle();
        assertEquals("beta beta.mp4", playing());
        assertEquals(30_000, activity.mediaPlayer.getCurrentPosition());
        assertTrue(activity.mediaPlayer.isPlaying());
        complete();
        assertEquals("gamma gamma.mp4", playing());
    }

    @Test
    public void minimizeCarriesTheTrackOnInTheListAndTheNowPlayingRowReopensIt() throws Exception {
        play(1);
        drag(find(R.id.videoSeekBar), 30_000);
        click(R.id.minimizePlayer);
        assertTrue(activity.isFinishing());
        returnToMain();
        assertTrue(main.getPlayer().isPlaying());
        assertEquals(30_000, main.getPlayer().getCurrentPosition());
        assertEquals("beta.mp4", shadowOf(main.getPlayer()).getSourceUri().getLastPathSegment());
        ListView list = main.findViewById(R.id.list);
        int[] icons = new int[3];
        for (int i = 0; i < 3; i++) {
            icons[i] = icon(list.getAdapter().getView(i, null, list).findViewById(R.id.songPlayPuase));
        }
        assertEquals(asList(R.drawable.ic_play_arrow, R.drawable.ic_pause_green, R.drawable.ic_play_arrow),
                asList(icons[0], icons[1], icons[2]));
        TextView nowPlaying = main.findViewById(R.id.nowPlaying);
        assertEquals("beta", nowPlaying.getText().toString());

        nowPlaying.performClick();
        assertNull(main.getPlayer());
        startPlayer();
        assertEquals("beta beta.mp4", playing());
        assertEquals(30_000, activity.mediaPlayer.getCurrentPosition());
        swipe(0, 300);
        assertTrue(activity.isFinishing());
        returnToMain();
        assertEquals(30_000, main.getPlayer().getCurrentPosition());
    }

    @Test
    public void thePlaylistButtonReturnsToTheList() throws Exception {
        play(1);
        click(R.id.goPlayList);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
        returnToMain();
        assertEquals(asList("alpha | <unknown>", "beta | <unknown>", "gamma | <unknown>"), rows());
        assertEquals(View.GONE, main.findViewById(R.id.nowPlaying).getVisibility());
    }

    @Test
    public void rotationRestoresTheTrackAndOffsetAndATouchShowsTheLandscapeControls() throws Exception {
        ActivityController<PlayerActivity> player = play(1);
        drag(find(R.id.videoSeekBar), 30_000);
        RuntimeEnvironment.setQualifiers("+land");
        activity = player.recreate().get();
        settle();
        assertEquals("beta beta.mp4", playing());
        assertEquals(30_000, activity.mediaPlayer.getCurrentPosition());
        assertEquals(View.GONE, find(R.id.bottomLayout).getVisibility());
        touch();
        assertEquals(View.VISIBLE, find(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void startedInLandscapeTheControlsAreHiddenAndATouchShowsThemForFiveSeconds() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        play(0);
        assertEquals(View.GONE, find(R.id.bottomLayout).getVisibility());
        assertEquals(View.GONE, find(R.id.land_video_seekbar_bar).getVisibility());
        touch();
        assertEquals(View.VISIBLE, find(R.id.bottomLayout).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.land_video_seekbar_bar).getVisibility());
        passTime(4_000);
        assertEquals(View.VISIBLE, find(R.id.bottomLayout).getVisibility());
        passTime(1_000);
        assertEquals(View.GONE, find(R.id.bottomLayout).getVisibility());
    }

    private void complete() {
        shadowOf(activity.mediaPlayer).invokeCompletionListener();
        settle();
    }

    private Dialog openTimer() {
        click(R.id.shareWithFriends);
        ShadowDialog.getLatestDialog().findViewById(R.id.sleepButton_p).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void startTimer(Dialog timer, int minutes) {
        ((NumberPicker) timer.findViewById(R.id.minutes_picker)).setValue(minutes);
        timer.findViewById(R.id.start_timer_button).performClick();
        assertEquals("Successfully set...", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A finger's down, moves and up on the video, dx and dy pixels apart, in 50 ms.
     */
    private void swipe(float dx, float dy) {
        View view = find(R.id.surfaceView);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100 + dx * i / 5, 100 + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        settle();
    }

    private void touch() {
        View view = find(R.id.surfaceView);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
    }
}
