/*
 * Part of the FFmpegKit stand-in (see FFmpegKit.java): reads RIFF/WAVE headers and rewrites
 * 16-bit PCM to another sample rate and channel count. No other codec is handled. read() is public for the test
 * host's media retriever (MediaDurations), which reads a WAV's length the same way.
 */
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Walks a RIFF/WAVE file chunk by chunk, skipping padded odd-sized chunks, taking the format
 * fields from the fmt chunk and stopping at the data chunk, whose size becomes the bytes left in
 * the file when it is zero or larger than them. Info turns those fields into a codec name, a byte
 * rate and ffprobe-style JSON whose duration is dataSize divided by the byte rate. convertPcm16
 * loads the whole file and reads it through ShortBufferView. It resamples by linear interpolation
 * between neighbouring frames and averages all channels when the output is mono. It then hands the
 * bytes to writePcm16, which prefixes a fixed 44-byte header.
 */
public final class Wav {
    private Wav() {
    }

    public static final class Info {
        int audioFormat;
        int channels;
        int sampleRate;
        int bitsPerSample;
        long dataOffset;
        public long dataSize;

        String codecName() {
            if (audioFormat == 3) return "pcm_f32le";
            switch (bitsPerSample) {
                case 8: return "pcm_u8";
                case 24: return "pcm_s24le";
                case 32: return "pcm_s32le";
                default: return "pcm_s16le";
            }
        }

        public long byteRate() {
            return (long) sampleRate * channels * (bitsPerSample / 8);
        }

        String toProbeJson(long fileSize) {
            double seconds = byteRate() > 0 ? (double) dataSize / byteRate() : 0.0;
            return String.format(Locale.ROOT,
                "{\"streams\":[{\"index\":0,\"codec_name\":\"%s\",\"codec_type\":\"audio\",\"sample_rate\":\"%d\","
                    + "\"channels\":%d,\"bits_per_sample\":%d}],"
                    + "\"format\":{\"format_name\":\"wav\",\"duration\":\"%.6f\",\"bit_rate\":\"%d\",\"size\":\"%d\"}}",
                codecName(), sampleRate, channels, bitsPerSample, seconds, byteRate() * 8, fileSize);
        }
    }

    public static Info read(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            raf.readFully(head);
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                throw new IOException("Invalid data found when processing input");
            }
            Info info = null;
            byte[] chunkHead = new byte[8];
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(chunkHead);
                String id = new String(chunkHead, 0, 4, "US-ASCII");
                long size = ByteBuffer.wrap(chunkHead, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[(int) Math.min(size, 64)];
                    raf.readFully(fmt);
                    ByteBuffer b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    info = new Info();
                    info.audioFormat = b.getShort(0) & 0xffff;
                    info.channels = b.getShort(2) & 0xffff;
                    info.sampleRate = b.getInt(4);
                    info.bitsPerSample = b.getShort(14) & 0xffff;
                    raf.seek(raf.getFilePointer() - fmt.length + size + (size & 1));
                } else if (id.equals("data")) {
                    if (info == null) throw new IOException("data chunk before fmt chunk");
                    info.dataOffset = raf.getFilePointer();
                    // A recording cut off before its header was finalised keeps a size of 0.
                    long available = raf.length() - info.dataOffset;
                    info.dataSize = size == 0 || size > available ? available : size;
                    return info;
                } else {
                    raf.seek(raf.getFilePointer() + size + (size & 1));
                }
            }
            throw new IOException("no data chunk");
        }
    }

    /** Rewrites 16-bit PCM input as 16-bit PCM with the given rate and channel count (mixing down to mono). */
    static void convertPcm16(File input, File output, int targetRate, int targetChannels) throws IOException {
        Info info = read(input);
        if (info.audioFormat != 1 || info.bitsPerSample != 16) {
            throw new IOException("stand-in converts only 16-bit PCM WAV, got " + info.codecName());
        }
        byte[] all = Files.readAllBytes(input.toPath());
        ShortBufferView in = new ShortBufferView(all, (int) info.dataOffset, (int) info.dataSize, info.channels);
        int rate = targetRate > 0 ? targetRate : info.sampleRate;
        int channels = targetChannels > 0 ? targetChannels : info.channels;
        long frames = in.frames();
        long outFrames = frames * rate / info.sampleRate;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream((int) (outFrames * channels * 2));
        for (long i = 0; i < outFrames; i++) {
            double pos = (double) i * info.sampleRate / rate;
            long i0 = (long) pos;
            long i1 = Math.min(i0 + 1, frames - 1);
            double frac = pos - i0;
            for (int c = 0; c < channels; c++) {
                double s0 = in.sample(i0, c, channels);
                double s1 = in.sample(i1, c, channels);
                int v = (int) Math.round(s0 + (s1 - s0) * frac);
                pcm.write(v & 0xff);
                pcm.write((v >> 8) & 0xff);
            }
        }
        writePcm16(output, rate, channels, pcm.toByteArray());
    }

    /** Writes [data], 16-bit PCM, as a WAV file with a 44-byte header. */
    static void writePcm16(File output, int rate, int channels, byte[] data) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + data.length).put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
            .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes("US-ASCII")).putInt(data.length);
        try (java.io.OutputStream out = Files.newOutputStream(output.toPath())) {
            out.write(header.array());
            out.write(data);
        }
    }

    private static final class ShortBufferView {
        private final ByteBuffer buffer;
        private final int channels;
        private final long frames;

        ShortBufferView(byte[] bytes, int offset, int length, int channels) {
            this.buffer = ByteBuffer.wrap(bytes, offset, Math.min(length, bytes.length - offset)).slice().order(ByteOrder.LITTLE_ENDIAN);
            this.channels = Math.max(channels, 1);
            this.frames = buffer.remaining() / (2L * this.channels);
        }

        long frames() {
            return frames;
        }

        /** The sample of one output channel: mono output averages all input channels. */
        double sample(long frame, int channel, int outChannels) {
            if (frames == 0) return 0;
            int base = (int) (frame * channels * 2);
            if (outChannels == 1) {
                double sum = 0;
                for (int c = 0; c < channels; c++) sum += buffer.getShort(base + c * 2);
                return sum / channels;
            }
            return buffer.getShort(base + Math.min(channel, channels - 1) * 2);
        }
    }
}
