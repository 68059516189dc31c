/*
 * Stand-in for the app store library's split-install callback, which no reachable registry
 * serves; its caller hands in the implementation.
 */
package com.google.android.play.core.splitinstall;

public interface zzf {

    /** The splits were installed already and have been loaded. */
    void zza();

    /** The install failed with this error code. */
    void zzb(int code);

    /** The splits were copied, verified and installed. */
    void zzc();
}
