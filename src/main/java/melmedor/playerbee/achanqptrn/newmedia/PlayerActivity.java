/*
 * Plays a list of Song entries (title and location) full screen on a SurfaceView through one
 * MediaPlayer, starting at the list index and millisecond offset passed in the launching Intent or
 * kept in saved state. onCreate calls initialize to find the views, create the player and register
 * for the surface. surfaceCreated then loads and prepares the current item, and onPrepared starts
 * it, reapplies the equalizer preset kept in Database and seeks to currentPosition. setHandler
 * keeps the seek bar and time labels in step with the player, while swipes, buttons and
 * onCompletion move through the list by changing position and calling playSong. The exit paths
 * pause and release the player before finish, and some of them report the list, index and offset
 * back through setResult.
 */
package melmedor.playerbee.achanqptrn.newmedia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import melmedor.playerbee.achanqptrn.newmedia.DBCode.BandsClass;
import melmedor.playerbee.achanqptrn.newmedia.DBCode.Database;
import melmedor.playerbee.achanqptrn.newmedia.DBCode.PresetsClass;

/**
 * Acts as its own surface, prepare, click, seek bar and completion listener, so each callback
 * below works on the shared mediaPlayer, position and currentPosition fields.
 */
public class PlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

    int KEY_POSITION_VALUE = 0;
    /**
     * View and player fields are filled by initialize and onCreate; most methods use them with no
     * null check, so those two must run before any user input.
     */
    SurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    Handler videoHandler ;
    /**
     * stopPlaybackRun is the pending sleep timer: non-null while one is scheduled on handler, null
     * once removed; the timer dialog picks its buttons from this.
     */
    Runnable videoRunnable, stopPlaybackRun = null;
    SeekBar videoSeekBar, volumeSeekBar;
    LinearLayout playerSeekBar ,bottomLayout2 ;
    LinearLayout bottomLayout1;
    TextView videoName, startTime, endTime;
    ImageView playVideo, backward, forward, bassBooster, minimizePlayer, goPlayList;
    ImageView repeatSong,shareWithFriends;
    LinearLayout bottomLayout;
    LinearLayout land_video_seekbar_bar;
    Toolbar playerToolbar;
    LinearLayout videoCotrolsLayout;
    Bundle saveInstanceBundle;
    /**
     * Playback offset in milliseconds; onPrepared seeks to it, and playSong sets it to 0 so each
     * new item starts at the beginning.
     */
    int currentPosition;
    SurfaceHolder surfaceHolder;
    /**
     * position is the index into list of the item playing; totalSongs is list.size() read once in
     * onCreate and bounds every next step and the random pick.
     */
    int position,totalSongs;
    Boolean flag = true;
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    AudioManager audioManager;
    String demoVideoName;
    GestureDetector gestureDetector;
    private LinearLayout mLinearLayout;
    private TextView mStatusTextView;
    private Visualizer mVisualizer;
    private VisualizerView mVisualizerView;

    /**
     * True while laid out in landscape, where the controls stay hidden until the surface is
     * touched.
     */
    Boolean isLandScaped = false;
    /**
     * Decides whether the equalizer sheet shows its extra section; it is set to true only in the
     * landscape part of the restored-state branch of onCreate.
     */
    Boolean isEnableBassBooster = false;
    Database database;
    /**
     * Spinner index of the equalizer preset last chosen in the sheet; Save writes the band values
     * under this index.
     */
    int preset_id;
    /**
     * Current band levels in band order, filled when the sheet's rows are built and updated by
     * each band slider; it is what Save hands to the database.
     */
    ArrayList<Integer> integerArrayList;

    /**
     * Runs the sleep timer only; the progress poller uses videoHandler instead.
     */
    Handler handler = new Handler();
    List<Song> list;
    /**
     * 0 means move on through the list, 1 means replay the current item; repeatSong flips between
     * them.
     */
    int isRepeat=0;
    /**
     * Set by shuffleList and cleared by repeatSong; onCompletion checks it only when isRepeat is
     * 0.
     */
    boolean isShuffle= false;



    /**
     * Builds the screen on one of two paths: restoring after the system recreated it, or a fresh
     * launch from the Intent extras. The outer try swallows any exception, so a failure partway
     * leaves the screen with whatever was set up before it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) { try {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);
        // Restored path: the list still comes from the Intent, but the index and offset come from
        // what onSaveInstanceState stored.
        if (savedInstanceState != null) {
            list = (List<Song>) getIntent().getSerializableExtra("videoList");
            totalSongs = list.size();
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            playerSeekBar = findViewById(R.id.playerSeekBar);
            // These keys must match the ones written in onSaveInstanceState, and currentPosition
            // has to be set before the player is prepared, because onPrepared seeks to it.
            currentPosition = savedInstanceState.getInt("currentPositionValue");
            position = savedInstanceState.getInt("position1");
            initialize();
            setHandler();
            initializeSeekBar(0);
            setVolumeSeekBar();

            // In landscape the bottom controls, title and landscape seek bar start hidden;
            // touching the surface shows them for a while.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bottomLayout = findViewById(R.id.bottomLayout);
                land_video_seekbar_bar = findViewById(R.id.land_video_seekbar_bar);
                bottomLayout.setVisibility(View.GONE);
                videoName.setVisibility(View.GONE);
                land_video_seekbar_bar.setVisibility(View.GONE);
                isLandScaped = true;
                isEnableBassBooster = true;
            } else {
                isEnableBassBooster = false;
                isLandScaped = false;
                videoName.setVisibility(View.VISIBLE);
            }
        } else {try {
            // Fresh launch: list, starting index and offset all come from the Intent that opened
            // the screen.
            list = (List<Song>) getIntent().getSerializableExtra("videoList");
            totalSongs = list.size();
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Index into list of the item to play first; surfaceCreated loads list.get(position).
            this.position = bundle.getInt("currentVideoID");

            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            playerSeekBar = findViewById(R.id.playerSeekBar);
            videoCotrolsLayout = findViewById(R.id.videoControlls);
            bottomLayout2 = findViewById(R.id.bottomLayout2);
            videoName = findViewById(R.id.videoName);

             // Same landscape handling as the restored path, except that isEnableBassBooster is
             // left as is here.
             if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bottomLayout = findViewById(R.id.bottomLayout);
                 land_video_seekbar_bar = findViewById(R.id.land_video_seekbar_bar);
                bottomLayout.setVisibility(View.GONE);
                 videoName.setVisibility(View.GONE);
                 land_video_seekbar_bar.setVisibility(View.GONE);
                 isLandScaped = true;
            } else {
                isLandScaped = false;
                videoName.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If the extras or views are missing, only this fallback title is set, and the steps
            // below still run in their own try blocks.
            demoVideoName = "Current video name";
        }
            // Each setup step has its own try, so one failing step shows its numbered Toast and
            // the later steps still run.
            try{
                initialize();
            }catch (Exception e){
                Toast.makeText(this, "Initilize Error1 : "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            try{
                setHandler();
            }catch (Exception e){
                Toast.makeText(this, "Handler Error2 : "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            try{
                // Starting offset in milliseconds from the launching Intent, used by onPrepared's
                // seekTo.
                currentPosition = getIntent().getExtras().getInt("currentPosition");
                initializeSeekBar(0);
            }catch (Exception e){
                Toast.makeText(this, "SeekBar Error3 : "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            try{
                setVolumeSeekBar();
            }catch (Exception e){
                Toast.makeText(this, "Error4 : "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
         }
    }catch(Exception e){} }

    /**
     * setSystemUiVisibility replaces the whole flag set, so this hides the navigation bar and
     * clears any other flags on the decor view.
     */
    private void hideSystemUi() {
        try {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
        }
    }

    /**
     * Putting back only SYSTEM_UI_FLAG_LAYOUT_STABLE clears the hide-navigation flag that
     * hideSystemUi set.
     */
    private void showSystemUi() {
        try {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the offset and list index under the keys onCreate reads back, then stops and releases
     * the player so nothing plays on while the screen may be recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaPlayer != null) {
            try {
                // The offset is read before pause and release, because after releaseMediaPlayer
                // the field is null and the position is lost.
                currentPosition = mediaPlayer.getCurrentPosition();
                outState.putInt("currentPositionValue", currentPosition);
                outState.putInt("position1", position);
                if (mediaPlayer.isPlaying()) {
                    outState.putBoolean("isplaying", true);
                } else {
                    outState.putBoolean("isplaying", false);
                }
                // The player is released while the state is saved. A recreated screen builds a new
                // one in onCreate, one that stays gets it in onResume, and both seek back to the
                // stored offset.
                mediaPlayer.pause();
                releaseMediaPlayer();
                mediaPlayer = null;
            } catch (Exception e) {
                Toast.makeText(this, " Error \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hardware volume keys change the music stream outside the slider, so on key release the
     * slider is read back from AudioManager to match.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setVolumeSeekBar();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            setVolumeSeekBar();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Fits the volume slider to the music stream: its max is the stream's maximum step count and
     * its progress the current step, so each slider step is one volume step.
     */
    private void setVolumeSeekBar() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setKeyProgressIncrement(1);
            // A new listener replaces the old one on every call, so calling this again after each
            // key press does not stack listeners.
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for any progress change, including ones set in code; flag 0 sets the
                    // volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The activity itself is the seek bar listener; its onProgressChanged reacts only to user
     * drags, so the poller's setProgress calls do not cause seeks.
     */
    private void initializeSeekBar(int progress) {
        videoSeekBar.setProgress(progress);
        videoSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Finds the controls, creates a new MediaPlayer and registers this activity as the surface
     * callback, so loading the media waits for surfaceCreated. Each group of steps has its own
     * try, so a missing view stops only its own group.
     */
    private void initialize() {
        try {
            surfaceView = findViewById(R.id.surfaceView);
            // Touches on the video surface go to the swipe listener: down swipe leaves, left goes
            // to the next item, right to the previous one, and in landscape any touch briefly
            // shows the controls.
            surfaceView.setOnTouchListener(new OnSwipeListener(PlayerActivity.this) {
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch schedules its own hide 5000 ms later on a new Handler, so after
                    // several quick touches the first hide still runs 5 s after the first touch.
                    if (isLandScaped) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        videoName.setVisibility(View.VISIBLE);
                        land_video_seekbar_bar = findViewById(R.id.land_video_seekbar_bar);
                        land_video_seekbar_bar.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                bottomLayout.setVisibility(View.GONE);
                                videoName.setVisibility(View.GONE);
                                land_video_seekbar_bar.setVisibility(View.GONE);
                            }
                        }, 5000);
                    }
                    // Passing the event to the parent lets it detect the swipe that calls the
                    // methods below.
                    return super.onTouch(v, event);
                }

                // Leaves the player screen but hands back the list, index and offset under result
                // 1, so the caller can carry on from the same point.
                public void onSwipeDown() {
                    super.onSwipeDown();
                    try {
                        // The offset is taken before release, since releaseMediaPlayer sets the
                        // field to null.
                        currentPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.pause();
                        releaseMediaPlayer();
                        Intent intent=new Intent();
                        intent.putExtra("videoList", (Serializable) list);
                        intent.putExtra("currentVideoID", position);
                        intent.putExtra("result", 1);
                        intent.putExtra("currentPosition",currentPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Error 9 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Left swipe moves to the next item only while one exists: with 5 items and
                // position 4, 5 > 5 is false, so nothing happens.
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    try {
                        if(totalSongs>position+1){
                            position=position+1;
                            playSong(position);}
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Error 10 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Right swipe moves back one item and stops at index 0.
                public void onSwipeRight() {
                    super.onSwipeRight();
                    try {
                        if(position>0){
                            position=position-1;
                            playSong(position);}
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Error 11 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // These lookups run after the touch listener is set, so the listener's inner methods
            // must not run before this block finishes.
            minimizePlayer = findViewById(R.id.minimizePlayer);
            playVideo = findViewById(R.id.playVideo);
            backward = findViewById(R.id.backword);
            forward = findViewById(R.id.forword);
            videoName = findViewById(R.id.videoName);
            startTime = findViewById(R.id.startTime);
            endTime = findViewById(R.id.endTime);
            videoSeekBar = findViewById(R.id.videoSeekBar);
            volumeSeekBar = findViewById(R.id.volumeSeekBar);
            goPlayList = findViewById(R.id.goPlayList);
        } catch (Exception e) {
            // Do Nothing
        }

        try {
            // The player created here has no data source yet; surfaceCreated gives it one once the
            // surface exists.
            mediaPlayer = new MediaPlayer();
            surfaceHolder = surfaceView.getHolder();
            try {
                // If list is null or the index is outside it, the title falls back to a fixed
                // label instead of failing setup.
                demoVideoName = this.list.get(position).title;
            } catch (Exception e) {
                demoVideoName = "Video title";
            }
            videoName.setText(demoVideoName);
            // surfaceCreated and the other SurfaceHolder callbacks go to this activity from now
            // on.
            surfaceHolder.addCallback(this);
        }catch (Exception e){}

        try{
            surfaceView.setKeepScreenOn(true);
            playVideo.setOnClickListener(this);
        }catch (Exception e){}
        try{
            // Previous and next always respond; onClick keeps them within the list.
            backward.setOnClickListener(this);
            forward.setOnClickListener(this);
        }catch (Exception e){
            Toast.makeText(this, "Error 13\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // minimizePlayer, goPlayList, bassBooster and shareWithFriends all go to the shared
        // onClick, which switches on the view id.
        try {
            minimizePlayer.setOnClickListener(this);
            mediaPlayer.setOnCompletionListener(this);
            goPlayList.setOnClickListener(this);
            bassBooster = findViewById(R.id.bassBooster);
            bassBooster.setOnClickListener(this);
            shareWithFriends = findViewById(R.id.shareWithFriends);
            shareWithFriends.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(PlayerActivity.this,"Error 5: " +e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the poller that copies the player's position into the seek bar and time labels.
     */
    private void setHandler() {
        // Only one progress runnable runs at a time: the one posted before is removed first.
        if (videoHandler != null) {
            videoHandler.removeCallbacks(videoRunnable);
        }
        // The runnable is rebuilt around the current handler, so releaseMediaPlayer can stop it
        // through these two fields.
        videoHandler = new Handler();
        videoRunnable = new Runnable() {
            public void run() {
                // getDuration is checked before use, so the labels are not updated until the
                // player reports a positive length.
                if ((mediaPlayer != null) && (mediaPlayer.getDuration() > 0)) {
                    int currentDuration = mediaPlayer.getCurrentPosition();
                    videoSeekBar.setProgress(currentDuration);
                    startTime.setText(convertIntoTime(currentDuration));
                    // The end label counts down: with a duration of 200000 and position 50000 it
                    // shows "-02:30".
                    endTime.setText("-" + convertIntoTime(mediaPlayer.getDuration() - currentDuration));
                }
                // Reposts itself with no delay, so updates run again and again until
                // releaseMediaPlayer or the next setHandler removes the runnable.
                videoHandler.postDelayed(this, 0);
            }
        };
        videoHandler.postDelayed(videoRunnable, 100);
    }

    /**
     * Turns milliseconds into "mm:ss", or "hh:mm:ss" when there is at least one hour: 75000 gives
     * "01:15" and 3725000 gives 1 h, 2 min, 5 s, so "01:02:05".
     */
    private String convertIntoTime(int millis) {
        String hoursText = "", minuteText = "", secondsText = "";
        int seconds = (millis / 1000) % 60;
        int minutes = ((millis / 1000) / 60) % 60;
        // The hour count is taken modulo 24, so 90000000 ms (25 h) shows as "01:00:00".
        int hours = (((millis / 1000) / 60) / 60)%24;
        if(hours==0){
            minuteText = String.format("%02d", minutes);
            secondsText = String.format("%02d", seconds);
            hoursText = minuteText + ":" + secondsText;
        }else{
            hoursText = String.format("%02d", hours);
            minuteText = String.format("%02d", minutes);
            secondsText = String.format("%02d", seconds);
            hoursText = hoursText + ":" + minuteText + ":" + secondsText;
        }
        return hoursText;
    }
    /**
     * Runs once the drawing surface exists: the player is attached to it and loads the current
     * list item synchronously.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder) ;
        try {
            // location is read as a Uri string; only IOException is caught here, so other
            // failures, such as a bad index, leave this method.
            mediaPlayer.setDataSource(this, Uri.parse(list.get(position).location));
            mediaPlayer.prepare();
            // onPrepared, registered here on this player, is where playback starts and the stored
            // offset is applied.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            Toast.makeText(this, "Error 14\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Starts playback, reapplies the equalizer settings kept in the database, then sizes the seek
     * bar to the duration and seeks to the stored offset.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        ArrayList<Integer>presetList=new ArrayList<>();
        // A new Equalizer with priority 0 is attached to this player's audio session each time a
        // track is prepared.
        Equalizer equalizer=new Equalizer(0,mediaPlayer.getAudioSessionId());
        equalizer.setEnabled(true);

        short numberOfPreset = equalizer.getNumberOfPresets();
        // The preset indices 0 to n-1 are only used to set up the Database the first time it is
        // created.
        for(short i=0;i<numberOfPreset;i++) {
            presetList.add((int) i);
        }

        /* handle Equalizer Banks */
        if(this.database == null){
            // The database is created once and then shared with the equalizer sheet in onClick.
            this.database = new Database(this.getApplicationContext(),presetList); /* if database not initilized */
        }
        PresetsClass activatedBandPreset = database.getActivatedBandPreset();
        // A stored id of 0 or less means no preset was marked active, so the equalizer keeps its
        // defaults.
        if(activatedBandPreset.preset_id > 0){
            // Reapplies the preset marked active in the database, whose table id is one above its
            // index, then overrides its bands with any values saved for it.
            equalizer.usePreset((short)(activatedBandPreset.preset_id - 1)); /* Select last selected equalizer preset */
            // Band values are looked up by preset index (id minus one), the same index Save writes
            // them under.
            ArrayList<BandsClass> completeData = database.getCompleteData(activatedBandPreset.preset_id - 1);
            if(completeData!=null) {
                if (completeData.size() > 0) {
                    short length = (short) completeData.size();
                    for (short j = 0; j < length; j++) {
                        // Stored values are band levels in millibels, as Save reads them back.
                        equalizer.setBandLevel(j, (short) completeData.get(j).band_value); /* Set equalizer in background */
                    }
                }
            }
        }


        // Seek bar units are milliseconds, so progress can be passed straight to seekTo.
        videoSeekBar.setMax(mediaPlayer.getDuration());
        // For playSong this is 0; after a restore or a launch with an offset it resumes mid-item.
        mediaPlayer.seekTo(currentPosition);

    }
    /**
     * Loads list item pos into the player, reusing it with reset when it exists or creating a new
     * one, and restarts the poller with the seek bar at 0. The caller sets position first; this
     * method uses only its argument.
     */
    public void playSong(int pos) {
        try {
            // A null player means it was released, for example by onSaveInstanceState, so a fresh
            // one is built and loaded.
            if(mediaPlayer==null){
                currentPosition=0;
                mediaPlayer=new MediaPlayer();
                String videoTitle = this.list.get(pos).title;
                String videoLocation = this.list.get(pos).location;
                mediaPlayer.setDataSource(this, Uri.parse(videoLocation));
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                videoName.setText(videoTitle);
                playVideo.setImageResource(R.drawable.ic_pause_circle);
                setHandler();
                initializeSeekBar(0);
            }else{
                // currentPosition is cleared before prepare so onPrepared seeks the new item to
                // its start, not to the old offset.
                currentPosition=0;
                // reset returns the existing player to its idle state, which setDataSource needs
                // before a new source.
                mediaPlayer.reset();
                String videoTitle = this.list.get(pos).title;
                String videoLocation = this.list.get(pos).location;
                mediaPlayer.setDataSource(this, Uri.parse(videoLocation));
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                videoName.setText(videoTitle);
                playVideo.setImageResource(R.drawable.ic_pause_circle);
                setHandler();
                initializeSeekBar(0);
            }

        } catch (Exception e) {
            Toast.makeText(this, "Error 15\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Handles every control by view id; the cases below share the activity's fields with the swipe
     * handlers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playVideo:
                // Toggles play and pause and sets the icon to the action the next tap will take.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playVideo.setImageResource(R.drawable.ic_play_circle);
                }
                else {
                    mediaPlayer.start();
                    playVideo.setImageResource(R.drawable.ic_pause_circle);

                }
                break;
            // Same exit as swipe down: pauses, releases and returns result 1 with list, index and
            // offset.
            case R.id.minimizePlayer:
                try {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    releaseMediaPlayer();
                    Intent intent=new Intent();
                    intent.putExtra("videoList", (Serializable) list);
                    intent.putExtra("result", 1);
                    intent.putExtra("currentVideoID", position);
                    intent.putExtra("currentPosition",currentPosition);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(this, "Error 16\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            // Previous item, stopping at index 0; the same bound as the right swipe.
            case R.id.backword:
                try {
                    if(position>0){
                        position=position-1;
                        playSong(position);}
                } catch (Exception e) {
                    Toast.makeText(this, "Error 17\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the equalizer sheet: a spinner of the device's presets, and, for the chosen
            // preset, one slider per band whose changes apply at once and can be saved to the
            // database.
            case R.id.bassBooster:
                try {
                    ArrayList<Integer>presetList=new ArrayList<>();
                    // This Equalizer is a second instance on the same audio session, separate from
                    // the one onPrepared created.
                    Equalizer equalizer=new Equalizer(0,mediaPlayer.getAudioSessionId());
                    equalizer.setEnabled(true);
                    short numberOfPreset = equalizer.getNumberOfPresets();
                    final BottomSheetDialog dialog=new BottomSheetDialog(PlayerActivity.this);
                    dialog.setContentView(R.layout.equalizer_sheet);
                    dialog.setCanceledOnTouchOutside(false);
                    final LinearLayout linear = dialog.findViewById(R.id.linear);

                    // This local list of preset names hides the song list field only inside this
                    // try block.
                    List<String> list = new ArrayList<String>();
                    ArrayAdapter<String> adp1 = new ArrayAdapter<String>(dialog.getContext(), R.layout.support_simple_spinner_dropdown_item, list);
                    adp1.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    final Spinner equalizerPresetSpinner = new Spinner(dialog.getContext());
                    for (short i = 0; i < numberOfPreset; i++) {
                        list.add(equalizer.getPresetName(i));
                        presetList.add((int) i);
                    }
                    /* handle Equalizer Banks */
                    if(this.database == null){
                        this.database = new Database(this.getApplicationContext(),presetList); /* if database not initilized */
                    }
                    equalizerPresetSpinner.setAdapter(adp1);
                    // The stored active id is one above its index, so subtracting one selects the
                    // matching preset in the spinner.
                    equalizerPresetSpinner.setSelection(database.getActivatedBandPreset().preset_id - 1);
                    linear.addView(equalizerPresetSpinner);
                    equalizerPresetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            /* This method will call when spinner's item is clicked*/
                            equalizer.usePreset((short) position); /* Apply the chosen preset */
                            // The position parameter here is the spinner index, not the song
                            // index; it becomes the index Save writes under.
                            preset_id = position;

                            // Clears the old rows and adds the spinner back first, so it stays on
                            // top of the rebuilt band rows.
                            linear.removeAllViews();
                            integerArrayList=new ArrayList<>();
                            short numberOfBands = equalizer.getNumberOfBands();
                            // Band level range in millibels; index 0 is the lowest level and index
                            // 1 the highest.
                            int minEQLevel=equalizer.getBandLevelRange()[0];
                            int maxEQLevel=equalizer.getBandLevelRange()[1];
                            linear.addView(equalizerPresetSpinner);
                            LinearLayout linearLayout = dialog.findViewById(R.id.linear);
                            // If values were saved for this preset, the rows use them and apply
                            // them to the equalizer; otherwise they show the preset's own levels.
                            ArrayList<BandsClass> completeData=database.getCompleteData(position);
                            /* check if local database is not empty then take values from local db else take default values from the equalizer object*/
                            if (completeData != null && completeData.size() > 0) {
                                short length = (short) completeData.size();
                                for (short j = 0; j < length; j++) {
                                    LinearLayout linearLayout1 = new LinearLayout(dialog.getContext());
                                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView minTextView = new TextView(dialog.getContext());
                                    minTextView.setText((minEQLevel / 100) + " db");
                                    TextView maxTextView = new TextView(dialog.getContext());
                                    maxTextView.setText((maxEQLevel / 100) + " db");
                                    LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParameter.weight = 1;
                                    SeekBar seekBar = new SeekBar(dialog.getContext());
                                    seekBar.setLayoutParams(layoutParameter);
                                    // The slider runs from 0 to max minus min, shifted by
                                    // minEQLevel: with a range of -1500 to 1500 the max is 3000, a
                                    // level of 300 gives progress 1800, and the labels show "-15
                                    // db" and "15 db".
                                    seekBar.setMax(maxEQLevel - minEQLevel);
                                    seekBar.setProgress(completeData.get(j).band_value - minEQLevel);
                                    equalizer.setBandLevel(j, (short) completeData.get(j).band_value);
                                    // integerArrayList gets one entry per row in band order, which
                                    // is why the slider can later set by index finalJ.
                                    integerArrayList.add((int) equalizer.getBandLevel(j));
                                    final int finalJ = j;
                                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                            // Turns progress back into millibels and applies it at
                                            // once, then records the level the equalizer reports
                                            // for saving.
                                            equalizer.setBandLevel((short) finalJ, (short) (progress + minEQLevel));
                                            integerArrayList.set(finalJ, (int) equalizer.getBandLevel((short) finalJ));
                                        }
                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                        }
                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                        }
                                    });
                                    linearLayout1.addView(minTextView);
                                    linearLayout1.addView(seekBar);
                                    linearLayout1.addView(maxTextView);
                                    linearLayout.addView(linearLayout1);
                                }
                            } else {
                                /* no saved values: build the sliders from the equalizer's current levels */
                                for (short j = 0; j < numberOfBands; j++) {
                                    // Rows here match the device's band count, since nothing is
                                    // stored for this preset yet.
                                    LinearLayout linearLayout1 = new LinearLayout(dialog.getContext());
                                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView minTextView = new TextView(dialog.getContext());
                                    minTextView.setText((minEQLevel / 100) + " db");
                                    TextView maxTextView = new TextView(dialog.getContext());
                                    maxTextView.setText((maxEQLevel / 100) + " db");
                                    LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParameter.weight = 1;
                                    SeekBar seekBar = new SeekBar(dialog.getContext());
                                    seekBar.setLayoutParams(layoutParameter);
                                    seekBar.setMax(maxEQLevel - minEQLevel);
                                    // The starting progress is the level the chosen preset gave
                                    // this band.
                                    seekBar.setProgress(equalizer.getBandLevel(j) - minEQLevel);
                                    integerArrayList.add((int) equalizer.getBandLevel(j));
                                    final int finalJ = j;
                                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                            equalizer.setBandLevel((short) finalJ, (short) (progress + minEQLevel));
                                            integerArrayList.set(finalJ, (int) equalizer.getBandLevel((short) finalJ));
                                        }
                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                        }
                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                        }
                                    });
                                    linearLayout1.addView(minTextView);
                                    linearLayout1.addView(seekBar);
                                    linearLayout1.addView(maxTextView);
                                    linearLayout.addView(linearLayout1);
                                }
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The extra section is shown, with its own close button, only when
                    // isEnableBassBooster is true.
                    LinearLayout linearLayout=dialog.findViewById(R.id.onSwipDownHide);

                    if(isEnableBassBooster){
                        linearLayout.setVisibility(View.VISIBLE);
                        final TextView closeDialogue=dialog.findViewById(R.id.closeDialogue);
                        closeDialogue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }else{
                        linearLayout.setVisibility(View.GONE);

                    }

                    TextView closeDialogue=dialog.findViewById(R.id.closeDialogue_eq);
                    closeDialogue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Save writes the band levels under the spinner index last chosen; with no
                    // selection made, preset_id and integerArrayList keep their earlier values.
                    TextView saveDialogue=dialog.findViewById(R.id.saveDialogue_eq);
                    saveDialogue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(database!=null){
                                Toast.makeText(PlayerActivity.this,"Values \n"+preset_id+"\n"+integerArrayList,Toast.LENGTH_LONG).show();
                                // update returns whether the write worked, and the result is shown
                                // as a Toast.
                                if(database.update(integerArrayList,preset_id)){
                                    Toast.makeText(PlayerActivity.this,"Successfully Saved",Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(PlayerActivity.this,"Unable to save",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                    dialog.show();

                } catch (Exception e) {
                    Toast.makeText(this, "Error 6 : "+e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            // Next item only while one exists, the same bound as the left swipe.
            case R.id.forword:
                try {
                    if(totalSongs>position+1){
                        position = position+1;
                        playSong(position);}
                } catch (Exception e) {
                    Toast.makeText(this, "Error 18\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            // Returns result 2 with no list or index, so the caller can tell it apart from the
            // result 1 exits.
            case R.id.goPlayList:
                {
                    mediaPlayer.pause();
                    releaseMediaPlayer();
                    Intent intent=new Intent();
                    intent.putExtra("result",2);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // Opens the options sheet for the current item: share, and a sleep timer that ends
            // playback later.
            case R.id.shareWithFriends:
                final BottomSheetDialog dialog=new BottomSheetDialog(PlayerActivity.this);
                dialog.setContentView(R.layout.player_sheet);
                dialog.setCanceledOnTouchOutside(false);
                TextView headingDialog = dialog.findViewById(R.id.headingDialog_p);
                String currentTitle="";
                // The heading is the playing item's title, or a fixed label when there is no list.
                if(this.list!=null) {
                    currentTitle = this.list.get(position).title;
                    headingDialog.setText(currentTitle);
                }else{
                    currentTitle = "Title of playing video";
                    headingDialog.setText(currentTitle);
                }

                TextView closeDialogue_p = dialog.findViewById(R.id.closeDialogue_p);
                closeDialogue_p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView shareButton_p = dialog.findViewById(R.id.shareButton_p);
                shareButton_p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        // location is treated as a file path here and shared as a file Uri through
                        // the system chooser.
                        Uri uri = Uri.fromFile(new File(list.get(position).location));
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Please choose an action"));
                    }
                });
                // Closes the options sheet and opens the timer sheet; Cancel brings the options
                // sheet back.
                TextView sleepButton_p=dialog.findViewById(R.id.sleepButton_p);
                sleepButton_p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        /* Create dialog for timer */
                        BottomSheetDialog timerDialog=new BottomSheetDialog(PlayerActivity.this);
                        timerDialog.setContentView(R.layout.set_timer);
                        timerDialog.setCanceledOnTouchOutside(false);
                        Button startButton=timerDialog.findViewById(R.id.start_timer_button);
                        Button cancelButton= timerDialog.findViewById(R.id.cancel_timer_button);
                        Button removeButton = timerDialog.findViewById(R.id.remove_timer_button);
                        // A non-null runnable means a timer is pending, so only Remove is offered;
                        // otherwise only Start is.
                        if(stopPlaybackRun!=null){

                            removeButton.setVisibility(View.VISIBLE);
                            startButton.setVisibility(View.GONE);
                        }else {

                            removeButton.setVisibility(View.GONE);
                            startButton.setVisibility(View.VISIBLE);
                        }

                        /* check for cancel click listener */
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timerDialog.dismiss();
                                dialog.show();
                            }
                        });
                        NumberPicker hoursPicker = timerDialog.findViewById(R.id.hours_picker);
                        final NumberPicker minutesPicker = timerDialog.findViewById(R.id.minutes_picker);
                        /* remove button  listener */
                        removeButton.setOnClickListener(new View.OnClickListener() {
                            // Removing cancels the pending post and clears the field, so the next
                            // timer sheet offers Start again.
                            @Override
                            public void onClick(View view) {
                                timerDialog.dismiss();
                                if(stopPlaybackRun!=null) {
                                    handler.removeCallbacks(stopPlaybackRun);
                                    stopPlaybackRun = null;
                                    Toast.makeText(PlayerActivity.this, "Successfully Removed...", Toast.LENGTH_LONG).show();
                                    removeButton.setVisibility(View.GONE);
                                    startButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        /* start button click listener */
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The two pickers give the delay: 1 hour 30 minutes becomes (3600
                                // + 1800) * 1000 = 5400000 ms.
                                int hours=hoursPicker.getValue();
                                int minutes=minutesPicker.getValue();
                                // A zero delay is refused, so the timer always lies in the future.
                                if(hours>0 || minutes>0) {
                                     // When it fires, the timer pauses and releases the player and
                                     // closes the screen.
                                     stopPlaybackRun = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mediaPlayer != null) {
                                                mediaPlayer.pause();
                                            }
                                            releaseMediaPlayer();
                                            removeButton.setVisibility(View.GONE);
                                            startButton.setVisibility(View.VISIBLE);
                                            finish();
                                        }
                                    };
                                    if(stopPlaybackRun!=null) {
                                        // The most the pickers allow, 10 h 59 min, is 39540000 ms,
                                        // which fits in an int.
                                        handler.postDelayed(stopPlaybackRun, (hours * 60 * 60 + minutes * 60) * 1000);
                                        Toast.makeText(PlayerActivity.this, "Successfully set...", Toast.LENGTH_LONG).show();
                                        removeButton.setVisibility(View.VISIBLE);
                                        startButton.setVisibility(View.GONE);
                                    }
                                }else{
                                    Toast.makeText(PlayerActivity.this, "Invalid Sleep Time...", Toast.LENGTH_LONG).show();

                                }

                            }
                        });
                        timerDialog.show();
                        // Picker ranges are set after show; hours go from 0 to 10 and minutes from
                        // 0 to 59, both wrapping around.
                        hoursPicker.setMinValue(0);
                        hoursPicker.setMaxValue(10);

                        minutesPicker.setMinValue(0);
                        minutesPicker.setMaxValue(59);
                        hoursPicker.setWrapSelectorWheel(true);
                        minutesPicker.setWrapSelectorWheel(true);
                    }
                });
                dialog.show();
                break;
        }

    }

    /**
     * Restores a player after onSaveInstanceState released it while the screen stayed, and
     * restarts the poller for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The player released by onSaveInstanceState is rebuilt; surfaceCreated prepares it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            setHandler();
        }
    }

    /**
     * Removing a null runnable does nothing, so this is fine when no timer was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending sleep timer goes with the screen.
        handler.removeCallbacks(stopPlaybackRun);
    }


    /**
     * Stops the poller before releasing, since it reads the player on each pass; afterwards
     * mediaPlayer is null, so callers must read anything they need first.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            videoHandler.removeCallbacks(videoRunnable);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Pauses and releases the player when the user goes back, so playback stops with the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mediaPlayer.pause();
        releaseMediaPlayer();
        finish();
    }

    /**
     * Size and format changes of the surface are not acted on.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Losing the surface is not acted on here; playback is stopped in the exit paths instead.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Only user drags on the video seek bar seek; progress is in milliseconds because onPrepared
     * set the max to the duration.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if ((seekBar.getId() == R.id.videoSeekBar) && (fromUser)) {
            mediaPlayer.seekTo(progress);
            int currentTime = mediaPlayer.getCurrentPosition();
            // The labels are updated at once from the player's new position, without waiting for
            // the poller.
            startTime.setText(convertIntoTime(currentTime));
            endTime.setText("-" + convertIntoTime(mediaPlayer.getDuration() - currentTime));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Jumps back 15 s, stopping at the start: at 40000 ms it goes to 25000, at 9000 ms to 0.
     */
    public void replay_15_senconds(View view) {
        try{
            int to=mediaPlayer.getCurrentPosition()-15000;
            if(to>=0){
                mediaPlayer.seekTo(to);
            }else{
                mediaPlayer.seekTo(0);
            }
        }catch (Exception e){
            Toast.makeText(this, "Error 20\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shuffles list in place but leaves position as is, so the index now points to whatever item
     * moved there, and later next and previous steps follow the new order.
     */
    public void shuffleList(View view) {
        try{
            isShuffle=true;
            Collections.shuffle(list);
            Toast.makeText(this, "Shuffled ", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            Toast.makeText(this, "Error 21\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips between repeat-one and repeat-all and turns shuffle off, so the two modes never
     * combine.
     */
    public void repeatSong(View view) {
        repeatSong=findViewById(R.id.repeatAll);
        if(isRepeat==0){
            repeatSong.setImageResource(R.drawable.ic_repeat_one);
            isRepeat=1;
        }else if(isRepeat==1){
            repeatSong.setImageResource(R.drawable.ic_repeat_all);
            isRepeat=0;
        }
        isShuffle=false;
    }

    /**
     * Chooses what plays after an item ends: the same item when isRepeat is 1, a random one when
     * shuffle is on, otherwise the next, wrapping to the first.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(isRepeat==1){
            playSong(position);
        }else if(isShuffle){
            // With 5 items, high is 4 and nextInt(5) gives 0 to 4, so any item can follow,
            // including the one that just ended.
            Random r = new Random();
            int low = 0;
            int high = totalSongs - 1;
            int result = r.nextInt(high-low+1) + low;
            position=result;
            if(position>=0) {
                playSong(position);
            }
        }else{
            // With 5 items at position 4, 4 > 4 is false, so playback wraps to item 0.
            if(totalSongs-1>position){
                position=position+1;
                playSong(position);
            }else{
                playSong(0);
                position=0;
            }
        }
    }
}
