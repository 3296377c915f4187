/*
 * Carries the settings for creating one secret key: its alias, password, algorithm, size, block
 * mode and padding. A KeyParamsBuilder collects them through chained setters, and build() puts its
 * current values into a KeyParams whose final, package-private fields are read directly by code in
 * this package.
 */
package unnamed;

/**
 * What a new secret key is: its alias, the password protecting it in the file key store, its
 * algorithm and size, and the block mode and padding it is used with.
 */
public final class KeyParams {
    final String alias;
    final char[] password;
    final String algorithm;
    final int keySize;
    final String blockMode;
    final String padding;

    private KeyParams(KeyParamsBuilder builder) {
        this.alias = builder.alias;
        this.password = builder.password;
        this.algorithm = builder.algorithm;
        this.keySize = builder.keySize;
        this.blockMode = builder.blockMode;
        this.padding = builder.padding;
    }

    public static final class KeyParamsBuilder {
        private String alias;
        private char[] password;
        /**
         * Defaults: a 256-bit AES key used with CBC and PKCS7Padding. Alias and password have no
         * default and stay null unless set.
         */
        private String algorithm = "AES";
        private int keySize = 256;
        private String blockMode = "CBC";
        private String padding = "PKCS7Padding";

        public KeyParamsBuilder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public KeyParamsBuilder setPassword(char[] password) {
            this.password = password;
            return this;
        }

        public KeyParamsBuilder setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public KeyParamsBuilder setKeySize(int keySize) {
            this.keySize = keySize;
            return this;
        }

        public KeyParamsBuilder setBlockMode(String blockMode) {
            this.blockMode = blockMode;
            return this;
        }

        public KeyParamsBuilder setPadding(String padding) {
            this.padding = padding;
            return this;
        }

        /**
         * Each call makes a new KeyParams from the builder's values at that moment, so one builder
         * can produce several.
         */
        public KeyParams build() {
            return new KeyParams(this);
        }
    }
}
