/*
 * Stand-in for the app store library's pack state, which no reachable registry serves. The
 * project only hands it to listeners.
 */
package com.google.android.play.core.assetpacks;

public final class zzbn {
}
