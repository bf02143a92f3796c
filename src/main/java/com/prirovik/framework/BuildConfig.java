package com.prirovik.framework;

public final class BuildConfig {
	public BuildConfig() {
	}

	public static final boolean DEBUG = true;
}
