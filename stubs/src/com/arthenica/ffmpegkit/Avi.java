/*
 * Part of the FFmpegKit stand-in (see FFmpegKit.java): demuxes the PCM audio track of an AVI (RIFF "AVI ") video,
 * the one video container the stand-in reads. Other audio codecs in it are refused.
 */
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

final class Avi {
    private Avi() {
    }

    static boolean isAvi(File file) throws IOException {
        byte[] head = new byte[12];
        try (java.io.InputStream in = Files.newInputStream(file.toPath())) {
            return in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                && new String(head, 8, 4, "US-ASCII").equals("AVI ");
        }
    }

    /** Copies the file's first audio stream, 16-bit PCM, into a WAV at [output] (`-vn`: the video is left out). */
    static void extractPcmTrack(File input, File output) throws IOException {
        ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(input.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int stream = -1;
        int audioStream = -1;
        short channels = 0;
        short bits = 0;
        int rate = 0;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int pos = 12;
        while (pos + 8 <= avi.limit()) {
            String id = fourCc(avi, pos);
            int size = avi.getInt(pos + 4);
            if (id.equals("LIST")) { // hdrl, strl and movi hold chunks: walk into them
                pos += 12;
                continue;
            }
            if (id.equals("strh")) {
                stream++;
                if (audioStream < 0 && fourCc(avi, pos + 8).equals("auds")) audioStream = stream;
            } else if (id.equals("strf") && stream == audioStream) {
                if ((avi.getShort(pos + 8) & 0xffff) != 1) throw new IOException("stand-in reads only PCM audio in AVI");
                channels = avi.getShort(pos + 10);
                rate = avi.getInt(pos + 12);
                bits = avi.getShort(pos + 22);
            } else if (audioStream >= 0 && id.equals(String.format("%02dwb", audioStream))) {
                pcm.write(avi.array(), pos + 8, size);
            }
            pos += 8 + size + (size & 1);
        }
        if (audioStream < 0) throw new IOException("Output file does not contain any stream");
        if (bits != 16) throw new IOException("stand-in reads only 16-bit PCM audio in AVI");
        Wav.writePcm16(output, rate, channels, pcm.toByteArray());
    }

    private static String fourCc(ByteBuffer b, int at) {
        return new String(b.array(), at, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
