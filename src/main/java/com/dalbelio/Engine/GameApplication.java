package com.dalbelio.Engine;

import androidx.multidex.MultiDexApplication;

import com.dalbelio.Engine.ServicesImpl.ServicesImpl;

public class GameApplication extends MultiDexApplication {
	private GameResource gameResource;
	public void OnTermsOfUseAccepted() {}
	@Override
	public void onCreate() {
		super.onCreate();

		// The preferences singleton is installed before services init, so it is available to
		// anything OnInit reads.
		GameResource resource = new GameResource(this);
		gameResource = resource;
		GameResource.setInstance(resource);

		ServicesImpl.OnInit(this);
	}
}
