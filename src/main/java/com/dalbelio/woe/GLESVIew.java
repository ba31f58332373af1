/*
 * Hosts an OpenGL ES 2.0 surface that passes size changes and per-frame rendering to a
 * VoidWrapper. Construction asks for an RGBA8888 config with 16-bit depth and 8-bit stencil, tries
 * to keep the GL context across pauses, and starts continuous rendering. The wrapper's
 * onSurfaceCreated runs on the draw thread: on the first frame after a new surface, or on every
 * frame when context preservation could not be turned on.
 */
package com.dalbelio.woe;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.dalbelio.Engine.VoidWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLESVIew extends GLSurfaceView {
	private static final String TAG = "GLESVIew";

	private final void Log(String msg) {
		Log.e(TAG, msg);
	}

	public GLESVIew(Context context, VoidWrapper wrapper) {
		super(context);
		init(wrapper);
	}

	private VoidWrapper mWrapper;
	private boolean preserveGLContext;
	/**
	 * Static, so every instance of this view shares one flag.
	 */
	private static boolean mLoad;

	private final Renderer renderer = new Renderer() {
		@Override
		public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
			Log("onSurfaceCreated");
			// A new GL context, even one that was asked to be preserved: resources are made anew
			// on the next frame.
			mLoad = false;
		}

		@Override
		public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
			Log("onSurfaceChanged: width=" + width + ", height=" + height);
			mWrapper.onSurfaceChanged(width, height);
		}

		@Override
		public void onDrawFrame(final GL10 gl) {
			// Recreate game resources on first frame or when the GL context was not preserved
			if (!mLoad || !preserveGLContext) {
				mLoad = true;
				mWrapper.onSurfaceCreated();
			}
			mWrapper.onRender();
		}
	};

	private void init(VoidWrapper wrapper) {
		Log("init");
		mWrapper = wrapper;
		mLoad = false;

		setEGLContextClientVersion(2);
		preserveGLContext = preserveGLContextOnPause();
		setEGLConfigChooser(8, 8, 8, 8, 16, 8);

		setRenderer(renderer);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Calls setPreserveEGLContextOnPause(true) by reflection, then reads the getter back. Returns
	 * true only when the result's string form equals "true" ignoring case; any caught reflection
	 * failure is logged and yields false.
	 */
	private boolean preserveGLContextOnPause() {
		try {
			Method meth = getClass().getMethod(
					"setPreserveEGLContextOnPause", boolean.class);
			if (meth != null) {
				meth.invoke(this, true);
			}

			meth = getClass().getMethod("getPreserveEGLContextOnPause");
			Object res = meth.invoke(this);
			if (res.toString().toLowerCase().compareTo("true") == 0) {
				return true;
			}

		} catch (NoSuchMethodException e) {
			Log("No method setPreserveEGLContextOnPause found");
		} catch (IllegalArgumentException e) {
			Log("Illegal arguments passed to setPreserveEGLContextOnPause");
		} catch (IllegalAccessException e) {
			Log("Illegal access to setPreserveEGLContextOnPause");
		} catch (InvocationTargetException e) {
			Log("Invokation target error");
		}

		return false;
	}
}
