/*
 * Stand-in for FFmpegKit's FFprobeKit (see FFmpegKit.java). Understands the one probe the app runs,
 * "-v quiet -print_format json -show_format -show_streams <file>", for RIFF/WAVE PCM files: it
 * prints the format and the audio stream as ffprobe's JSON would. Any other file fails with code 1.
 */
package com.arthenica.ffmpegkit;

import java.io.File;
import java.util.List;

public final class FFprobeKit {
    private FFprobeKit() {
    }

    public static FFprobeSession executeAsync(String command, FFprobeSessionCompleteCallback callback) {
        List<String> args = FFmpegKit.parseArguments(command);
        String input = args.isEmpty() ? "" : args.get(args.size() - 1);
        FFprobeSession session;
        try {
            Wav.Info info = Wav.read(new File(input));
            session = new FFprobeSession(command, new ReturnCode(ReturnCode.SUCCESS), info.toProbeJson(new File(input).length()));
        } catch (Exception e) {
            session = new FFprobeSession(command, new ReturnCode(1), input + ": " + e.getMessage());
        }
        FFprobeSession finished = session;
        FFmpegKit.runAsync(() -> callback.apply(finished));
        return session;
    }
}
