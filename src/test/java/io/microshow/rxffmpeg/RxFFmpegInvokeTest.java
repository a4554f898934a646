package io.microshow.rxffmpeg;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxFFmpegInvokeTest {

    @Test
    public void runsFfmpegAndReportsFinishOrError() throws Exception {
        File wav = File.createTempFile("sine", ".wav");
        assertEquals("finish", run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", wav.getPath()));
        assertTrue(wav.length() > 44);
        assertEquals("error", run("ffmpeg", "-i", wav.getPath() + ".missing", wav.getPath()));
    }

    private static String run(String... command) throws InterruptedException {
        String[] result = new String[1];
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                result[0] = "finish";
            }

            @Override
            public void onProgress(int progress, long progressTime) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                result[0] = "error";
            }
        });
        for (int i = 0; i < 300 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
