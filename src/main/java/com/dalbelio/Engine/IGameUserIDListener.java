package com.dalbelio.Engine;

import java.util.Map;

public interface IGameUserIDListener {
	/**
	 * Delivers str along with extra key/value pairs in args.
	 */
	public void OnGameUserIDReceived(String str, Map<String, String> args);
}
