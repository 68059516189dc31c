/*
 * Holds the three things a split install needs: the app context, the split file storage, and the
 * verifier that checks copied files. The callers shown build the verifier over that same storage.
 */
package installs;

import android.content.Context;

import com.google.android.play.core.splitcompat.zze;

import verification.SplitFileVerifier;

/**
 * Installs splits into the app's own split storage.
 */
public final class LocalSplitInstaller {

    public final Context context;
    public final zze fileStorage;
    public final SplitFileVerifier verifier;

    public LocalSplitInstaller(Context context, zze fileStorage, SplitFileVerifier verifier) {
        this.context = context;
        this.fileStorage = fileStorage;
        this.verifier = verifier;
    }
}
