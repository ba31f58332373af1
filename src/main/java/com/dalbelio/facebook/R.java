package com.dalbelio.facebook;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	private R() {}
}
