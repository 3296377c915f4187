package com.lanvenix.rei.data.converter;

/**
 * Chooses how computeSampleSize turns source and target sizes into inSampleSize.
 */
public enum SamplingStrategy {
    AS_IS,      // The sampling factor is always 1 and the original image is returned
    AT_LEAST,   // Finds the maximum sampling factor for which the sampled image still contains more than the requested number of pixels
    AT_MOST     // The sampled image will contain not much more than the requested number of pixels
}
