/*
 * Records microphone audio to a temporary file, returns it as one Base64 string, and plays such
 * strings back from memory. rcdState is 0 when idle and 1 while recording: startRecord sets it,
 * and endRecord, destroyRecorder or a failed start clear it, so startRecord must come before
 * endRecord. A single MediaRecorder is reused and reset after each recording, while each playback
 * makes its own MediaPlayer that frees itself when done. Encoding and playback happen only on
 * Android 8.0 (O) and later.
 */
package com.renrotia.poker.audoRecord;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Base64;

import com.renrotia.poker.application.PokerMainApplication;
import com.renrotia.poker.recordAudoInterfaces.RecordAudoInterface;
import com.renrotia.poker.util.AudoSaveDir;
import com.renrotia.poker.util.ByteMediaDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudoRecorder {
    private File voiceFile;
    private String msg = "";
    private int downProgress = 0;
    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;

    /**
     * 0 means idle and 1 means recording; startRecord returns at once while this is above 0, so a
     * second call cannot restart a running recording.
     */
    private int rcdState = 0;
    private long recordStartTime = 0;

    public AudoRecorder() {

        mediaRecorder = new MediaRecorder();
        // Uses the current activity, so the recorder should be created while an activity is in the
        // foreground.
        AudoSaveDir.init(PokerMainApplication.getCurrentActivity());
    }

    /**
     * Resets the state first, and the recorder even if stop() throws, for example when nothing
     * was recording, so a later startRecord can run.
     */
    public void destroyRecorder() {

        if (null != mediaRecorder) {
            rcdState = 0;
            try {
                mediaRecorder.stop();
            } catch (Exception e) {e.printStackTrace();}
            mediaRecorder.reset();
        }
    }

    public void startRecord(){
        System.out.println("enter method startRecorder");
        if(rcdState>0) return;
        try {
            rcdState = 1;
            // MediaRecorder needs this order: source, output format, encoder and its settings,
            // output file, then prepare and start; calling them out of order throws and lands in
            // the catch.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(96000);
            voiceFile = new File(AudoSaveDir.getAudioRecordDir() + File.separator + "voice_temp.wav");
            // Each recording overwrites the same file, so only the latest recording exists on
            // disk.
            if(voiceFile.exists()){
                voiceFile.delete();
            }
            mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            msg = "Recording...";
            System.out.println("Begin... "+voiceFile.getAbsolutePath());
            recordStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            this.rcdState = 0;
            // reset returns the recorder to its initial state and rcdState goes back to 0, so a
            // later startRecord can try again.
            mediaRecorder.reset();
            e.printStackTrace();
        }

    }

    public String endRecord()
    {
        // Returns null when no recording was ever started on this instance.
        if(voiceFile == null) {

            System.out.println("File is null... rcdState="+rcdState);
            return null;
        }
        // Recordings shorter than 500 ms are dropped: started at 1000 ms and ended at 1400 ms
        // gives 400 < 500, so the recorder is stopped and null returned.
        if(System.currentTimeMillis()-recordStartTime<500){
            destroyRecorder();
            return null;
        }
        System.out.println("End."+"exists="+voiceFile.exists()+" leng="+voiceFile.length());

        String encodedVoice = null;

        if(rcdState > 0 && voiceFile != null && voiceFile.exists()){
            rcdState = 0;
            mediaRecorder.stop();
            mediaRecorder.reset();
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                msg = "OnEndRecord File...";
                int size = (int) voiceFile.length();
                byte[] bytes = new byte[size];
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(voiceFile);
                    inputStream.read(bytes, 0, size);
                    // NO_WRAP keeps the whole recording on one line with no line breaks, and
                    // playVoiceData decodes with the same flag.
                    encodedVoice = Base64.encodeToString(bytes, Base64.NO_WRAP);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }else {
                System.out.println("voice fail");
            }
        }
        msg = "now End Recording.";
        return encodedVoice;
    }

    public void playVoiceData(String data, RecordAudoInterface callback){
        // A fresh local player per call, so playbacks can overlap and each one releases itself.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
                mediaPlayer.setDataSource(new ByteMediaDataSource(bytes));
                mediaPlayer.prepare();
                mediaPlayer.start();

                // On completion the player is released and callback receives "onPlayFinish";
                // playback that fails in prepare or start never reports this.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                        callback.Callback("onPlayFinish");
                    }
                });
            }else {
                mediaPlayer.release();
                System.out.println("voice fail");
            }
        } catch (IOException e) {
            mediaPlayer.release();
            e.printStackTrace();
        }
    }

}
