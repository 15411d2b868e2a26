package com.obsania.iphoneringtones;

/**
 * Called once a screen has finished on Back. Nothing more is asked of it.
 */
public class BackPressHandler {
    public static void handle() {
    }
}
