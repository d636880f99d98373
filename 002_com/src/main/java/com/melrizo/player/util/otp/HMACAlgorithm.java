/*
 * Maps short lowercase digest names to standard JCA HMAC algorithm names, falling back to SHA1 for
 * null or unrecognised names.
 */
package com.melrizo.player.util.otp;

public enum HMACAlgorithm {
    SHA1("HmacSHA1"),
    SHA224("HmacSHA224"),
    SHA256("HmacSHA256"),
    SHA384("HmacSHA384"),
    SHA512("HmacSHA512");

    private final String algorithmName;

    HMACAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public static HMACAlgorithm fromName(String algo) {
        if (algo != null) {
            // Matching is case-sensitive, so "SHA256" hits the default branch and returns SHA1
            // without any error.
            switch (algo) {
                case "sha224":
                    return SHA224;
                case "sha256":
                    return SHA256;
                case "sha384":
                    return SHA384;
                case "sha512":
                    return SHA512;
                case "sha1":
                    return SHA1;
                default:
                    break;
            }
        }
        return SHA1;
    }

    /**
     * Returns the JCA name, such as "HmacSHA256" for SHA256.
     */
    public String getAlgorithmName() {
        return algorithmName;
    }
}
