package com.torrizo.candice;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Holds the app's one Picasso, built on the application context.
 */
public class PabloPicasso {

    private static Picasso instance;

    public static synchronized Picasso with(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}
