/*
 * Stand-in for the app store library's split file storage, which no reachable registry serves.
 * Written from this project's callers: copies land in an unverified folder and move into an
 * installed folder, both under the context's files dir, beside a lock file.
 */
package com.google.android.play.core.splitcompat;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class zze {

    public final File root;
    public final File unverified;
    public final File installed;

    public zze(Context context) {
        root = new File(context.getFilesDir(), "splitcompat");
        unverified = new File(root, "unverified");
        installed = new File(root, "installed");
        unverified.mkdirs();
        installed.mkdirs();
    }

    /** The folder of copies that wait to be verified. */
    public File zzb() {
        return unverified;
    }

    /** Where a split's copy waits to be verified. */
    public File zze(String splitId) {
        return new File(unverified, splitId + ".apk");
    }

    /** Where a verified copy goes in the installed folder. */
    public File zzf(File file) {
        return new File(installed, file.getName());
    }

    /** An installed split's file. */
    public File zzg(String splitId) {
        return new File(installed, splitId + ".apk");
    }

    /** The file that installs lock while they copy and move splits. */
    public File zzd() {
        return new File(root, "lock");
    }

    /** Makes a verified copy read-only before it is moved. */
    public static void zzm(File file) throws IOException {
        if (!file.setReadOnly()) {
            throw new IOException("Cannot make " + file + " read-only");
        }
    }
}
