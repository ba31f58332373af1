/*
 * Owns the GLSurfaceView and bridges it to the native engine, turning renderer callbacks,
 * lifecycle, keys, text and touches into static native calls. Init, pause and the resume hand-off
 * are queued onto the GL thread with queueEvent, so after construction mState is read and written
 * only on that thread. The first drawn frame triggers native surfaceCreated, and a pause stops
 * rendering. A resume is completed on the next frame: native resume runs, then rendering restarts.
 */
package com.dalbelio.Engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("JniMissingFunction")
public class GameWrapper implements View.OnTouchListener {
	private boolean glSurfaceCreated = false;
	/**
	 * Reused for every touch event, so onTouch fills existing buffers instead of allocating new
	 * ones.
	 */
	private TouchData touches = new TouchData(2);

	private static int STATE_RESUMING = 1;
	private static int STATE_RUNNING = 2;
	private static int STATE_PAUSED = 0;

	/**
	 * Starts as running, so the first frames render without waiting for a resume.
	 */
	private int mState = STATE_RUNNING;
	private String mResumeStatType = null;
	private GLSurfaceView glSurfaceView;

	public GameWrapper(Context context) {

		glSurfaceView = new GLSurfaceView(context);
		glSurfaceView.setEGLContextClientVersion(2);
		// Requests an OpenGL ES 2 context and keeps it across pauses where the device allows, so
		// engine GL objects need not be rebuilt after onResume.
		glSurfaceView.setPreserveEGLContextOnPause(true);
		// false asks for a configuration without a depth buffer.
		glSurfaceView.setEGLConfigChooser(false);
		glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {

			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GameWrapper.surfaceChanged(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				// Native surfaceCreated is sent from the first frame rather than onSurfaceCreated,
				// and only once per wrapper, because the flag is never reset.
				if (!glSurfaceCreated) {
					glSurfaceCreated = true;
					GameWrapper.surfaceCreated();
				}

				// The resume finishes here on the GL thread, so native resume runs just before the
				// first frame rendered after a pause.
				if (mState == STATE_RESUMING){
					GameWrapper.resume(mResumeStatType);
					mState = STATE_RUNNING;
				}

				if (mState == STATE_RUNNING )
					GameWrapper.render();
			}
		});
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	public View getView() {
		return glSurfaceView;
	}

	/**
	 * queueEvent runs the task on the GL thread; it relies on setRenderer having been called,
	 * which the constructor does.
	 */
	public void invokeOnCommonThread(Runnable runnable) {
		if (glSurfaceView != null)
			glSurfaceView.queueEvent(runnable);
		else throw new RuntimeException("GLThread does not exist");
	}

	static private native void back();
	static private native void destroy();
	static private native void init(Object ctx, String stat_type, String assets_dir, String update_type);
	static private native void keyDown(int keyCode);
	static private native void keyUp(int keyCode);
	static private native void pause();
	static private native void render();
	static private native void resume(String stat_type);
	static private native void surfaceChanged(int width, int height);
	static private native void surfaceCreated();
	static private native void textInput(String text);
	static private native void touch(int what, int[] stateList, int[] xList, int[] yList, int len);

	public void onInit(final Context ctx, final String stat_type, final String update_type) {
		glSurfaceView.setOnTouchListener(this);
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
 				// A build constant EXTERNAL_ASSETS_DIR is appended to the external storage root;
 				// for example "/assets" gives the root path followed by "/assets". Without it,
 				// null is passed to native init.
 				String assets_dir = BuildConfigUtils.getStringValue(ctx, "EXTERNAL_ASSETS_DIR", null);
 				if (assets_dir != null)
 					assets_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + assets_dir;
				GameWrapper.init(ctx, stat_type, assets_dir, update_type);
			}
		});
	}

	public void onDestroy() {
		destroy();
	}

	public void onPause() {
		if (glSurfaceView != null) {
			invokeOnCommonThread(new Runnable() {
				@Override
				public void run() {
					// Native pause runs only if the engine was running; pausing while a resume is
					// still pending just drops that resume.
					if(mState == STATE_RUNNING) {
						GameWrapper.pause();
					}
					mState = STATE_PAUSED;
					Log.d("GameWrapper", "mState=STATE_PAUSED");
				}
			});
			glSurfaceView.onPause();
		}
	}

	public void onResume(final String stat_type) {
		if (glSurfaceView != null) {
			glSurfaceView.onResume();
			invokeOnCommonThread(new Runnable() {
				@Override
				public void run() {
					// Only a paused wrapper becomes resuming; on the first onResume the state is
					// still running, so nothing changes.
					if(mState == STATE_PAUSED) {
						mState = STATE_RESUMING;
						mResumeStatType = stat_type;
						Log.d("GameWrapper", "mState=STATE_RESUMING");
					}
				}
			});
		}
	}

	public void onTextInput(CharSequence text) {
		GameWrapper.textInput(text.toString());
	}

	public void onKeyDown(int keyCode) {
		GameWrapper.keyDown(keyCode);
	}

	public void onKeyUp(int keyCode) {
		GameWrapper.keyUp(keyCode);
	}

	public void onBack() {
		GameWrapper.back();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		int pointerIndex = event.getActionIndex();
		int pointersCount = event.getPointerCount();
		int len = touches.setLength(pointersCount);
		touches.state = 0;
		switch(action) {
			// Engine action codes: 0 down, 1 move, 2 up, 3 cancel; any other action keeps 0.
			case MotionEvent.ACTION_CANCEL : touches.state = 3; break;
			case MotionEvent.ACTION_UP     : touches.state = 2; break;
			case MotionEvent.ACTION_DOWN   : touches.state = 0; break;
			case MotionEvent.ACTION_MOVE   : touches.state = 1; break;
			case MotionEvent.ACTION_POINTER_UP  : touches.state = 2; break;
			case MotionEvent.ACTION_POINTER_DOWN: touches.state = 0; break;
		}

		for (int i = 0; i < len; ++i) {
			int state = touches.state;
			// Only the pointer at the action index carries the action, and every other pointer is
			// sent as a move. With two fingers down, lifting the second gives states {1, 2}.
			if (i != pointerIndex) state = 1;
			// Coordinates are truncated to whole pixels.
			int x = (int)event.getX(i);
			int y = (int)event.getY(i);
			touches.states[i] = state;
			touches.retX[i] = x;
			touches.retY[i] = y;
		}
		GameWrapper.touch(touches.state, touches.states, touches.retX, touches.retY, touches.len);
		// Returning true consumes every event, so the rest of the gesture keeps arriving here.
		return true;
	}
}
