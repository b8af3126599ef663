/*
 * A one-method callback that AudoRecorder sends messages through, such as "onPlayFinish".
 */
package com.renrotia.poker.recordAudoInterfaces;

/**
 * Callback that the game's C# side implements and hands to AudoRecorder.
 */
public interface RecordAudoInterface {
    void Callback(String msg);
}
