/*
 * Plays short effects through one SoundPool, addressed by small integer handles from addSound that
 * map to SoundStruct entries holding a prefixed path. preloadSound loads each distinct path once,
 * caching the pool's sample id by path, and blocks for up to LOAD_TIME_OUT ms until the load
 * listener wakes it. doPlay is where each stream starts, and it records the stream id under its
 * sample id so remSound can stop them all and unload the sample once no other handle shares it.
 * addSound must run before the other per-handle calls, which look up the SoundStruct by handle and
 * use it directly.
 */
package com.dalbelio.Engine.SoundFactory;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Short effects on one SoundPool. An id from addSound maps to a SoundStruct, and SoundTs with the same
 * path share one loaded sample.
 */
@SuppressWarnings("deprecation")
public class SoundPlayer {

    private static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;

    private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;

    private static final int SOUND_QUALITY = 5;

    private static final int SOUND_PRIORITY = 1;

    private static final float SOUND_RATE = 1.0f;

    private static final String TAG = "SoundPlayer";

    /**
     * Milliseconds preloadSound waits for the load listener before carrying on, whether or not
     * loading has finished.
     */
    private static int LOAD_TIME_OUT = 500;

    public static void Log(String str) {
        Log.e(TAG, str);
    }

    /**
     * Sample id to every stream id doPlay started for it, so remSound can stop all streams of a
     * sample.
     */
    private final HashMap<Integer, ArrayList<Integer>> mSoundIDSoundStreamsIDMap = new HashMap<Integer, ArrayList<Integer>>();

    /**
     * Path to pool sample id, so handles with the same path share one loaded sample.
     */
    private final HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();

    /**
     * Pending loads keyed by sample id; concurrent because the load listener reads it while
     * preloadSound adds and removes entries.
     */
    private ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted> mPlayWhenLoadedEffects = new ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted>();

    public final Context mContext;

    /**
     * Handle to SoundStruct; handles are the keys addSound hands out.
     */
    private final HashMap<Integer, SoundStruct> mSoundTIDMap = new HashMap<Integer, SoundStruct>();

    private SoundPool mSoundPool;

    /**
     * Prepended to every path in addSound; empty here, so paths pass through unchanged.
     */
    String prefix = "";

    public SoundPlayer(Context context) {
        mContext = context;
        initData();
    }

    /**
     * Picks the lowest free handle by walking the keys and comparing each to the previous one:
     * with keys 0, 1, 3 the step from 1 to 3 exceeds 1, so 2 is returned; with 0, 1, 2 there is no
     * gap and size() gives 3. The sample is not loaded here.
     */
    int addSound(String path) {
        boolean isFind = false;
        int indexFind = -1;
        for (Integer i : mSoundTIDMap.keySet()) {
            if (i - indexFind > 1) {
                indexFind++;
                isFind = true;
                break;
            }
            indexFind = i;
        }

        if (!isFind) {
            indexFind = mSoundTIDMap.size();
        }

        mSoundTIDMap.put(indexFind, new SoundStruct(prefix + path));

        return indexFind;
    }

