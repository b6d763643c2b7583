/* Stand-in for FFmpegKit's FFmpegSessionCompleteCallback (see ReturnCode.java). */
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
