/*
 * Maps integer handles to Melody objects, building a SoundT for each path in addSound, and
 * forwards every call to the object for that handle. Ids come from next_id unless remSound has
 * freed some, which are reused first. A failed construction still consumes its id without storing
 * anything, and later calls on a handle with no entry return quietly. IllegalStateException from
 * an object is logged. playSound passes a runnable that forwards a nonzero opaque value to the
 * native stopCallback.
 */
package com.dalbelio.Engine.SoundFactory;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SoundPlayerS {

	private static final String TAG = "SoundPlayer";    
	public final Context                                  mContext;

	ArrayList<Integer> old_ids = new ArrayList<Integer>();
	// One past the highest id handed out. An id from a failed addSound counts too, so it is
	// never handed out again before it is removed.
	int next_id = 0;
	private final HashMap<Integer, Melody> mSoundTIDMap = new HashMap<Integer, Melody>();
	public static void Log(String str)
	{
		Log.e(TAG, str);
	}
	String prefix = "";      
	public SoundPlayerS(final Context context) {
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
			// Construction and insertion run under the table's lock, while the id is chosen before
			// taking it.
			synchronized (mSoundTIDMap) {
				SoundT s = null;
				try {
					s = new SoundT(prefix + sound, mContext);
				} catch (Exception e) {
					Log("error: " + e.getMessage());
				}
				// The id is still returned, so remSound can later give it back to old_ids.
				if (s == null)
					return id;
				mSoundTIDMap.put(id, s);
			}
			return id; 
	}
	public void preloadSound(int id) {
	
		Melody s = mSoundTIDMap.get(id);
		if (s == null) {
			return;
		}
		try {
			s.preloadAsync();
		} catch (IllegalStateException e) {
			// A failed preload releases the object but keeps it in the table.
			s.release();
            Log("error: " + e.getMessage());
		}
	}

	public void playSound(int id, float volume, float pan, boolean repeat, final long opaque) {
		Melody s = mSoundTIDMap.get(id);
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
			// Play threw, so the native stopCallback is called directly with the same nonzero
			// opaque value.
			if (0 != opaque)
			    stopCallback(opaque);
            Log("error: " + e.getMessage());
		}
	
	}
	
	void remSound(int id) {
		Melody s = mSoundTIDMap.get(id);
		// Freed even without an object, so ids from failed addSound calls return to the pool.
		old_ids.add(id);
		if (s == null) {
			return;
		}
		s.release();
        mSoundTIDMap.remove(id);
    	  
	} 
	
	void stopSound(int id) {
		Melody s = mSoundTIDMap.get(id);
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
		Melody s = mSoundTIDMap.get(id);
         if (s == null)
			 return;
		s.setPan(pan);
	}

	void setVolumeSound(int id, float volume) {
		Melody s = mSoundTIDMap.get(id);
		if (s == null) {
			return;
		}		
		s.setVolume(volume);

	}

	boolean  isPlayingSound(int id) {
		Melody s = mSoundTIDMap.get(id);
		if (s == null)
			return false;
		return s.isPlaying();		
	}

	public void onPause() {
		Iterator<Melody> iterator = mSoundTIDMap.values().iterator();	
		while (iterator.hasNext())
		{
			Melody s = iterator.next();
			try {
			s.pause();			
			} catch (IllegalStateException e) {
	            Log("error: " + e.getMessage());
			}
		}
	}

	public void onResume() {
		Iterator<Melody> iterator = mSoundTIDMap.values().iterator();
		while (iterator.hasNext())
		{
			Melody s = iterator.next();
			try {
			s.resume();
			} catch (IllegalStateException e) {
	            Log("error: " + e.getMessage());
			}
		}	
	}

	public void Destroy() {
		Iterator<Melody> iterator = mSoundTIDMap.values().iterator();	
		while (iterator.hasNext())
		{
			Melody s = iterator.next();
			s.release();
		}
		mSoundTIDMap.clear();	
	}
    private static native void stopCallback(long callbackID);

}