    /**
     * Loads the sample only if no SoundStruct with the same path has loaded it already, then waits up
     * to LOAD_TIME_OUT ms for the load listener.
     */
    void preloadSound(int id0) {
        SoundStruct sound = mSoundTIDMap.get(id0);
        Integer soundID = mPathSoundIDMap.get(sound.fn);

        if (soundID == null) {
            soundID = createSoundID(sound.fn);
            if (soundID == SoundStruct.INVALID_SOUND_ID) {
                Log("Error load sound from asset " + "INVALID_SOUND_ID");
                return;
            }
            mPathSoundIDMap.put(sound.fn, soundID);
            // autoPlay is false, so the listener only wakes this thread and starts no stream.
            SoundInfoForLoadedCompleted si = new SoundInfoForLoadedCompleted(false, true, 1, 0);
            mPlayWhenLoadedEffects.putIfAbsent(soundID, si);
            // wait until the load listener signals completion or the timeout expires
            synchronized (si) {
                try {
                    si.wait(LOAD_TIME_OUT);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // After a timeout the sample id is still cached and used, even if loading has not
            // finished.
            sound.streamID = si.effectID;
            mPlayWhenLoadedEffects.remove(soundID);
        }
        // A second handle with a cached path skips loading and waiting and just takes the shared
        // sample id.
        sound.soundID = soundID;
    }

    /**
     * Prefers the SoundStruct's own sample id, else the one cached for its path. Returns without
     * playing if neither exists.
     */
    void playSound(int id0, float vol, float pan, boolean looped, long opaque) {
        SoundStruct sound = mSoundTIDMap.get(id0);
        Integer soundID = -1;
        if (sound.soundID != SoundStruct.INVALID_SOUND_ID)
            soundID = sound.soundID;
        else
            soundID = mPathSoundIDMap.get(sound.fn);
        if (soundID == null) {
            Log("Error soundID == NULL");
            return;
        }

        // Volume and pan are kept so setPanSound and setVolumeSound can recompute both channels
        // later.
        sound.opaque = opaque;
        sound.volume = vol;
        sound.pan = pan;
        sound.streamID = doPlay(soundID, looped, vol, pan);
        sound.start();
    }

    /**
     * Stops every stream of this sample. The sample is unloaded and its path forgotten only when
     * no other SoundStruct uses it.
     */
    void remSound(int id0) {
        SoundStruct sound = mSoundTIDMap.get(id0);
        int id = sound.soundID;
        // The handle is dropped before the sharing scan, so the scan counts only other handles.
        sound.stop();
        mSoundTIDMap.remove(id0);
        ArrayList<Integer> indexes = mSoundIDSoundStreamsIDMap.get(id);
        if (indexes != null)
            for (int _id : indexes) {
                mSoundPool.stop(_id);
            }

        // Scans the remaining handles for one that still uses this sample id.
        boolean onlyThis = true;
        for (int _id : mSoundTIDMap.keySet()) {
            SoundStruct sound2 = mSoundTIDMap.get(_id);
            if (sound2.soundID == id) {
                onlyThis = false;
                break;
            }
        }

        if (onlyThis) {
            mSoundIDSoundStreamsIDMap.remove(id);
            mPathSoundIDMap.remove(sound.fn);
            if (id != SoundStruct.INVALID_SOUND_ID) {
                mSoundPool.unload(id);
            }
        }
    }

    /**
     * Stops this SoundStruct's last stream and drops that stream id from the first list that holds it.
     */
    void stopSound(int id0) {
        SoundStruct sound = mSoundTIDMap.get(id0);
        sound.stop();
        int streamID = sound.streamID;
        if (streamID != SoundStruct.INVALID_STREAM_ID) {
            mSoundPool.stop(sound.streamID);
        }

        // Stops at the first list that holds the stream id; stream ids are not expected in more
        // than one list.
        for (int soundID : mSoundIDSoundStreamsIDMap.keySet()) {
            ArrayList<Integer> indexes = mSoundIDSoundStreamsIDMap.get(soundID);
            int i = indexes.indexOf(streamID);
            if (i != -1) {
                indexes.remove(i);
                break;
            }
        }
    }

    void setPanSound(int id0, float pan) {
        SoundStruct sound = mSoundTIDMap.get(id0);
        if (sound.streamID == SoundStruct.INVALID_STREAM_ID) {
            Log("Error setPanSound " + "INVALID_STREAM_ID");
            return;
        }
        sound.pan = pan;
        // Same balance as doPlay: pan 0.5 at volume 0.8 gives left 0.4 and right 0.8.
        float leftVolume = clamp(sound.volume * (1f - clamp(pan, 0f, 1f)), 0f, 1f); //doing some normalization
        float rightVolume = clamp(sound.volume * (1f - clamp(-pan, 0f, 1f)), 0f, 1f);
        mSoundPool.setVolume(sound.streamID, leftVolume, rightVolume);
    }

    void setVolumeSound(int id0, float vol) {
        SoundStruct sound = mSoundTIDMap.get(id0);
        int streamID = sound.streamID;
        if (streamID == SoundStruct.INVALID_STREAM_ID) {
            Log("Error setVolumeSound " + "INVALID_STREAM_ID");
            return;
        }
        sound.volume = vol;
        float leftVolume = clamp(sound.volume * (1f - clamp(sound.pan, 0f, 1f)), 0f, 1f); //doing some normalization
        float rightVolume = clamp(sound.volume * (1f - clamp(-sound.pan, 0f, 1f)), 0f, 1f);
        mSoundPool.setVolume(streamID, leftVolume, rightVolume);
    }

    /**
     * Reports the SoundStruct flag, not the pool's own stream state.
     */
    boolean isPlayingSound(int id0) {
        SoundStruct sound = mSoundTIDMap.get(id0);
        return sound.isPlaying;
    }

    /**
     * SoundStruct timers are paused first, then every pool stream is paused via autoPause.
     */
    public void onPause() {
        for (SoundStruct sound : mSoundTIDMap.values()) {
            sound.pause();
        }
        // autoPause pauses all active pool streams; onResume undoes it with autoResume.
        mSoundPool.autoPause();
    }

    public void onResume() {
        for (SoundStruct sound : mSoundTIDMap.values()) {
            sound.resume();
        }
        mSoundPool.autoResume();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected SoundPool createNewSoundPool() {
        // API 21+ path: the pool is tagged as game sonification audio.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        return new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    protected SoundPool createOldSoundPool() {
        // Pre-21 path: three simultaneous streams on models whose name contains GT-I9100, five
        // otherwise.
        return Build.MODEL.contains("GT-I9100") ?
                new SoundPool(MAX_SIMULTANEOUS_STREAMS_I9100, AudioManager.STREAM_MUSIC, SOUND_QUALITY)
                : new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
    }

    private void initData() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = createNewSoundPool();
        } else {
            mSoundPool = createOldSoundPool();
        }
        // Registered before any load, so every later load completion reaches the listener.
        mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());
    }

