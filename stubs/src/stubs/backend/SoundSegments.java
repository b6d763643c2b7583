/*
 * Local stand-in of the app's backend: its speech recognition (the real recogniser can't be had).
 * It recognises no words. From an uploaded 16-bit PCM WAV it finds the sounding stretches (20 ms
 * frames above -40 dBFS, gaps up to 300 ms bridged, stretches under 100 ms dropped, at most 10 s a
 * segment) and answers one segment per stretch {start, end, text, speaker} in seconds, with a text
 * naming its pitch (from zero crossings) and a speaker per distinct pitch (within 15 %), numbered
 * by first appearance. Other audio formats are refused.
 */
package stubs.backend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SoundSegments {
    private static final int FRAME_MS = 20;
    private static final int BRIDGE_FRAMES = 300 / FRAME_MS;
    private static final int SHORTEST_FRAMES = 100 / FRAME_MS;
    private static final int LONGEST_FRAMES = 10_000 / FRAME_MS;

    private SoundSegments() {
    }

    /** The segments of a WAV file's bytes; IllegalArgumentException when it is no 16-bit PCM WAV. */
    static List<Map<String, Object>> of(byte[] wav) {
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || !new String(wav, 0, 4).equals("RIFF") || !new String(wav, 8, 4).equals("WAVE")) {
            throw new IllegalArgumentException("Unsupported audio: only WAV (16-bit PCM) can be recognised here");
        }
        int channels = 0, rate = 0, bits = 0, pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4);
            long size = b.getInt(pos + 4) & 0xffffffffL;
            if (id.equals("fmt ")) {
                channels = b.getShort(pos + 10);
                rate = b.getInt(pos + 12);
                bits = b.getShort(pos + 22);
            } else if (id.equals("data")) {
                if (bits != 16 || channels < 1 || rate <= 0) break;
                int bytes = (int) (size == 0 || pos + 8 + size > wav.length ? wav.length - pos - 8 : size);
                short[] mono = new short[bytes / (2 * channels)];
                for (int i = 0; i < mono.length; i++) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) sum += b.getShort(pos + 8 + (i * channels + c) * 2);
                    mono[i] = (short) (sum / channels);
                }
                return segments(mono, rate);
            }
            pos += 8 + size + (size & 1);
        }
        throw new IllegalArgumentException("Unsupported audio: only 16-bit PCM WAV can be recognised here");
    }

    private static List<Map<String, Object>> segments(short[] samples, int rate) {
        int frame = rate * FRAME_MS / 1000, frames = samples.length / frame;
        List<Double> pitches = new ArrayList<>();
        List<Map<String, Object>> out = new ArrayList<>();
        int f = 0;
        while (f < frames) {
            int start = -1, end = -1, silent = 0;
            long crossings = 0;
            for (; f < frames; f++) {
                double energy = 0;
                for (int i = f * frame; i < (f + 1) * frame; i++) energy += (double) samples[i] * samples[i];
                if (Math.sqrt(energy / frame) > 328.0) {
                    if (start < 0) start = f;
                    end = f + 1;
                    silent = 0;
                    for (int i = Math.max(f * frame, 1); i < (f + 1) * frame; i++) {
                        if ((samples[i - 1] < 0) != (samples[i] < 0)) crossings++;
                    }
                    if (end - start >= LONGEST_FRAMES) { f++; break; }
                } else if (start >= 0 && ++silent > BRIDGE_FRAMES) {
                    f++;
                    break;
                }
            }
            if (start < 0 || end - start < SHORTEST_FRAMES) continue;
            double pitch = crossings / 2.0 / ((end - start) * FRAME_MS / 1000.0);
            int speaker = 0;
            while (speaker < pitches.size() && Math.abs(pitches.get(speaker) - pitch) > pitches.get(speaker) * 0.15) speaker++;
            if (speaker == pitches.size()) pitches.add(pitch);
            Map<String, Object> segment = new LinkedHashMap<>();
            segment.put("start", start * FRAME_MS / 1000.0);
            segment.put("end", end * FRAME_MS / 1000.0);
            segment.put("text", String.format(Locale.ROOT, "Sound at %.0f Hz", pitch));
            segment.put("speaker", speaker);
            out.add(segment);
        }
        return out;
    }
}
