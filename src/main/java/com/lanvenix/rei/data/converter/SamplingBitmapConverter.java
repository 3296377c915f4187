/*
 * Decodes an image stream into a Bitmap downsampled toward a target size. A bounds-only first pass
 * reads the source dimensions, computeSampleSize turns them and the strategy into inSampleSize,
 * and a second pass decodes the pixels. Both passes read one buffered stream, so decodeWithOptions
 * marks it before the bounds pass and resets it afterwards. Subclasses can override either
 * protected step.
 */
package com.lanvenix.rei.data.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.Converter;
import unnamed.InputSource;
import unnamed.IoUtils;
import unnamed.Logger;

public class SamplingBitmapConverter implements Converter {
    /**
     * Fixed at construction and used for every decode.
     */
    protected final SamplingStrategy strategy;
    protected final int targetWidth, targetHeight;

    @Override
    public Object convert(InputSource source) throws IOException {
        return decodeBitmap(source);
    }

    public SamplingBitmapConverter(int targetWidth, int targetHeight, SamplingStrategy strategy) {
        this.strategy = strategy;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public Bitmap decodeBitmap(InputSource source) throws IOException {
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(source.openStream());

            // Decode image size
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // returning pixels.
            opts.inJustDecodeBounds = true;
            decodeWithOptions(in, opts);
            // Cleared so the second pass returns an actual bitmap.
            opts.inJustDecodeBounds = false;

            // Decode with selected sample size
            opts.inSampleSize = computeSampleSize(strategy,
                    opts.outWidth, opts.outHeight, targetWidth, targetHeight);

            Logger.debug(SamplingBitmapConverter.class.getSimpleName(), "Downsampling %s x %s -> %s x %s, Strategy: %s, idealSampleSize: %s",
                    Integer.toString(opts.outWidth), Integer.toString(opts.outHeight),
                    Integer.toString(targetWidth), Integer.toString(targetHeight), strategy.name(), Integer.toString(opts.inSampleSize));

            // Decodes bitmap with inSampleSize set
            final Bitmap bitmap = decodeWithOptions(in, opts);
            // A null result means the data could not be decoded, and it is reported as an
            // IOException instead of being returned.
            if (bitmap == null) {
                throw new IOException("Unable to decode bitmap from input stream.");
            }

            return bitmap;

        } finally {
            // Runs on success and on failure, so the stream is closed either way.
            IoUtils.close(in);
        }
    }

    protected Bitmap decodeWithOptions(InputStream in, BitmapFactory.Options opts) {
        if (opts.inJustDecodeBounds) {
            // The mark has no read limit, so reset succeeds however far the bounds pass reads. If
            // reset fails, it is only logged and the second decode continues from wherever the stream stopped.
            in.mark(Integer.MAX_VALUE);
        }

        final Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);

        if (opts.inJustDecodeBounds) {
            try {
                in.reset();
            } catch (IOException e) {
                Logger.debug(SamplingBitmapConverter.class.getSimpleName(), "Failed to reset image stream. Sample size: %s", Integer.toString(opts.inSampleSize));
            }
        }

        return bitmap;
    }

    /**
     * Worked example: a 4000x3000 source with a 1000x1000 target gives AT_LEAST min(4,3)=3 and
     * AT_MOST max(4,3)=4. The divisions are integer divisions, and a zero target dimension would
     * divide by zero.
     */
    protected int computeSampleSize(
        final SamplingStrategy strategy, final int srcWidth, final int srcHeight,
        final int targetWidth, final int targetHeight) {

        int scale = 1;
        switch (strategy) {
            case AS_IS:
                scale = 1;
                break;
            case AT_LEAST:
                scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
                break;
            case AT_MOST:
                scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
                break;
        }

        // Clamps to 1, so a source smaller than the target (scale 0) is decoded at full size.
        return Math.max(1, scale);
    }
}