    /**
     * After this the pool is released, so no further play, load or stop call should reach it.
     */
    public void Destroy() {
        mSoundPool.release();
        mSoundIDSoundStreamsIDMap.clear();
        mPathSoundIDMap.clear();
        mPlayWhenLoadedEffects.clear();
    }

    public class OnLoadCompletedListener implements SoundPool.OnLoadCompleteListener {

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

            // Status 0 means the load succeeded; failed loads leave any waiting preloadSound to
            // time out.
            if (status == 0) {
                // load success
                SoundInfoForLoadedCompleted info = mPlayWhenLoadedEffects.get(sampleId);
                // Only loads started by preloadSound have an entry; others are ignored here.
                if (info != null) {
                    if (info.autoPlay) {
                        info.effectID = doPlay(sampleId, info.isLoop, info.volume, info.pan);
                    }
                    synchronized (info) {
                        info.notifyAll();
                    }
                }
            }
        }

    }

    /**
     * Carries play settings into the listener and the resulting stream id back; its monitor is
     * what preloadSound waits on.
     */
    public class SoundInfoForLoadedCompleted {
        public boolean isLoop;
        public float pan;
        public float volume;
        public boolean autoPlay;
        public int effectID;

        public SoundInfoForLoadedCompleted(boolean _autoPlay, boolean _isLoop, float _volume, float _pan) {
            isLoop = _isLoop;
            pan = _pan;
            volume = _volume;
            autoPlay = _autoPlay;
            effectID = SoundStruct.INVALID_SOUND_ID;
        }
    }

    /**
     * Paths starting with "/" load from the file system, others from the app's assets through a
     * file descriptor closed after load. Any exception is logged and yields INVALID_SOUND_ID.
     */
    public int createSoundID(String path) {
        int soundID = SoundStruct.INVALID_SOUND_ID;
        try {
            if (path.startsWith("/") == true) {
                soundID = mSoundPool.load(path, 0);
            } else {

                AssetFileDescriptor afd = mContext.getAssets().openFd(path);
                soundID = mSoundPool.load(afd, 0);
                afd.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "error: " + ex.getMessage());
        }
        if (soundID == 0) //SoundPool.load вернет 0 если не получилось, переделываем в -1
            soundID = SoundStruct.INVALID_SOUND_ID;
        return soundID;
    }

    /**
     * Limits x to [minVal, maxVal]: clamp(1.3, 0, 1) is 1, clamp(-0.2, 0, 1) is 0.
     */
    private float clamp(float x, float minVal, float maxVal) {
        return Math.max(minVal, Math.min(x, maxVal));
    }

    @SuppressWarnings("PointlessBooleanExpression")
    private int doPlay(int soundId, boolean isLoop, float vol, float pan) {
        // Positive pan lowers the left channel and negative pan the right: volume 1 with pan -1
        // gives left 1, right 0.
        float leftVolume = clamp(vol * (1f - clamp(pan, 0f, 1f)), 0f, 1f); //doing some normalization
        float rightVolume = clamp(vol * (1f - clamp(-pan, 0f, 1f)), 0f, 1f);
        // Loop count -1 repeats until stopped; 0 plays once.
        int streamID = mSoundPool.play(soundId, leftVolume, rightVolume, SOUND_PRIORITY, isLoop ? -1 : 0, SOUND_RATE);
        // The stream list is created on first play of a sample.
        ArrayList<Integer> indexes = mSoundIDSoundStreamsIDMap.get(soundId);
        if (indexes == null) {
            indexes = new ArrayList<Integer>();
            mSoundIDSoundStreamsIDMap.put(soundId, indexes);
        }
        indexes.add(streamID);
        return streamID;
    }

    private native static void stopCallback(long opaque);
}
