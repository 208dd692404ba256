package app.phrase;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps the files that VoiceRecorder writes, named by AppUtils.getRecordingFileName.
 */
public class RecordFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        // Directories are skipped even when their name ends with the extension.
        return file.isFile() && file.getName().endsWith(AppUtils.RECORD_EXTENSION);
    }
}
