package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The stand-in server's media: placeholder rings, videos, pictures and the app update it serves.
 */
final class Media {
    private static final Map<String, byte[]> VIDEOS = new HashMap<>();

    /** Two seconds of an 8 kHz, 8-bit mono tone whose pitch follows the ring id. */
    static byte[] wav(String id) {
        int rate = 8000;
        int n = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        double freq = 300 + Math.abs(id.hashCode() % 600);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 90 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return b.array();
    }

    /**
     * Two seconds of a 64x64 frame with a tone, colour and pitch following the video id: an MP4
     * that Debian's ffmpeg makes when it is first asked for.
     */
    static synchronized byte[] video(String id) throws IOException {
        byte[] video = VIDEOS.get(id);
        if (video == null) {
            File file = File.createTempFile("video", ".mp4");
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error",
                    "-f", "lavfi", "-i", String.format("color=c=0x%06x:s=64x64:d=2", id.hashCode() & 0xffffff),
                    "-f", "lavfi", "-i", "sine=frequency=" + (300 + Math.abs(id.hashCode() % 600)) + ":duration=2",
                    "-shortest", "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
            try {
                if (ffmpeg.waitFor() != 0) {
                    throw new IOException("ffmpeg could not make video " + id);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            video = Files.readAllBytes(file.toPath());
            file.delete();
            VIDEOS.put(id, video);
        }
        return video;
    }

    /** A 64x64 picture in one colour that follows the id. */
    static byte[] png(String id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = id.hashCode() & 0xffffff;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The offered update: a small zip holding one named entry. */
    static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
