/* Stand-in for FFmpegKit's FFprobeSession (see FFmpegKit.java). */
package com.arthenica.ffmpegkit;

public class FFprobeSession extends FFmpegSession {
    FFprobeSession(String command, ReturnCode returnCode, String output) {
        super(command, returnCode, output);
    }
}
