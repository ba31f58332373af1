/*
 * Maps integer handles to MusicT players and forwards each call to the player for that handle.
 * Handles come from a counter, and ids freed by remSound are reused first. An addSound whose
 * player cannot be built still uses up an id but stores nothing, and later methods quietly ignore
 * handles with no entry. IllegalStateException from a player is logged, not passed on. playSound
 * gives the player a runnable that calls the native stopCallback with the caller's opaque value
 * when it is not 0.
 */
package com.dalbelio.Engine.SoundFactory;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SoundPlayerM {

	private static final String TAG = "SoundPlayer2";    
	public final Context                                  mContext;

	ArrayList<Integer> old_ids = new ArrayList<Integer>();
	// One past the highest id handed out. An id from a failed addSound counts too, so it is
	// never handed out again before it is removed.
	int next_id = 0;
	private final HashMap<Integer, MusicT> mSoundTIDMap = new HashMap<Integer, MusicT>();
	public static void Log(String str)
	{
		Log.e(TAG, str);
	}
	String prefix = "";      
	public SoundPlayerM(final Context context) {
		mContext = context;		
	}
	public int addSound(String sound) {

			int id = next_id;
			if (old_ids.size() > 0) {
				id = old_ids.get(0);
				old_ids.remove(0);
			} else {
				next_id++;
			}
			MusicT s = null;
			try {
			// prefix starts empty, so the path is passed through unchanged unless the field is
			// set.
			s = new MusicT(prefix + sound, mContext, null);
			} catch (Exception e) {
	            Log("error: " + e.getMessage());
			}
			// The id is still returned, so the caller can pass it to remSound, which puts it back
			// into old_ids.
			if (s == null)
				return id;

			mSoundTIDMap.put(id, s);
			return id; 
	}
	public void preloadSound(int id) {
	
		MusicT s = mSoundTIDMap.get(id);
		if (s == null) {
			return;
		}
		try {
		s.preloadAsync();
	
		} catch (IllegalStateException e) {
			// A failed preload releases the player but leaves it in the table.
			s.release();
            Log("error: " + e.getMessage());
		}
	}

	public void playSound(int id, float volume, float pan, boolean repeat, final long opaque) {
		MusicT s = mSoundTIDMap.get(id);
		if (s == null) {
			return;
		}		  
		// Volume and pan are applied before play, so playback begins at the requested level.
		s.setVolume(volume, pan);
		try {
		s.play(repeat, new Runnable() {
			@Override
			public void run() {
				if (0 != opaque)
				    stopCallback(opaque);
			}
		});
		} catch (IllegalStateException e) {
			// Play failed, so the same native call the runnable would make is issued here at once.
			if (0 != opaque)
			    stopCallback(opaque);
            Log("error: " + e.getMessage());
		}
	
	}
	
	void remSound(int id) {
		MusicT s = mSoundTIDMap.get(id);
		// The id is recycled even when it has no player, which covers ids from failed addSound
		// calls.
		old_ids.add(id);
		if (s == null) {
			return;
		}
		s.release();
        mSoundTIDMap.remove(id);
    	  
	} 
	
	void stopSound(int id) {
		MusicT s = mSoundTIDMap.get(id);
		if (s == null) {
			return;
		}
		try {
		s.stop();
		} catch (IllegalStateException e) {
            Log("error: " + e.getMessage());
		}
	}

	void setPanSound(int id, float pan) {
		MusicT s = mSoundTIDMap.get(id);
         if (s == null)
			 return;
		s.setPan(pan);
	}

	void setVolumeSound(int id, float volume) {
		MusicT s = mSoundTIDMap.get(id);
		if (s == null) {
			return;
		}		
		s.setVolume(volume);

	}

	boolean  isPlayingSound(int id) {
		MusicT s = mSoundTIDMap.get(id);
		if (s == null)
			return false;
		return s.isPlaying();		
	}

	public void onPause() {
		Iterator<MusicT> iterator = mSoundTIDMap.values().iterator();	
		while (iterator.hasNext())
		{
			MusicT s = iterator.next();
			try {
			s.pause();			
			} catch (IllegalStateException e) {
	            Log("error: " + e.getMessage());
			}
		}
	}

	public void onResume() {
		Iterator<MusicT> iterator = mSoundTIDMap.values().iterator();
		while (iterator.hasNext())
		{
			MusicT s = iterator.next();
			try {
			s.resume();
			} catch (IllegalStateException e) {
	            Log("error: " + e.getMessage());
			}
		}	
	}



	public void Destroy() {
	
		Iterator<MusicT> iterator = mSoundTIDMap.values().iterator();	
		while (iterator.hasNext())
		{
			MusicT s = iterator.next();
			s.release();
		}
		mSoundTIDMap.clear();	
	}
		
    private static native void stopCallback(long callbackID);

}
