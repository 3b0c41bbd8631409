package com.torrizo.candice;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    // The server's and the ping target's addresses; a run points them at another machine with the
    // system properties candice.server and candice.ping.
    public final static String SERVER_HOST = System.getProperty("candice.server", "http://203.0.113.10/");
    public final static String PING_HOST = System.getProperty("candice.ping", "8.8.8.8");
}
