package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The stand-in server's media: placeholder rings, videos, pictures and the app update it serves.
 */
final class Media {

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

    /** A placeholder payload: an MP4 "ftyp" box and a "free" box naming the video id. */
    static byte[] video(String id) {
        byte[] name = id.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(4096);
        b.putInt(20).put("ftypisom".getBytes()).putInt(512).put("isom".getBytes());
        b.putInt(4096 - 20).put("free".getBytes()).put(name);
        return b.array();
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
