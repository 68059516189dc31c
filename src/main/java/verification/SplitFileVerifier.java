package verification;

import com.google.android.play.core.splitcompat.zze;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Checks copied split files before they are installed.
 */
public final class SplitFileVerifier {

    public final zze fileStorage;

    public SplitFileVerifier(zze fileStorage) {
        this.fileStorage = fileStorage;
    }

    /**
     * True when every file opens as a zip archive, as an APK does.
     */
    public boolean verifyFiles(File[] files) {
        // An empty array passes, because the loop never runs.
        for (File file : files) {
            // Opening and closing is the whole check: a file that is not a readable zip throws
            // IOException, which gives false.
            try (ZipFile zip = new ZipFile(file)) {
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every file holds an AndroidManifest.xml entry.
     */
    public boolean validateFiles(File[] files) throws IOException {
        for (File file : files) {
            // Unlike verifyFiles, a file that is not a readable zip throws IOException here
            // instead of giving false.
            try (ZipFile zip = new ZipFile(file)) {
                if (zip.getEntry("AndroidManifest.xml") == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
