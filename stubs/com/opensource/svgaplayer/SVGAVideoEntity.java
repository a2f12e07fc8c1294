// Stand-in for SVGAPlayer (com.opensource.svgaplayer): a loaded animation file. Only its movie
// params (fps, frames) are read, from a 2.x file (zlib protobuf) or a 1.x zip (movie.spec);
// sprites are not decoded. Unreadable params leave 20 frames at 20 fps.
package com.opensource.svgaplayer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAVideoEntity {
    private int fps = 20;
    private int frames = 20;

    /**
     * Data that cannot be read keeps the defaults and still reaches onComplete. The library's
     * parser reports onError for a file it cannot decode.
     */
    SVGAVideoEntity(byte[] data) {
        try {
            if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
                readSpec(data);
            } else {
                readProto(inflate(data));
            }
        } catch (Exception ignored) {
            // keep the defaults
        }
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    private void readSpec(byte[] data) throws Exception {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.getName().equals("movie.spec")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = zip.read(buffer)) > 0) out.write(buffer, 0, n);
                JSONObject movie = new JSONObject(out.toString("UTF-8")).getJSONObject("movie");
                fps = movie.optInt("fps", fps);
                frames = movie.optInt("frames", frames);
                return;
            }
        }
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    // MovieEntity field 2 = MovieParams {3: fps, 4: frames}
    private void readProto(byte[] b) {
        // Only fps and frames are read from the params. Sprites, images and audio, which the
        // library decodes from the same data, are never read here.
        int[] pos = {0};
        while (pos[0] < b.length) {
            int key = (int) varint(b, pos);
            int field = key >>> 3, type = key & 7;
            if (type == 2) {
                int len = (int) varint(b, pos);
                if (field == 2) {
                    int end = pos[0] + len;
                    while (pos[0] < end) {
                        int k = (int) varint(b, pos);
                        if ((k & 7) == 0) {
                            int v = (int) varint(b, pos);
                            if ((k >>> 3) == 3 && v > 0) fps = v;
                            if ((k >>> 3) == 4 && v > 0) frames = v;
                        } else if ((k & 7) == 5) {
                            pos[0] += 4;
                        } else {
                            return;
                        }
                    }
                    return;
                }
                pos[0] += len;
            } else if (type == 0) {
                varint(b, pos);
            } else {
                return;
            }
        }
    }

    private static long varint(byte[] b, int[] pos) {
        long result = 0;
        for (int shift = 0; shift < 64 && pos[0] < b.length; shift += 7) {
            byte x = b[pos[0]++];
            result |= (long) (x & 0x7f) << shift;
            if ((x & 0x80) == 0) break;
        }
        return result;
    }
}
