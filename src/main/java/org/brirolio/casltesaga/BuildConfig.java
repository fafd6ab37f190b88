package org.brirolio.casltesaga;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
