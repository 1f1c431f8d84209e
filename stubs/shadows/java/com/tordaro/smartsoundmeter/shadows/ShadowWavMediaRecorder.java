// Stand-in for the microphone under Robolectric: MediaRecorder's peak amplitude read from a WAV file.
package com.tordaro.smartsoundmeter.shadows;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * While recording, each getMaxAmplitude() returns the largest absolute sample (all channels) in the
 * next second of the 16-bit PCM WAV named by the system property {@value #PROPERTY}; 0 when not
 * recording, with no property or readable file, or past the end of the data.
 * The read position is static, so a new recorder continues where the last stopped; it restarts
 * when the property names another path, or on rewind().
 */
@Implements(MediaRecorder.class)
public class ShadowWavMediaRecorder extends ShadowMediaRecorder {
    public static final String PROPERTY = "soundmeter.wav";

    private static String path;
    private static long dataStart;
    private static long dataBytes;
    private static int samplesPerSecond;
    private static long position; // bytes of the data chunk already consumed

    /**
     * Each call takes the next fixed one-second block of the file (44100 Hz stereo: 176400 bytes),
     * however long since the last call. MediaRecorder instead reports the peak sampled since the
     * previous call.
     */
    @Implementation
    protected int getMaxAmplitude() {
        if (getState() != STATE_RECORDING) {
            return 0;
        }
        return nextPeak(System.getProperty(PROPERTY));
    }

    /** Rewinds to the start of the file. */
    public static synchronized void rewind() {
        path = null;
    }

    private static synchronized int nextPeak(String wavPath) {
        if (wavPath == null) {
            return 0;
        }
        try (RandomAccessFile file = new RandomAccessFile(wavPath, "r")) {
            if (!wavPath.equals(path)) {
                readHeader(file);
                path = wavPath;
                position = 0;
            }
            long length = Math.min(2L * samplesPerSecond, dataBytes - position);
            if (length <= 0) {
                return 0;
            }
            byte[] bytes = new byte[(int) length];
            file.seek(dataStart + position);
            int read = file.read(bytes);
            position += length;
            int peak = 0;
            for (int i = 0; i + 1 < read; i += 2) {
                int sample = (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8));
                peak = Math.max(peak, Math.abs(sample));
            }
            return peak;
        } catch (IOException e) {
            path = null;
            return 0;
        }
    }

    /** Finds the "fmt " and "data" chunks of a RIFF/WAVE file; anything but 16-bit PCM is refused. */
    private static void readHeader(RandomAccessFile file) throws IOException {
        byte[] riff = new byte[12];
        file.readFully(riff);
        if (!ascii(riff, 0).equals("RIFF") || !ascii(riff, 8).equals("WAVE")) {
            throw new IOException("not a RIFF/WAVE file");
        }
        int channels = 0;
        int sampleRate = 0;
        int bits = 0;
        long offset = 12;
        byte[] header = new byte[8];
        while (offset + 8 <= file.length()) {
            file.seek(offset);
            file.readFully(header);
            String id = ascii(header, 0);
            long size = int32(header, 4) & 0xffffffffL;
            if (id.equals("fmt ")) {
                byte[] fmt = new byte[16];
                file.readFully(fmt);
                channels = int16(fmt, 2);
                sampleRate = int32(fmt, 4);
                bits = int16(fmt, 14);
            } else if (id.equals("data")) {
                if (bits != 16 || channels <= 0 || sampleRate <= 0) {
                    throw new IOException("not 16-bit PCM, or no fmt chunk before data");
                }
                dataStart = offset + 8;
                dataBytes = Math.min(size, file.length() - dataStart);
                samplesPerSecond = sampleRate * channels;
                return;
            }
            offset += 8 + size + (size & 1);
        }
        throw new IOException("no data chunk");
    }

    private static String ascii(byte[] bytes, int at) {
        return new String(bytes, at, 4, StandardCharsets.US_ASCII);
    }

    private static int int16(byte[] bytes, int at) {
        return (bytes[at] & 0xff) | (bytes[at + 1] & 0xff) << 8;
    }

    private static int int32(byte[] bytes, int at) {
        return int16(bytes, at) | int16(bytes, at + 2) << 16;
    }
}
