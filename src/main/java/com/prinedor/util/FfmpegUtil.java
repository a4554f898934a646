package com.prinedor.util;

/**
 * ffmpeg commands for RxFFmpegInvoke.
 */
public class FfmpegUtil {

    /**
     * Extracts the video's audio track to wavPath as 16-bit PCM (44.1 kHz, stereo), overwriting
     * any file there.
     */
    public static String[] getCommand(String videoPath, String wavPath) {
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-vn", "-acodec", "pcm_s16le", "-ar", "44100", "-ac", "2", wavPath};
    }
}
