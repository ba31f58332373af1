/*
 * Plays short sound effects through one Android SoundPool and maps the engine's integer handles to
 * pool sound ids and stream ids. addSound stores a SoundStruct for a path under a handle.
 * preloadSound loads each path into the pool once and blocks briefly until the load-complete
 * listener reports it. playSound starts a stream and records it so stopSound and remSound can stop
 * it later. Handles that share a path share one loaded sample, which is unloaded only when
 * remSound removes the last handle using it, and onPause and onResume act on both the pool and
 * each handle's timer.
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

import com.dalbelio.Engine.BuildConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class SoundPlayer0 {
	private static final String TAG = "SoundPlayer";
	private SoundPool mSoundPool;
	
	/**
	 * Pool sound id to every stream id doPlay started for it, so remSound can stop all streams of
	 * a sample before unloading it; stopSound removes single entries.
	 */
	private final HashMap<Integer, ArrayList<Integer>>    mSoundIDSoundStreamsIDMap = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * File path to pool sound id, so a second handle for the same path reuses the loaded sample
	 * instead of loading it again.
	 */
	private final HashMap<String, Integer>                mPathSoundIDMap = new HashMap<String, Integer>();
	/**
	 * Pending loads keyed by pool sound id: preloadSound adds an entry before waiting and removes
	 * it afterwards, and the load-complete listener reads it from its callback, hence the
	 * concurrent map.
	 */
	private ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted> mPlayWhenLoadedEffects = new ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted>();
	public final Context                                  mContext;
	private String baseAssetsPath;

	private static final int SOUND_PRIORITY = 1;
    private static final int SOUND_QUALITY = 5;
    private static final float SOUND_RATE = 1.0f;
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
	private static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;
    /**
     * Longest time in milliseconds that preloadSound waits for the load-complete callback before
     * going on.
     */
    private static int LOAD_TIME_OUT = 500;
    /**
     * Handle to per-sound state; the handle is the id every other method takes.
     */
    private final HashMap<Integer, SoundStruct> mSoundTIDMap = new HashMap<Integer, SoundStruct>();
    /**
     * Handles freed by remSound, which addSound reuses oldest first.
     */
    ArrayList<Integer> old_ids = new ArrayList<Integer>();
	public static void Log(String str)
	{
		Log.e(TAG, str);
	}
	        
	public SoundPlayer0(final Context context) {
		mContext = context;		
		// Optional external assets directory; when set it gets a trailing slash and is prefixed to
		// every path in addSound, and a directory starting with a slash makes createSoundID load
		// from the file system.
		baseAssetsPath = BuildConfigUtils.getStringValue(context, "EXTERNAL_ASSETS_DIR", null);
		if (baseAssetsPath != null && !baseAssetsPath.endsWith("/")) {
			baseAssetsPath += "/";
		}
		initData();		
	}
	public int addSound(String sound) {
			// A fresh handle is the current table size, but a freed handle takes precedence.
			int id = mSoundTIDMap.size();
			if (old_ids.size() > 0) {
				id = old_ids.get(0);
				old_ids.remove(0);
			}
			SoundStruct s = new SoundStruct((baseAssetsPath != null ? baseAssetsPath : "") + sound);
			mSoundTIDMap.put(id, s);
			return id; 
	}
	/**
	 * Loads the handle's file into the pool unless its path is already loaded, then stores the
	 * pool sound id on the handle. The id must name an existing handle. On load failure it logs
	 * and returns, leaving soundID at INVALID_SOUND_ID.
	 */
	public void preloadSound(int id) {
		SoundStruct s = mSoundTIDMap.get(id);
		Integer sound = mPathSoundIDMap.get(s.fn);
		if (sound == null) 
		{
			sound = createSoundID(s.fn);
			if (sound == SoundStruct.INVALID_SOUND_ID) 
			{
				Log("Error load sound from asset INVALID_SOUND_ID");
				return;
			}
			mPathSoundIDMap.put(s.fn, sound);
			// AddSoundInfo		
			SoundInfoForLoadedCompleted info = new SoundInfoForLoadedCompleted(false, true, 1.0f, 0.0f);
			mPlayWhenLoadedEffects.putIfAbsent(sound, info);
			synchronized (info) 
			{
				try {
					// Waits at most LOAD_TIME_OUT ms for notifyAll from onLoadComplete; after a
					// timeout the method carries on with the sound id even if the callback has not
					// arrived.
					info.wait(LOAD_TIME_OUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			s.streamID = info.effectID;
			// Dropping the entry means a later load-complete event for this id finds nothing to
			// notify.
			mPlayWhenLoadedEffects.remove(sound);
		}		
		s.soundID = sound;
		
	}

	/**
	 * Starts a new stream for the handle. It prefers the preloaded soundID and falls back to the
	 * path table when this handle was not preloaded; if neither gives an id, it logs and returns.
	 * Volume and pan are saved on the handle so setPanSound and setVolumeSound can recompute both
	 * channels later.
	 */
	public void playSound(int id, float volume, float pan, boolean repeat, long opaque) {
		Integer sound;
		SoundStruct s = mSoundTIDMap.get(id);
		sound=SoundStruct.INVALID_SOUND_ID;
        if (s.soundID != SoundStruct.INVALID_SOUND_ID) {
        	sound = s.soundID;
        }
		else {
			sound = mPathSoundIDMap.get(s.fn);
		}

		if (sound == null)
		{
			Log("Error soundID == NULL");
			return;
		}

		s.opaque = opaque;
		s.volume = volume;
		s.pan = pan;
		// The new stream id replaces any earlier one on the handle, while the earlier stream keeps
		// its entry in mSoundIDSoundStreamsIDMap.
		s.streamID = doPlay(sound, repeat, volume, pan);
		s.start();
		
	}
	
	/**
	 * Frees the handle for reuse and stops every stream of its sample. It unloads the sample only
	 * when no remaining handle has the same soundID. The id must name an existing handle.
	 */
	void remSound(int id) {
		SoundStruct s = mSoundTIDMap.get(id);
		old_ids.add(id);
		int sound = s.soundID;
		s.stop();
    	mSoundTIDMap.remove(id);
    	  ArrayList<Integer> streams = mSoundIDSoundStreamsIDMap.get(sound);
          if (streams != null) {
              // Stops streams started from any handle that shares this sample, not just this
              // handle's own.
              for (Integer stream : streams) {
                  mSoundPool.stop(stream);
              }
          }

    	// check if the sound is used by someone
        boolean flag = true;
    	// This handle was already removed from the table, so a match here is another handle still
    	// using the sample.
    	Iterator<Integer> iterator = mSoundTIDMap.keySet().iterator();
    	while (iterator.hasNext())
    	{
    		Integer key = iterator.next();
    		SoundStruct other = mSoundTIDMap.get(key);
    		if (other.soundID == sound)
    		{
    			flag = false;
    			break;
    		}
    	}
    	    	
    	// if not used, unload sound
    	if (flag) {
    		mSoundIDSoundStreamsIDMap.remove(sound);
    		mPathSoundIDMap.remove(s.fn);
    		// INVALID_SOUND_ID means the handle was never preloaded, so the pool holds nothing to
    		// unload.
    		if (sound != SoundStruct.INVALID_SOUND_ID)
        		mSoundPool.unload(sound);
    	}    
	} 
	
	/**
	 * Stops the handle's current stream and its timer, then removes that stream id from the first
	 * sample list that holds it.
	 */
	void stopSound(int id) {
		SoundStruct s = mSoundTIDMap.get(id);
		s.stop();
		int stream = s.streamID;
		if (stream != SoundStruct.INVALID_STREAM_ID) 
			mSoundPool.stop(s.streamID);

		// remove stream from streamsIDs
        for (Integer key : mSoundIDSoundStreamsIDMap.keySet()) {
            ArrayList<Integer> streams = mSoundIDSoundStreamsIDMap.get(key);
            int index = streams.indexOf(stream);
            if (index != -1) {
                streams.remove(index);
                break;
            }
        }
	}

	/**
	 * Ignored with a log until playSound has given the handle a stream.
	 */
	void setPanSound(int id, float pan) {
		SoundStruct s = mSoundTIDMap.get(id);
		if (s.streamID == SoundStruct.INVALID_STREAM_ID) {
			Log("Error setPanSound INVALID_STREAM_ID");
			return;
		}
		s.pan = pan;

	    // Positive pan lowers the left channel and negative pan the right, each scaled by the
	    // stored volume: volume 0.8 with pan 0.5 gives left 0.8*(1-0.5)=0.4 and right 0.8; pan -1
	    // gives left 0.8 and right 0.
	    float leftVolume = clamp(s.volume * (1.0f - clamp(pan, 0, 1.0f)), 0.0f, 1.0f);
        float rightVolume = clamp(s.volume * (1.0f - clamp(-pan, 0, 1.0f)), 0.0f, 1.0f);
		mSoundPool.setVolume(s.streamID, leftVolume, rightVolume);
	}

	void setVolumeSound(int id, float volume) {
		SoundStruct s = mSoundTIDMap.get(id);

		int stream = s.streamID;
		if (stream == SoundStruct.INVALID_STREAM_ID) {
			Log("Error setVolumeSound INVALID_STREAM_ID");
			return;
		}
		// Keeps the pan saved by playSound or setPanSound, so the channel balance holds at the new
		// level.
		s.volume = volume;
	    float leftVolume = clamp(s.volume * (1.0f - clamp(s.pan, 0, 1.0f)), 0.0f, 1.0f);
        float rightVolume = clamp(s.volume * (1.0f - clamp(-s.pan, 0, 1.0f)), 0.0f, 1.0f);
		mSoundPool.setVolume(stream, leftVolume, rightVolume);

	}

	/**
	 * Reads the timer flag kept in SoundStruct, since SoundPool has no query for whether a stream
	 * is still playing.
	 */
	boolean  isPlayingSound(int id) {
		SoundStruct s = mSoundTIDMap.get(id);
		return s.isPlaying;	
	}

	/**
	 * Pauses each handle's timer first, then autoPause pauses every active stream in the pool.
	 */
	public void onPause() {
		Iterator<SoundStruct> iterator = mSoundTIDMap.values().iterator();	
		while (iterator.hasNext())
		{
			SoundStruct s = iterator.next();
			s.pause();			
		}
		mSoundPool.autoPause();
	}

	/**
	 * Restarts each handle's timer with its remaining time, then autoResume resumes the streams
	 * paused by autoPause.
	 */
	public void onResume() {
		Iterator<SoundStruct> iterator = mSoundTIDMap.values().iterator();
		while (iterator.hasNext())
		{
			SoundStruct s = iterator.next();
			s.resume();
		}
		mSoundPool.autoResume();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected SoundPool createNewSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        return new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
    }
	
	protected SoundPool createOldSoundPool() {
		// Older releases get an explicit stream limit, which is lower for devices whose model
		// string contains the checked value.
		if (Build.MODEL.contains("GT-I9100")) {
			return new SoundPool(MAX_SIMULTANEOUS_STREAMS_I9100, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		} else {
			return new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		}
	}
	
	private void initData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mSoundPool = createNewSoundPool();
		} else {
			mSoundPool = createOldSoundPool();
		}	
		// The listener is attached before any load, so the wait in preloadSound can be woken.
		mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());
	}

	/**
	 * After release the pool cannot be used again, so this is the last call on the object; the
	 * handle table is left as it is.
	 */
	public void Destroy() {
		mSoundPool.release();
		mSoundIDSoundStreamsIDMap.clear();
		mPathSoundIDMap.clear();
		mPlayWhenLoadedEffects.clear();	
	}
	
	public class OnLoadCompletedListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int soundID, int status) {
        	// Status 0 is a successful load; a failed load wakes nobody, so the waiter runs until
        	// its timeout.
        	if (status == 0) {
        		SoundInfoForLoadedCompleted info = mPlayWhenLoadedEffects.get(soundID);
        		if (info != null) {
        		  // Only an autoPlay entry starts playback here, using its stored loop, volume and
        		  // pan.
        		  if (info.autoPlay)
        		      info.effectID = doPlay(soundID, info.isLoop, info.volume, info.pan);
        		    
                  synchronized (info) {
                      info.notifyAll();
                  }
        		}
             
        	}
        }
    }
	/**
	 * Carries play parameters through the asynchronous load. effectID stays INVALID_STREAM_ID
	 * unless autoPlay started a stream.
	 */
	public class  SoundInfoForLoadedCompleted{

	    public boolean autoPlay;
	    public boolean isLoop;
	    public int effectID;
	    public float pan;
	    public float volume;

	    public SoundInfoForLoadedCompleted(boolean autoPlay, boolean loop , float vol, float pan){
	        isLoop        = loop;
	        this.pan      = pan;
	        volume        = vol;
	        this.autoPlay = autoPlay;
	        effectID = SoundStruct.INVALID_STREAM_ID;
	    }
	}
	/**
	 * Absolute paths load from the file system, others from the APK assets. The pool's failure
	 * value 0 and any exception both become INVALID_SOUND_ID.
	 */
	public int createSoundID(String filePath) {
        int result = SoundStruct.INVALID_SOUND_ID;
        try {
            // A leading slash marks a file-system path.
            if (filePath.startsWith("/"))
            	result = mSoundPool.load(filePath, 0);
            else {
                AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd(filePath);
                result = mSoundPool.load(fileDescriptor, 0);
                fileDescriptor.close();
            }
        } catch (Exception e) {
            Log("error: " + e.getMessage());
        }
        return result == 0 ? SoundStruct.INVALID_SOUND_ID : result;
	}	
    private float clamp(float what, float min, float max) {
        return Math.max(min, Math.min(what, max));
    }
    
    /**
     * Splits the volume into left and right gains the same way setPanSound does and starts the
     * stream once, or looping forever with -1. It files the stream id under its sound id and
     * returns the pool's stream id unchanged, including the failure value 0.
     */
    private int doPlay(int soundID, boolean isLoop, float volume, float pan) {
    
    	float clampedPan = clamp(pan, 0, 1.0f);
        float leftVolume = clamp(volume * (1.0f - clampedPan), 0.0f, 1.0f);
        float rightVolume = clamp(volume * (1.0f - clamp(-pan, 0, 1.0f)), 0.0f, 1.0f);

        int streamID = mSoundPool.play(soundID, leftVolume, rightVolume, SOUND_PRIORITY, isLoop ? -1 : 0, SOUND_RATE);
        // Add streamID to the corresponding streamIDs
        ArrayList<Integer> soundStreamIDs = mSoundIDSoundStreamsIDMap.get(soundID);
        if (soundStreamIDs == null) {
            soundStreamIDs = new ArrayList<Integer>();
            mSoundIDSoundStreamsIDMap.put(soundID, soundStreamIDs);
        }
        soundStreamIDs.add(streamID);   

        return streamID;
    }
    private static native void stopCallback(long callbackID);

}
