package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import java.util.List;
import java.util.Map;

/**
 * The decoder is created once per reader and reused by every decode call.
 */
public class QrCodeReader implements com.google.zxing.i {

    /**
     * Shared empty array returned for pure images, where no corner points are located.
     */
    private static final com.google.zxing.k[] NO_POINTS = new com.google.zxing.k[0];

    private final com.google.zxing.qrcode.decoder.d decoder = new com.google.zxing.qrcode.decoder.d();

    /**
     * Empty because this reader keeps no per-call state to clear.
     */
    @Override
    public void c() {
    }

    /**
     * Decodes the image without any hints.
     *
     * @param image The pixel data to decode
     * @return The contents of the image
     * @throws NotFoundException If no code was found
     */
    @Override
    public com.google.zxing.j b(com.google.zxing.b image) throws NotFoundException, ChecksumException, FormatException {
        return a(image, null);
    }

    /**
     * Decodes the image with the given hints. With the PURE_BARCODE hint the image is read
     * directly as an unrotated, unskewed code; otherwise a detector locates the code first.
     *
     * @param image The pixel data to decode
     * @param hints Special parameters to understand
     * @return The contents of the image
     * @throws NotFoundException If no code was found
     */
    @Override
    public final com.google.zxing.j a(com.google.zxing.b image,
            Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        com.google.zxing.common.d decoderResult;
        com.google.zxing.k[] points;
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            com.google.zxing.common.b bits = extractPureBits(image.a());
            decoderResult = decoder.b(bits, hints);
            // The pure path bypasses the detector, so the result carries no points.
            points = NO_POINTS;
        } else {
            com.google.zxing.qrcode.detector.c detector = new com.google.zxing.qrcode.detector.c(image.a());
            com.google.zxing.common.f detectorResult = detector.e(hints);
            decoderResult = decoder.b(detectorResult.a(), hints);
            points = detectorResult.b();
        }
        // When the decoder result holds an f, it is given the same points the result reports.
        if (decoderResult.d() instanceof com.google.zxing.qrcode.decoder.f) {
            ((com.google.zxing.qrcode.decoder.f) decoderResult.d()).a(points);
        }
        com.google.zxing.j result = new com.google.zxing.j(decoderResult.h(), decoderResult.e(), points,
                BarcodeFormat.QR_CODE);
        List<byte[]> byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.h(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // Sequence and parity are only added when i() is true; otherwise neither key is set.
        if (decoderResult.i()) {
            result.h(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE,
                    decoderResult.g());
            result.h(ResultMetadataType.STRUCTURED_APPEND_PARITY,
                    decoderResult.f());
        }
        return result;
    }

    /**
     * Reads a code from a "pure" image -- that is, a monochrome image which contains only an
     * unrotated, unskewed, square code.
     */
    private static com.google.zxing.common.b extractPureBits(com.google.zxing.common.b image) throws NotFoundException {
        int[] leftTopBlack = image.l();
        int[] rightBottomBlack = image.h();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        float moduleSize = computeModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];
        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }
        // A non-square box is widened or narrowed to its height; a wider box simply loses columns
        // on the right.
        if (bottom - top != right - left) {
            // Assume it's a square, so use height as the width
            right = left + (bottom - top);
            if (right >= image.m()) {
                // Abort if that would not fit in the image
                throw NotFoundException.getNotFoundInstance();
            }
        }

        // Coordinates are inclusive, hence +1: left 10, right 71 and module size 2.0 give 62 / 2.0
        // = 31 modules.
        int matrixWidth = Math.round((right - left + 1) / moduleSize);
        int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (matrixHeight != matrixWidth) {
            // Only possibly decode square regions
            throw NotFoundException.getNotFoundInstance();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module.
        int nudge = (int) (moduleSize / 2.0f);
        top += nudge;
        left += nudge;

        // But careful that this does not sample off the edge.
        // This is positive by how much the inner x loop below would be too large
        int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            left -= nudgedTooFarRight;
        }
        // See logic above
        int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            top -= nudgedTooFarDown;
        }

        // Now just read off the bits
        com.google.zxing.common.b bits = new com.google.zxing.common.b(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // The offset is recomputed from y and truncated each row, so rounding error never
            // builds up across rows.
            int iOffset = top + (int) (y * moduleSize);
            for (int x = 0; x < matrixWidth; x++) {
                if (image.g(left + (int) (x * moduleSize), iOffset)) {
                    bits.o(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * Walks diagonally from the top-left black pixel through a finder pattern, which runs black,
     * white, black, white, black. The fifth color change marks its far edge, 7 modules from the
     * start. Example: stopping 21 pixels in gives a module size of 3.0.
     */
    private static float computeModuleSize(int[] leftTopBlack, com.google.zxing.common.b image) throws NotFoundException {
        int height = image.j();
        int width = image.m();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;
        while (x < width && y < height) {
            if (inBlack != image.g(x, y)) {
                if (++transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        // Reaching an image edge before the fifth change means no complete finder pattern was
        // crossed.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        return (x - leftTopBlack[0]) / 7.0f;
    }

}
