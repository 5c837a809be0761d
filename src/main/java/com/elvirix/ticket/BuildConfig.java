package com.elvirix.ticket;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
