/*
 * Plays short sound effects through one SoundPool kept in static fields, so every instance shares
 * the pool and the Context of the first instance built. The first constructor call creates the
 * pool and registers the load listener. preloadAsync loads the file, then blocks for up to
 * LOAD_TIME_OUT ms until the listener wakes it through the entry kept in mPlayWhenLoadedEffects.
 * After that wait it marks the sound prepared and runs onProcess. The control methods record a
 * State in mStateProcess, and onProcess applies that state to the pool only once the sound is
 * prepared.
 */
package com.dalbelio.Engine.SoundFactory;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Short sound effect played through a SoundPool shared by all instances.
 */
public class SoundT extends Melody {

	private static final String TAG = "SoundT";

	//quality config
	private  static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
	/**
	 * Lower stream cap that createOldSoundPool uses when the device model string matches the one
	 * it checks.
	 */
	private  static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;

	private  static final float SOUND_RATE = 1;
	private  static final int SOUND_PRIORITY = 1;
	private  static final int SOUND_QUALITY = 5;

    /**
     * Static, so every SoundT plays, stops and unloads through this single pool.
     */
    private static SoundPool mSoundPool;

    /**
     * Set only by the first instance; contexts passed to later constructors are not stored here.
     */
    private static Context mContext;

    SoundStruct mSound;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected SoundPool createNewSoundPool() {
    	AudioAttributes audioAttributes = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_GAME)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build();
    	return new SoundPool.Builder()
        .setAudioAttributes(audioAttributes)
        .build();
    }

    protected SoundPool createOldSoundPool() {
    	// The legacy constructor routes sound to STREAM_MUSIC and caps simultaneous streams at 3
    	// on the matched model and 5 on any other.
    	if (Build.MODEL.contains("GT-I9100")) {
    		return new SoundPool(MAX_SIMULTANEOUS_STREAMS_I9100, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
    	} else {
    		return new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
    	}
    }

	SoundT(String fn, Context context) throws Exception {
		super(fn, context, null);
        // A null mContext marks the first instance, so the pool and listener are created once and
        // later instances reuse them.
        if (mContext == null) {
            mContext = context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            	mSoundPool = createNewSoundPool();
            } else {
            	mSoundPool = createOldSoundPool();
            }

            mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());
        }
        // Each instance keeps its own SoundStruct for its sound ID, stream ID and play flags.
        mSound = new SoundStruct(fn);
    }

    private static int doPlay(SoundT sound) {
    	// Loop -1 makes SoundPool repeat until stopped and 0 plays once; the return value is the
    	// stream ID, or 0 if the pool could not play.
    	return mSoundPool.play(sound.mSound.soundID,
    			sound.get_left(), sound.get_right(),
    			SOUND_PRIORITY, (sound.hasLoop ? -1 : 0), SOUND_RATE);
    }

	/**
	 * Returns INVALID_SOUND_ID when loading fails. SoundPool.load reports failure as 0, which is
	 * mapped to INVALID_SOUND_ID so callers test a single value.
	 */
	private static int createSoundID(String fn) {
		int id = SoundStruct.INVALID_SOUND_ID;
		try {
			// check if file name start with "/" then sound is on SD Card so
			// load it from out side asset
			if (fn.startsWith("/")) {
				// A path starting with "/" is loaded from the file system with load priority 0.
				id = mSoundPool.load(fn, 0);
			} else {
				// Other names are opened as assets; the descriptor is closed once load has
				// returned.
				AssetFileDescriptor afd = mContext.getAssets().openFd(fn);
				id = mSoundPool.load(afd, 0);
				afd.close();
			}
		} catch (Exception e) {
			// Any exception is only logged, so id keeps INVALID_SOUND_ID.
			Log("error: " + e.getMessage());
		}

		if (id == 0) {
			id = SoundStruct.INVALID_SOUND_ID;
		}

		return id;
	}

	@Override
	void onProcess() {
		Log("onProcess " + mStateProcess.mState + " " + fn);
		boolean loaded = false;
		synchronized (mStateProcess) {
			loaded = mStateProcess.onPrepared;
		}
		// States set before preparation are not lost: preloadAsync calls onProcess again after
		// setting onPrepared.
		if (!loaded)
			return;
		switch (mStateProcess.mState) {
		case Pause:
			// Pause and Resume only update the SoundStruct; pausing the pool itself happens in
			// pause() and resume() through autoPause and autoResume.
			mSound.pause();
			break;
		case Stop:
			mSound.stop();
			// A stream exists only after Play, so without one there is nothing to stop in the pool.
			if (mSound.streamID != SoundStruct.INVALID_STREAM_ID)
				mSoundPool.stop(mSound.streamID);
			break;
		case Play:
			// The stream ID is kept so that Stop and setVolume can address this playback.
			mSound.streamID = doPlay(this);
			mSound.start();
			break;
		case Resume:
			mSound.resume();
			break;
		case Release:
			// Only a sound that loaded has an ID the pool can unload.
			if (mSound.soundID != SoundStruct.INVALID_SOUND_ID)
				mSoundPool.unload(mSound.soundID);
			break;
		default:
			break;
		}
	}

    private static final void Log(String msg) {
        android.util.Log.e(TAG, msg);
    }

	class SoundLoaded extends AsyncTask<Object, Object, Object> {
		SoundStruct mSound;

		SoundLoaded(SoundStruct sound) {
			mSound = sound;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
	}

    /**
     * Keyed by sound ID; an entry exists only while preloadAsync waits for that ID.
     */
    private static ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted> mPlayWhenLoadedEffects = new ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted>();

    private class OnLoadCompletedListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
            // A non-zero status means the load failed; nothing is notified, so the waiting
            // preloadAsync runs to its timeout.
            if (status != 0) return;

            SoundInfoForLoadedCompleted soundInfo = mPlayWhenLoadedEffects.get(soundId);
            if (null != soundInfo) {
                // wake up preloadAsync waiting for this sound
                synchronized (soundInfo) {
                    soundInfo.notifyAll();
                }
            }
        }
    }

    public static class SoundInfoForLoadedCompleted {
        SoundT soundT;
        int effectID = SoundStruct.INVALID_STREAM_ID;

        public SoundInfoForLoadedCompleted(SoundT soundT) {
            this.soundT = soundT;
        }
    }

    /**
     * Milliseconds that preloadAsync waits for the load-complete signal.
     */
    private static int LOAD_TIME_OUT = 500;

    @Override
	void preloadAsync() throws IllegalStateException {
		// INVALID_SOUND_ID marks a sound that has not been loaded yet, or whose load failed.
		if (mSound.soundID != SoundStruct.INVALID_SOUND_ID) return; //> already preloaded

		mSound.soundID = createSoundID(mSound.fn);
        SoundInfoForLoadedCompleted soundInfo = new SoundInfoForLoadedCompleted(this);
        // If an entry for this ID is already present, the new soundInfo is not stored, so this
        // wait can end only by timeout.
        mPlayWhenLoadedEffects.putIfAbsent(mSound.soundID, soundInfo);
        synchronized (soundInfo) {
            try {
                // wait releases the monitor and returns on notify or after the timeout; either way
                // the sound is then marked prepared.
                soundInfo.wait(LOAD_TIME_OUT);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The entry is removed whether the wait ended by notify or timeout.
        mPlayWhenLoadedEffects.remove(mSound.soundID);
		mSound.streamID = soundInfo.effectID;
		synchronized (mStateProcess) {
			mStateProcess.onPrepared = true;
		}
		// Applies any state requested before loading finished, for example a play() issued before
		// preloadAsync.
		onProcess();
		Log("end load asynch " + mSound.fn);
	}

	@Override
    void play(boolean isLoop, Runnable onFinishAction) {
	    super.play(isLoop, onFinishAction);
	    mStateProcess.setState(State.Play);
    }

	@Override
    void release() {
	    super.release();
	    mStateProcess.setState(State.Release);
    }

	@Override
    void stop() {
	    super.stop();
	    mStateProcess.setState(State.Stop);
    }

	/**
	 * Static and shared by all instances: the first pause() on any sound auto-pauses every stream
	 * in the pool, and later pauses skip it until a resume() clears the flag.
	 */
	static boolean hasPause = false;
	@Override
    void setPan(float pan) {
	    // Keeps the current volume and changes only the pan; setVolume(float) below keeps the pan.
	    setVolume(mVolume, pan);
    }

	@Override
    void setVolume(float volume) {
	    setVolume(volume, mPan);
    }

	@Override
    boolean isPlaying() {
	    return mSound.isPlaying;
    }

	@Override
    void pause() {
	    super.pause();
	    mStateProcess.setState(State.Pause);
	    if (!hasPause) {
	    	hasPause = true;
	    	mSoundPool.autoPause();
	    }
    }

	@Override
	void resume() {
		super.resume();
		mStateProcess.setState(State.Resume);
		if (hasPause) {
			hasPause = false;
			mSoundPool.autoResume();
		}
	}

	@Override
	void setVolume(float volume, float pan) {
		super.setVolume(volume, pan);
		// Only a live stream can be adjusted; before Play the new values are stored by
		// super.setVolume and are used by the next doPlay through get_left and get_right.
		if (mSound.streamID != SoundStruct.INVALID_STREAM_ID) {
			mSoundPool.setVolume(mSound.streamID, get_left(), get_right());
		} else {
			Log("Error setPanSound INVALID_STREAM_ID");
		}
	}
}
