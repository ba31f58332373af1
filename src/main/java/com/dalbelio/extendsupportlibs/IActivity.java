package com.dalbelio.extendsupportlibs;

import android.content.Intent;

// Activity lifecycle hooks that ServicesImpl hands on to every module; each does nothing by default
public abstract class IActivity {
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}

	// true when the module handled the result
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
