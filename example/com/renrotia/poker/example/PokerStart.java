/*
 * Runs the game's Java bridge end to end as a program, with no Unity host. main hands the single
 * test, play(), to JUnitCore. play() starts one activity so the application has a current
 * activity. It then calls each static PokerMainApplication method in turn and reads share intents
 * back from the activity's shadow. It writes bytes into the recorder's file while recording and
 * advances the main looper so playback can finish.
 */
package com.renrotia.poker.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renrotia.poker.application.PokerMainApplication;
import com.renrotia.poker.audoRecord.AudoRecorder;
import com.renrotia.poker.util.AudoSaveDir;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the game's C# side under Robolectric: Android creates the app that the manifest names,
 * one activity stands in for the game's player activity, and each bridge call is printed with
 * its result.
 */
@RunWith(RobolectricTestRunner.class)
public class PokerStart {

    /**
     * Lets the run start as an ordinary program; JUnitCore still applies the Robolectric runner
     * named on the class.
     */
    static
    public void main(String[] args) {
        Result result = JUnitCore.runClasses(PokerStart.class);
        // ExitGame() ends the run with status 0; getting here means the run failed.
        System.out.println(result.getFailures());
        System.exit(1);
    }

    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }

    /** Prints a share call with the chooser that it started and the intent inside it. */
    private static void printShare(String call, Activity activity) {
        // The shadow hands back started intents oldest first and removes each one it returns, so
        // every printShare call must follow its own share call.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        print(call, "started " + chooser + " with " + inner + " " + inner.getExtras());
    }

    @Test
    public void play() throws Exception {
        // Routes Robolectric's log to stdout, so the UnityPlayer messages, such as focus changes,
        // appear among the printed results.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume; only then does
        // getCurrentActivity() return it and can the share calls start a chooser.
        ActivityController<Activity> player = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = player.get();

        print("getApp()", PokerMainApplication.getApp());
        print("getCurrentActivity()", PokerMainApplication.getCurrentActivity());
        print("checkVoiceStatus()", PokerMainApplication.checkVoiceStatus());
        print("checkPhotoStatus()", PokerMainApplication.checkPhotoStatus());
        print("checkLocationStatus()", PokerMainApplication.checkLocationStatus());
        print("getMoInfo()", PokerMainApplication.getMoInfo());
        print("isEmulator()", PokerMainApplication.isEmulator());
        print("getCpuInfo()", PokerMainApplication.getCpuInfo());

        PokerMainApplication.emailShare("https://example.com/table/7", "Join my table");
        printShare("emailShare(...)", activity);
        PokerMainApplication.emailShareImage("content://media/external/images/media/1");
        printShare("emailShareImage(...)", activity);

        print("getNativeStreamFromAssets(\"card.txt\")",
                new String(PokerMainApplication.getNativeStreamFromAssets("card.txt")));
        print("getFileSize(\"card.txt\")", PokerMainApplication.getFileSize("card.txt"));
        // For a missing asset the bytes are null, which Arrays.toString prints as "null", and the
        // size is 0.
        print("getNativeStreamFromAssets(\"missing.txt\")",
                Arrays.toString(PokerMainApplication.getNativeStreamFromAssets("missing.txt")));
        print("getFileSize(\"missing.txt\")", PokerMainApplication.getFileSize("missing.txt"));
        print("getAAID()", PokerMainApplication.getAAID());

        AudoRecorder recorder = new AudoRecorder();
        recorder.startRecord();
        // The microphone's part: a few bytes into the recorder's output file.
        try (FileOutputStream mic = new FileOutputStream(AudoSaveDir.getAudioRecordDir() + "/voice_temp.wav")) {
            mic.write("a voice clip".getBytes());
        }
        // endRecord() returns null for a clip shorter than 500 ms, so the sleep must outlast that.
        Thread.sleep(600);
        String clip = recorder.endRecord();
        print("endRecord()", clip);

        // Gives every data source a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        recorder.playVoiceData(clip, msg -> print("RecordAudoInterface.Callback", msg));
        // Robolectric's looper does not run on its own; advancing it 1500 ms carries the player
        // past the end of the 1000 ms clip, so the completion callback runs and prints.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // Stopping the only activity makes the app report leaving the foreground before the exit.
        player.pause().stop();
        print("ExitGame()", "");
        PokerMainApplication.ExitGame();
    }
}
