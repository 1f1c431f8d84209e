package meter;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import app.soundmeter.Logger;

/**
 * Records the microphone as AMR into recAudioFile; the level meter reads its peak amplitude.
 */
public class AudioRecorder {
    public File recAudioFile;
    private MediaRecorder mediaRecorder;

    public File getRecAudioFile() {
        return recAudioFile;
    }

    public void setRecAudioFile(File file) {
        recAudioFile = file;
    }

    /**
     * Prepares and starts a new recorder each time. A failure to prepare gives false; a failure
     * to start is thrown to the caller.
     */
    public synchronized boolean startRecording() {
        // Any earlier recorder is stopped and freed first, so repeated starts never leave two
        // recorders holding the microphone.
        release();
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, then file. Changing the order
        // throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // recAudioFile must be set before starting, or this line throws.
        mediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
        } catch (IOException | IllegalStateException e) {
            Logger.logError("AudioRecorder", "soundmeter", e);
            release();
            return false;
        }
        mediaRecorder.start();
        return true;
    }

    /**
     * The peak amplitude since the last call, or 0 when not recording.
     */
    public synchronized int getMaxAmplitude() {
        return mediaRecorder == null ? 0 : mediaRecorder.getMaxAmplitude();
    }

    /**
     * Stops and frees the recorder; safe to call again.
     */
    public synchronized void release() {
        if (mediaRecorder == null) return;
        try {
            // stop throws if nothing was recorded. That exception is logged, and release still
            // runs.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Logger.logError("AudioRecorder", "soundmeter", e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
