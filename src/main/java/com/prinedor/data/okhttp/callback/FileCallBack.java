/*
 * Abstract download target: subclasses supply onError and onResponse and may override the empty
 * onBefore, onAfter and inProgress hooks, while saveFile streams the response body to disk for
 * OkHttpUtils.
 */
package com.prinedor.data.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves a download as destFileName in destFileDir. The callbacks run on the main thread.
 */
public abstract class FileCallBack {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File response, int id);

    /**
     * Writes the body to the file, reporting the share written (0 to 1) through progress.
     */
    public File saveFile(Response response, ProgressListener progress) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            // If the directory still cannot be made, the FileOutputStream below throws
            // IOException.
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // contentLength is -1 when no length is known, and the check below then reports a progress
        // of 0.
        long total = response.body().contentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        // Both streams close even when a read or write throws, though a partial file can remain.
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                // For example, 8192 of 16384 bytes gives 0.5; the 1f factor makes the division
                // floating-point.
                progress.onProgress(total > 0 ? written * 1f / total : 0, total);
            }
        }
        return file;
    }

    public interface ProgressListener {
        void onProgress(float progress, long total);
    }
}
