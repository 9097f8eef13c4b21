package com.wellelia.dots;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
