/*
 * Holds one SoundPlayer0 handle's path, pool ids, volume and pan, and an isPlaying flag that a
 * Handler timer clears after duration milliseconds. pause adds the time since startTime to
 * timeSinceStart, so resume can post the runnable for only the remainder: with duration 2000 and
 * 700 ms counted, resume posts it 1300 ms ahead. A duration of 0 makes start, resume, pause and
 * stop do nothing.
 */
package com.dalbelio.Engine.SoundFactory;

import android.os.Handler;

public class SoundStruct {

    public final static int INVALID_SOUND_ID           = -1;
    public final static int INVALID_STREAM_ID          = -1;
    float  volume = 1, pan = 0;
	int streamID = INVALID_STREAM_ID;
	int soundID = INVALID_SOUND_ID;
	long startTime;
	long endTime;
	private long timeSinceStart = 0;
	String fn;
	Handler handler;
	boolean isPlaying = false;
	int duration = 0;
	long opaque;
	SoundStruct(String fname) {
		fn = fname;
	}

	Runnable runnable = new Runnable() {
		public void run() {
			if (isPlaying)
				isPlaying = false;
		}
	};

	void start() {
		if (duration == 0 || streamID == INVALID_STREAM_ID)
			return;
		timeSinceStart = 0;
		// new Handler() binds to the calling thread's Looper, so start and resume must run on a
		// thread that has one.
		handler = new Handler();
		handler.postDelayed(runnable, duration);
		isPlaying = true;
	}

	void resume() {
		if (duration == 0)
			return;
		startTime = System.currentTimeMillis();
		handler = new Handler();
		handler.postDelayed(runnable, duration - timeSinceStart);
		isPlaying = true;
	}

	public void pause() {
		if (duration == 0 || streamID == INVALID_STREAM_ID)
			return;
		endTime = System.currentTimeMillis();
		timeSinceStart = timeSinceStart + endTime - startTime;
		if (handler != null)
			handler.removeCallbacks(runnable);
		isPlaying = false;
	}

	void stop() {
		if (duration == 0 || streamID == INVALID_STREAM_ID)
			return;
		timeSinceStart = 0;
		if (handler != null)
			handler.removeCallbacks(runnable);
		isPlaying = false;
	}
}
