package com.dalbelio.Engine;

import androidx.multidex.MultiDexApplication;

import com.dalbelio.Engine.ServicesImpl.ServicesImpl;

/**
 * Creates the shared GameResource settings store and initialises services once per process, before
 * any activity is created.
 */
public class GameApplication extends MultiDexApplication {
	private GameResource gameResource;
	public void OnTermsOfUseAccepted() {}
	@Override
	public void onCreate() {
		super.onCreate();

		gameResource = new GameResource(this);
		GameResource.setInstance(gameResource);

		ServicesImpl.OnInit(this);
	}
}
