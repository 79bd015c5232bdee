package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// Stand-in for androidndkgif's JNI GIF encoder: writes a real looping animated GIF with
// com.madgag's pure-Java AnimatedGifEncoder.
public class GifEncoder {

    public enum EncodingType { ENCODING_TYPE_SIMPLE_FAST }

    private AnimatedGifEncoder encoder;
    private FileOutputStream out;

    /**
     * The encoding type is ignored here, whereas the native library picks its encoding method from
     * it.
     */
    public void init(int width, int height, String path, EncodingType type) throws FileNotFoundException {
        out = new FileOutputStream(path);
        encoder = new AnimatedGifEncoder();
        encoder.start(out);
        encoder.setRepeat(0);
        encoder.setSize(width, height);
    }

    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        encoder.setDelay(delayMs);
        return encoder.addFrame(image);
    }

    public void close() {
        if (encoder != null) {
            encoder.finish();
            encoder = null;
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
    }
}
