package app.otp;

import com.melrizo.player.util.otp.HMACAlgorithm;

import java.nio.ByteBuffer;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Time-based one-time password (RFC 6238 over RFC 4226); the secret is given as Base32 text. */
public class TotpGenerator {
    private static final int PERIOD_SECONDS = 30;

    private final byte[] secret;
    private final int digits;
    private final HMACAlgorithm algorithm;

    private TotpGenerator(Builder builder) {
        this.secret = decodeBase32(new String(builder.secret));
        this.digits = builder.digits;
        this.algorithm = builder.algorithm;
    }

    public String now() {
        return at(System.currentTimeMillis() / 1000L);
    }

    public String at(long epochSeconds) {
        try {
            Mac mac = Mac.getInstance(algorithm.getAlgorithmName());
            mac.init(new SecretKeySpec(secret, "RAW"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(epochSeconds / PERIOD_SECONDS).array());
            int offset = hash[hash.length - 1] & 0xf;
            long binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            String code = Long.toString(binary % (long) Math.pow(10, digits));
            StringBuilder padded = new StringBuilder();
            for (int i = code.length(); i < digits; i++) padded.append('0');
            return padded.append(code).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] decodeBase32(String text) {
        String s = text.trim().replace("=", "").replace(" ", "").toUpperCase(Locale.US);
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0, bits = 0;
        for (char c : s.toCharArray()) {
            int v = c >= 'A' && c <= 'Z' ? c - 'A' : c >= '2' && c <= '7' ? c - '2' + 26 : -1;
            if (v < 0) throw new IllegalArgumentException("Not Base32: " + c);
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }

    public static class Builder {
        private final byte[] secret;
        private int digits = 6;
        private HMACAlgorithm algorithm = HMACAlgorithm.SHA1;

        public Builder(byte[] secret) {
            this.secret = secret;
        }

        public Builder digits(int digits) {
            this.digits = digits;
            return this;
        }

        public Builder algorithm(HMACAlgorithm algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public TotpGenerator build() {
            return new TotpGenerator(this);
        }
    }
}
