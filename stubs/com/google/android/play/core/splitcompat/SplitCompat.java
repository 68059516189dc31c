/*
 * Stand-in for the app store library's SplitCompat, which no reachable registry serves. A JVM
 * can't load splits into the running app, so loading here only checks that every installed split
 * can be opened for reading.
 */
package com.google.android.play.core.splitcompat;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class SplitCompat {

    public static boolean zzd(Context context) {
        for (File split : new zze(context).installed.listFiles()) {
            try (FileInputStream in = new FileInputStream(split)) {
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
