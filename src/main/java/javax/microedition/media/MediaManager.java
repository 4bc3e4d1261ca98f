package javax.microedition.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.galvoria.loong.LoongActivity;
import com.torberio.games.xiaojiangtencents.R;

/**
 * Music and sound effects by game id, from res/raw. One music track plays at a time through a
 * MediaPlayer; effects go through a SoundPool. The sound option (setOpenBgState) silences both.
 */
public class MediaManager {
    /** Music id to raw resource. */
    private static final SparseIntArray MUSIC = new SparseIntArray();
    /** Sound effect id to raw resource. */
    private static final SparseIntArray SOUNDS = new SparseIntArray();

    static {
        MUSIC.put(0, R.raw.bg1); // title
        MUSIC.put(2, R.raw.bg_battle);
        MUSIC.put(3, R.raw.bg_elite); // elite and boss battles
        MUSIC.put(6, R.raw.bg_battle_talk);
        MUSIC.put(9, R.raw.bg_battle_win);
        MUSIC.put(10, R.raw.bg_battle_lose);

        SOUNDS.put(0, R.raw.sound_all_icon_button); // button click
        SOUNDS.put(1, R.raw.sound_all_metal_button); // option toggle
        SOUNDS.put(18, R.raw.sound_attact_normal); // 18-22: normal hits
        SOUNDS.put(19, R.raw.sound_attact_normal_1);
        SOUNDS.put(20, R.raw.sound_attact_normal_2);
        SOUNDS.put(21, R.raw.sound_attact_normal_3);
        SOUNDS.put(22, R.raw.sound_attact_normal_4);
        SOUNDS.put(23, R.raw.sound_dodge);
        SOUNDS.put(24, R.raw.sound_block);
        SOUNDS.put(25, R.raw.sound_crit);
    }

    private static MediaManager instance;

    private final Context context;
    private final SoundPool soundPool;
    /** Sound effect id to SoundPool sample id, once loading has started. */
    private final SparseIntArray samples = new SparseIntArray();
    /** Samples still loading that were asked to play: sample id to repeat count + 1. */
    private final SparseIntArray playWhenLoaded = new SparseIntArray();

    private MediaPlayer music;
    /** The current music waits to be started by resumeMedia (paused, or asked for while off). */
    private boolean musicWaiting;
    /** Sound option: false keeps music and effects silent. */
    private boolean open = true;

    private MediaManager(Context context) {
        this.context = context;
        // At most 4 effects sound at once; USAGE_GAME marks them as game audio.
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Loading finishes asynchronously, so this locks the same monitor as the
                // synchronized methods.
                synchronized (MediaManager.this) {
                    int pending = playWhenLoaded.get(sampleId);
                    // status 0 means loaded. pending holds loop + 1, so 0 means no request waits.
                    // The option is checked again because it may have been turned off since the
                    // request.
                    if (status == 0 && pending != 0 && open)
                        pool.play(sampleId, 1, 1, 1, pending - 1, 1);
                    // Cleared in every case, so later requests for this sample play directly.
                    playWhenLoaded.delete(sampleId);
                }
            }
        });
    }

    public static synchronized MediaManager getInstance() {
        if (instance == null)
            instance = new MediaManager(LoongActivity.instance.getApplicationContext());
        return instance;
    }

    /** Plays music by id, looping. */
    public void playMedia(int id) {
        playMedia(id, true);
    }

    /** Replaces the current music; while the sound option is off it only waits for resumeMedia. */
    public synchronized void playMedia(int id, boolean loop) {
        // Releases the old player first, so only one track exists at a time.
        stopMusic();
        // null when the platform cannot open the file
        music = MediaPlayer.create(context, MUSIC.get(id));
        if (music == null)
            return;
        music.setLooping(loop);
        if (open)
            music.start();
        else
            musicWaiting = true;
    }

    /** Plays a sound effect by id, repeated loop more times (0 = once). */
    public synchronized void playSound(int id, int loop) {
        if (!open)
            return;
        int sample = samples.get(id);
        // 0 means never loaded: SparseIntArray returns 0 for missing ids, and a successful load
        // returns a non-zero id.
        if (sample == 0) {
            // the first request loads the sample; if it is not ready at once it plays when loaded
            sample = soundPool.load(context, SOUNDS.get(id), 1);
            samples.put(id, sample);
            // play returns 0 while the sample is still loading; then loop + 1 is stored, so loop 0
            // stores 1.
            if (soundPool.play(sample, 1, 1, 1, loop, 1) == 0)
                playWhenLoaded.put(sample, loop + 1);
        } else if (playWhenLoaded.get(sample) == 0) {
            soundPool.play(sample, 1, 1, 1, loop, 1);
        }
    }

    /** Pauses the music and the playing effects; resumeMedia continues them. */
    public synchronized void pauseAllMedia() {
        if (music != null && music.isPlaying()) {
            music.pause();
            // Only music that was playing is marked, so resumeMedia never starts music that had
            // stopped.
            musicWaiting = true;
        }
        soundPool.autoPause();
    }

    /** Stops the music for good (resumeMedia will not bring it back). */
    public synchronized void pauseAllMediaNoResume() {
        stopMusic();
    }

    /** Continues what pauseAllMedia paused, if the sound option is on. */
    public synchronized void resumeMedia() {
        if (!open)
            return;
        if (music != null && musicWaiting)
            music.start();
        // Cleared even when there is no music, so a later resume does not pick up a stale mark.
        musicWaiting = false;
        soundPool.autoResume();
    }

    /** Sound option on or off; off does not stop what plays (callers pause it). */
    public synchronized void setOpenBgState(boolean open) {
        // Turning on does not start waiting music; resumeMedia does.
        this.open = open;
    }

    private void stopMusic() {
        if (music != null) {
            music.release();
            music = null;
        }
        // A released player has nothing to wait for, so resumeMedia has nothing to start.
        musicWaiting = false;
    }
}
