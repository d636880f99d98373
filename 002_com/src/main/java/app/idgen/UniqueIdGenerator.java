/*
 * Builds string ids by writing the current epoch milliseconds in a 64-symbol alphabet. A repeat
 * call within the same millisecond gets a dot and an encoded counter appended. The timestamp and
 * counter are static, so every caller shares one sequence: the first id of a millisecond is bare,
 * the next ends in ".0", then ".1".
 */
package app.idgen;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class UniqueIdGenerator {

    private static char[] digits
        = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
    private static int base = digits.length;
    private static String lastTimestamp;
    private static int counter = 0;
    private static Map indexByChar = new HashMap(base);

    static {
        int i = 0;

        for (i = 0; i < base; i++) {
            indexByChar.put(digits[i], i);
        }
    }

    /**
     * Takes digits from the low end and prepends each one. The do-while makes zero encode as "0".
     * Example: 100 gives remainder 36, which is 'a', then quotient 1 gives '1', so the result is
     * "1a".
     */
    public static String encode(long number) {
        long remainingNumber = number;
        StringBuilder result = new StringBuilder();

        do {
            long physicalValue = remainingNumber % base;
            result.insert(0, digits[(int) physicalValue]);
            remainingNumber /= base;
        } while (remainingNumber > 0);

        return result.toString();
    }

    public static String nextId() {
        String id = encode(new Date().getTime());

        if (!id.equals(lastTimestamp)) {
            counter = 0;
            lastTimestamp = id;
            return lastTimestamp;
        }

        // Ids from the same millisecond get a counter suffix
        return id + "." + encode(counter++);
    }
}
