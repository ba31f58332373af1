/*
 * Plays longer tracks, each a MusicT built from a file under a fixed folder on external storage,
 * addressed by integer handles chosen the same way as in SoundPlayer. Each per-handle call does
 * nothing for an unknown handle; preload, play, stop, pause and resume catch IllegalStateException
 * from MusicT and log it instead of throwing. play is handed a Runnable that forwards the caller's
 * opaque value to native stopCallback, and a failed play calls it at once.
 */
package com.dalbelio.Engine.SoundFactory;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.util.HashMap;

public class SoundPlayer2 {
	
	private static final String TAG = "SoundPlayer";
	public static void Log(String str){
		Log.e(TAG,str);
	}
	
    private final HashMap<Integer, MusicT> mSoundTIDMap = new HashMap<Integer, MusicT>();
    public final Context mContext;

    /**
     * Computed once per instance from the external storage root.
     */
    String prefix = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/woe/";
	
	public SoundPlayer2(Context context) {
	    mContext = context;
	}
	
	int addSound(String path){
		MusicT newSound = null;
	    try{
	    	// If the MusicT constructor throws, no handle is taken and -1 is returned.
	    	newSound = new MusicT(prefix + path,mContext, null);
	    }catch(Exception ex){
	    	Log.e(TAG,"error: " + ex.getMessage());
	    }
	    if(newSound != null){
	    	 // Lowest free handle: keys 0, 2 give 1; keys 0, 1 give 2.
	    	 boolean isFind = false;
	         int indexFind = -1;
	         for (Integer i : mSoundTIDMap.keySet()){
	             if(i - indexFind > 1){
	                 indexFind++;
	                 isFind = true;
	                 break;
	             }
	             indexFind = i;
	         }

	         if(isFind == false){
	             indexFind = mSoundTIDMap.size();
	         }
	         mSoundTIDMap.put(indexFind, newSound);
	         return indexFind;
	    }
	    return -1;
	}

	void preloadSound(int id0) {
		MusicT sound = mSoundTIDMap.get(id0);
		if( sound != null ){
	        try{
	             sound.preloadAsync();
	        }catch(IllegalStateException ise){
	        	// A failed preload releases the MusicT but leaves its handle in the map.
	        	sound.release();
		    	Log.e(TAG,"error: " + ise.getMessage());
		    }
		}
	}

	void playSound(int id0, float vol, float pan, boolean looped, final long opaque) {
		MusicT sound = mSoundTIDMap.get(id0);
		if( sound != null ){
			// Volume and pan are applied before playback starts.
			sound.setVolume(vol,pan);
	    	try{
	    		sound.play(looped,new Runnable(){
	    			public void run(){
	    				stopCallback(opaque);
	    			}
	    		});
	    	}catch(IllegalStateException ise){
	    		// The native side is told of the stop even when playback never began.
	    		stopCallback(opaque);
		    	Log.e(TAG,"error: " + ise.getMessage());
		    }
	    }
	}

	void remSound(int id0) {
		MusicT sound = mSoundTIDMap.get(id0);
		if( sound !=null ) {
			sound.release();
			mSoundTIDMap.remove(id0);
		}
		
	}

	void stopSound(int id0) {
		MusicT sound = mSoundTIDMap.get(id0);
		if( sound != null ){
	    	try{
	    		sound.stop();
		    }catch(IllegalStateException ise){
		    	Log.e(TAG,"error: " + ise.getMessage());
		    }
		}
	}

	void setPanSound(int id0, float pan) {
		MusicT sound = mSoundTIDMap.get(id0);
		if( sound != null ){
			sound.setPan(pan);
		}
	}

	void setVolumeSound(int id0, float vol) {
		MusicT sound = mSoundTIDMap.get(id0);
		if( sound != null ){
			sound.setVolume(vol);
		}
	}

	boolean isPlayingSound(int id0) {
		MusicT sound = mSoundTIDMap.get(id0);
		return (sound == null ) ? false : sound.isPlaying();
	}

	public void onPause() {
		for (MusicT sound : mSoundTIDMap.values()){
			try{
				sound.pause();
		    }catch(IllegalStateException ise){
		    	Log.e(TAG,"error: " + ise.getMessage());
		    }
		}
	}

	public void onResume() {
		for (MusicT sound : mSoundTIDMap.values()){
			try{
				sound.resume();
		    }catch(IllegalStateException ise){
		    	Log.e(TAG,"error: " + ise.getMessage());
		    }
		}
	}

	public void Destroy() {
		for (MusicT sound : mSoundTIDMap.values()){
			sound.release();
		}
		// Every MusicT is released before the map is emptied, so all handles become unknown.
		mSoundTIDMap.clear();
	}
	
    private native static void stopCallback(long opaque);
}
