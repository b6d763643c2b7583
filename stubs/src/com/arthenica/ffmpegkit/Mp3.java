/*
 * Part of the FFmpegKit stand-in (see FFmpegKit.java): decodes an MP3 file with JLayer (javazoom:jlayer) into a
 * 16-bit PCM WAV, so the stand-in's WAV conversion can take MP3 input as FFmpeg would. isMp3() is public for the test
 * host's media retriever (MediaDurations).
 */
package com.arthenica.ffmpegkit;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public final class Mp3 {
    private Mp3() {
    }

    /** An MP3: an ID3v2 tag or an MPEG audio frame sync at the start. */
    public static boolean isMp3(File file) throws IOException {
        byte[] head = new byte[3];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            if (in.read(head) != 3) return false;
        }
        return new String(head, "US-ASCII").equals("ID3") || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0);
    }

    /** Decodes every frame of [input] into a 16-bit PCM WAV at [output], at the stream's rate and channel count. */
    static void decodeToWav(File input, File output) throws IOException {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int rate = 0;
        int channels = 0;
        try (InputStream in = new BufferedInputStream(Files.newInputStream(input.toPath()))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            for (Header frame = bitstream.readFrame(); frame != null; frame = bitstream.readFrame()) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(frame, bitstream);
                rate = samples.getSampleFrequency();
                channels = samples.getChannelCount();
                ByteBuffer bytes = ByteBuffer.allocate(samples.getBufferLength() * 2).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < samples.getBufferLength(); i++) bytes.putShort(samples.getBuffer()[i]);
                pcm.write(bytes.array());
                bitstream.closeFrame();
            }
        } catch (javazoom.jl.decoder.JavaLayerException e) {
            throw new IOException("Invalid data found when processing input: " + e.getMessage(), e);
        }
        if (rate == 0) throw new IOException("Invalid data found when processing input: no MPEG audio frame");
        Wav.writePcm16(output, rate, channels, pcm.toByteArray());
    }
}
