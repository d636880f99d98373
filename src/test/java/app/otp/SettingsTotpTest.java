package app.otp;

import static org.junit.Assert.assertEquals;

import com.melrizo.player.util.otp.HMACAlgorithm;

import org.junit.Test;

public class SettingsTotpTest {
    private static final String SHA1_SEED = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    // the dashboard's 2FA code (6 digits, SHA1 by default) is the RFC 6238 code of the Base32 secret
    @Test
    public void defaultCodeIsSixDigitSha1() {
        assertEquals("287082", new TotpGenerator.Builder(SHA1_SEED.getBytes()).build().at(59));
        assertEquals(6, new TotpGenerator.Builder(SHA1_SEED.getBytes()).build().now().length());
    }

    // RFC 6238 appendix B vectors, 8 digits
    @Test
    public void rfc6238Vectors() {
        TotpGenerator sha1 = new TotpGenerator.Builder(SHA1_SEED.getBytes()).digits(8).build();
        assertEquals("94287082", sha1.at(59));
        assertEquals("07081804", sha1.at(1111111109));
        assertEquals("14050471", sha1.at(1111111111));
        assertEquals("65353130", sha1.at(20000000000L));
        TotpGenerator sha256 = new TotpGenerator.Builder("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA====".getBytes())
                .digits(8).algorithm(HMACAlgorithm.fromName("sha256")).build();
        assertEquals("46119246", sha256.at(59));
        assertEquals("68084774", sha256.at(1111111109));
        TotpGenerator sha512 = new TotpGenerator.Builder(("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
                + "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNA=").getBytes()).digits(8).algorithm(HMACAlgorithm.SHA512).build();
        assertEquals("90693936", sha512.at(59));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsSecretThatIsNotBase32() {
        new TotpGenerator.Builder("not base32!".getBytes()).build();
    }
}
