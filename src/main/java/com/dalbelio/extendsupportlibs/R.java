package com.dalbelio.extendsupportlibs;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	private R() {}
}
