/*
 * Hosts the engine's GL view full-screen and passes Android lifecycle, key and soft-keyboard
 * events to GameWrapper and ServicesImpl. onCreate builds a FrameLayout around the GL view, adds
 * the waiting view, initialises services and then the engine, and registers a keyboard listener.
 * That listener sends soft-keyboard key releases through the same Back handling as hardware keys.
 * The static running flag is set in onCreate and nothing here resets it, and destroying the
 * activity ends the whole process.
 */
package com.dalbelio.Engine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalbelio.Engine.Alarms.AlarmManager;
import com.dalbelio.Engine.ServicesImpl.ServicesImpl;

public class GameActivity extends HideUIActivity {
	final private static String TAG = "EngineGameActivity";

	private static void Log(String msg)
	{
		Log.i(TAG, msg);
	}

	private static void LogE(String msg)
	{
		Log.e(TAG, msg);
	}

	static boolean running = false;

	public static boolean IsRunning() {
		return running;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled and consumed here; other keys return false, which the keyboard
		// listener below reads as not handled and forwards as a key-up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mWrapper.onBack();
			return true;
		} else
			return false;
	}

	GameWrapper mWrapper;
	protected ViewGroup rootLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log("onCreate");

		running = true;

		super.onCreate(savedInstanceState);

		rootLayout = new FrameLayout(this);

		ViewGroup.LayoutParams fillLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(rootLayout, fillLayout);

		mWrapper = new GameWrapper(this);

		// Index 0 keeps the GL view beneath any view added to rootLayout afterwards.
		rootLayout.addView(mWrapper.getView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mWrapper.getView().invalidate();

		Utils.createWaiting(this, rootLayout);

		ServicesImpl.OnInit(this);

		// The third argument, the store value from Utils, reaches native init as update_type.
		mWrapper.onInit(this, AlarmManager.GetStatType(this), Utils.getStore(this));
		KeyboardUtils.setKeyboardListener(new KeyboardUtils.KeyboardListener() {
			@Override
			public void onKeyDown(int keyCode) {
				mWrapper.onKeyDown(keyCode);
			}
			@Override
			public void onKeyUp(int keyCode) {
				// A soft-keyboard Back release goes through onKeyDown with a null event, which
				// that method never reads; any other key goes to the engine as a key-up.
				if (!GameActivity.this.onKeyDown(keyCode, null))
					mWrapper.onKeyUp(keyCode);
			}
			@Override
			public void onTextInput(CharSequence text) {
				mWrapper.onTextInput(text);
			}
			@Override
			public void signalVisibleLayoutChanged(boolean changed, float ratio) {
				Utils.SignalVisibleLayoutChanged(GameActivity.this, changed, ratio);
				// Once the keyboard is reported as hidden, immersive mode is applied again.
				if (!changed)
					hideSystemUI();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ServicesImpl gets the first claim on each result; only results it does not claim reach
		// the superclass.
		if (!ServicesImpl.OnActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		Log("onStart");
		super.onStart();

		ServicesImpl.OnStart();
	}

	@Override
	public void onResume() {
		Log("onResume");
		super.onResume();

		Utils.onActivityResumed();

		ServicesImpl.OnResume();

		mWrapper.onResume(AlarmManager.GetStatType(this));
	}

	@Override
	protected void onStop() {
		Log("onStop");
		super.onStop();

		ServicesImpl.OnStop();
	}

	public void exit() {
		// Kills the process at once; this call finishes no activity and runs no lifecycle
		// callbacks.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onPause() {
		Log("onPause");

		// The wrapper queues its engine pause and pauses the GL view before the superclass runs.
		mWrapper.onPause();
		super.onPause();

		Utils.onActivityPaused();

		ServicesImpl.OnPause();
	}

	@Override
	protected void onDestroy() {
		Log("onDestroy");

		mWrapper.onDestroy();

		super.onDestroy();

		// Native teardown comes first, then the process is killed, so a later launch starts in a
		// fresh process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void showKeyboard(boolean bShow) {
		if (bShow)
			KeyboardUtils.show(this);
		else
			KeyboardUtils.hide(this);
	}
}
