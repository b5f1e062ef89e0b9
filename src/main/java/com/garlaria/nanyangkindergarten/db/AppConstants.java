/*
 * Holds the log tag used by DBManager's debug messages.
 */
package com.garlaria.nanyangkindergarten.db;

/**
 * Constants Class
 *
 */
public class AppConstants {

    public static final String LOG_TAG = "Hello DB";
}
