// Stands in for the app's backend, which can't be had: the placeholder images, audio and update
// package it makes itself, and sending bytes with Range support.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes its own media instead of serving real files. Each image is a single-colour square, and
 * each audio file is a quiet sine tone whose pitch comes from the name. Only sizes, types and
 * Range handling are realistic.
 */
final class Media {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private Media() {}

    /** A solid square whose colour follows the key, so each item's placeholder looks its own. */
    static byte[] png(String key, int size) {
        int rgb = colour(key);
        byte[] raw = new byte[size * (1 + size * 3)];
        int p = 0;
        for (int y = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
            z.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        be(ihdr, 0, size);
        be(ihdr, 4, size);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // truecolour RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** Muted mid-tone colours from the key's hash. */
    static int colour(String key) {
        int h = key.hashCode() * 0x9E3779B1;
        double hue = ((h >>> 8) % 360) / 60.0;
        double s = 0.45, v = 0.62;
        double c = v * s, x = c * (1 - Math.abs(hue % 2 - 1)), m = v - c;
        double r, g, b;
        switch ((int) hue) {
            case 0: r = c; g = x; b = 0; break;
            case 1: r = x; g = c; b = 0; break;
            case 2: r = 0; g = c; b = x; break;
            case 3: r = 0; g = x; b = c; break;
            case 4: r = x; g = 0; b = c; break;
            default: r = c; g = 0; b = x; break;
        }
        return ((int) ((r + m) * 255) << 16) | ((int) ((g + m) * 255) << 8) | (int) ((b + m) * 255);
    }

    /** A few seconds of a soft tone (pitch from the key), 8 kHz mono 16-bit PCM WAV. */
    static byte[] wav(String key, int seconds) {
        int rate = 8000, n = rate * seconds, fade = rate / 20;
        double freq = 196 + Math.floorMod(key.hashCode(), 12) * 22;
        byte[] w = new byte[44 + n * 2];
        ascii(w, 0, "RIFF");
        le(w, 4, 36 + n * 2, 4);
        ascii(w, 8, "WAVEfmt ");
        le(w, 16, 16, 4);
        le(w, 20, 1, 2); // PCM
        le(w, 22, 1, 2); // mono
        le(w, 24, rate, 4);
        le(w, 28, rate * 2, 4);
        le(w, 32, 2, 2);
        le(w, 34, 16, 2);
        ascii(w, 36, "data");
        le(w, 40, n * 2, 4);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
            int s = (int) (Math.sin(2 * Math.PI * freq * i / rate) * 0.15 * 32767 * env);
            le(w, 44 + i * 2, s, 2);
        }
        return w;
    }

    /** A zip holding a note on the version and some filler, big enough for a few progress steps. */
    static byte[] updatePackage(String version, String content) {
        // The package is a plain zip holding a text note and filler, not an APK. It has no
        // AndroidManifest.xml and no signature, so Android's package installer rejects it, even
        // though StubServer serves it as application/vnd.android.package-archive. It only
        // exercises the download and its progress.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Update package " + version + " made by the stand-in server.\n" + content + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] filler = new byte[320 * 1024];
            for (int i = 0; i < filler.length; i++) filler[i] = (byte) (i * 31 + (i >> 8));
            ZipEntry e = new ZipEntry("payload.bin");
            e.setMethod(ZipEntry.STORED);
            e.setSize(filler.length);
            CRC32 crc = new CRC32();
            crc.update(filler);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(filler);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Sends the bytes (or the requested range) with Content-Type and Content-Length; HEAD gets headers only. */
    static void send(HttpExchange ex, byte[] data, String type) throws IOException {
        long start = 0, end = data.length - 1;
        int status = 200;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            boolean ok = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
            if (ok) {
                if (m.group(1).isEmpty()) {
                    start = Math.max(0, data.length - Long.parseLong(m.group(2)));
                } else {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
                }
                ok = start <= end && start < data.length;
            }
            if (!ok) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        long len = end - start + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(len));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, len);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data, (int) start, (int) len);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        be(len, 0, data.length);
        out.writeBytes(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        be(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static void be(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static void le(byte[] b, int off, int v, int n) {
        for (int i = 0; i < n; i++) b[off + i] = (byte) (v >> (8 * i));
    }

    private static void ascii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) b[off + i] = (byte) s.charAt(i);
    }
}
