/* Stand-in for FFmpegKit's FFmpegSession (see FFmpegKit.java): the finished run's code and log. */
package com.arthenica.ffmpegkit;

/**
 * Keeps a finished run's command, code and log; both log getters return that text.
 */
public class FFmpegSession {
    private final String command;
    private final ReturnCode returnCode;
    private final String output;

    FFmpegSession(String command, ReturnCode returnCode, String output) {
        this.command = command;
        this.returnCode = returnCode;
        this.output = output;
    }

    public String getCommand() {
        return command;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output;
    }

    public String getAllLogsAsString() {
        return output;
    }
}
