/* Stand-in for FFmpegKit's FFprobeSessionCompleteCallback (see ReturnCode.java). */
package com.arthenica.ffmpegkit;

public interface FFprobeSessionCompleteCallback {
    void apply(FFprobeSession session);
}
