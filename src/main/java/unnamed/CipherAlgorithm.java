package unnamed;

/**
 * A cipher transformation for {@link CipherHelper}.
 */
public enum CipherAlgorithm {
    /** AES in CBC mode with PKCS#7 padding and a random IV per message. */
    DEFAULT("AES/CBC/PKCS7Padding", 16);

    final String transformation;
    final int ivLength;

    CipherAlgorithm(String transformation, int ivLength) {
        this.transformation = transformation;
        this.ivLength = ivLength;
    }
}
