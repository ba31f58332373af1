package com.dalbelio.Engine;

/**
 * Build and app settings and switchers
 */
public class Settings {
    /**
     * Compile-time constant, so Java folds checks against it at build time.
     */
    public static final boolean IsAssetsManager = true;
}
