package com.dalbelio.Engine;

import java.util.Map;

public interface IGameUserIDListener {
	/**
	 * Delivers the user id along with extra key/value pairs in args.
	 */
	public void OnGameUserIDReceived(String userId, Map<String, String> args);
}
