/*
 * Checks AudoRecorder's record and playback paths. An activity is started before each test, and
 * then a fresh recorder is made. speak() writes known bytes into the recorder's output file
 * between startRecord() and endRecord(). Playback runs on a ShadowMediaPlayer whose length the
 * test sets, and the main looper is advanced to reach completion.
 */
package com.renrotia.poker.audoRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.renrotia.poker.util.AudoSaveDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudoRecorderTest {
    private static final byte[] CLIP = {1, 2, 3, 4, 5, 6, 7};

    private AudoRecorder recorder;

    @Before
    public void setUp() {
        Robolectric.buildActivity(Activity.class).setup();
        recorder = new AudoRecorder();
    }

    /** Plays the microphone: writes the clip into the recorder's output file. */
    private static void speak() throws IOException {
        // The file name that the recorder reads back in endRecord().
        try (FileOutputStream out = new FileOutputStream(new File(AudoSaveDir.getAudioRecordDir(), "voice_temp.wav"))) {
            out.write(CLIP);
        }
    }

    @Test
    public void recordedClipComesBackAsBase64() throws Exception {
        recorder.startRecord();
        speak();
        // Waiting past 500 ms keeps the clip from being dropped as too short.
        Thread.sleep(600);
        // The file's bytes come back in base64: the seven bytes 1 to 7 give "AQIDBAUGBw==".
        assertEquals(Base64.getEncoder().encodeToString(CLIP), recorder.endRecord());
        // A second endRecord() without a new startRecord() gives null.
        assertNull(recorder.endRecord());
    }

    @Test
    public void clipUnder500msOrWithoutRecordingIsNull() throws Exception {
        assertNull(recorder.endRecord());
        recorder.startRecord();
        speak();
        // Called right after startRecord(), the clip is under 500 ms and gives null even though
        // the file holds bytes.
        assertNull(recorder.endRecord());
    }

    @Test
    public void playbackReportsOnPlayFinish() {
        // A 100 ms clip, so idling 200 ms passes its end and completion fires.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        List<String> told = new ArrayList<>();
        recorder.playVoiceData(Base64.getEncoder().encodeToString(CLIP), told::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("onPlayFinish"), told);
        // After finishing, the recorder releases its player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
