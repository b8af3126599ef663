/*
 * Holds one shared folder path. init() must run first: until then getAudioRecordDir() returns
 * null, and a later init() replaces the path.
 */
package com.renrotia.poker.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folder for voice clips, inside the context's own storage.
 */
public class AudoSaveDir {
    private static String audioRecordDir;

    static
    public void init(Context context) {
        File dir = new File(context.getFilesDir(), "audoRecord");
        // The result is ignored; the folder may already exist.
        dir.mkdirs();
        audioRecordDir = dir.getAbsolutePath();
    }

    static
    public String getAudioRecordDir() {
        return audioRecordDir;
    }
}
