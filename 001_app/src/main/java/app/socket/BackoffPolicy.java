package app.socket;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Computes reconnect delays with exponential backoff + optional jitter.
 * delay = minDelay * multiplier^attempts +/- jitter, clamped to [minDelay, maxDelay]
 */
public class BackoffPolicy {

    /**
     * Delays are in milliseconds. Each successful build of a delay uses attempts as the exponent
     * and then advances it.
     */
    private long minDelay = 100;
    private long maxDelay = 10000;
    private double jitter;
    private int multiplier = 2;

    private int attempts;

    /**
     * Return the next backoff delay according to the current policy.
     *
     * @return the new delay in milliseconds
     */
    public long nextDelay() {
        BigInteger multiplier = BigInteger.valueOf(this.multiplier);
        // The exponent is taken before the increment, so the first delay is minDelay itself.
        // BigInteger keeps large exponents from overflowing long. With min 1000 and multiplier 2
        // the base delays are 1000, 2000, 4000, 8000.
        BigInteger interval = BigInteger.valueOf(minDelay).multiply(multiplier.pow(attempts++));

        if (jitter != 0) {
            double rand = Math.random();
            BigInteger deviation = BigDecimal.valueOf(rand)
                    .multiply(BigDecimal.valueOf(jitter))
                    .multiply(new BigDecimal(interval))
                    .toBigInteger();
            // The sign comes from the parity of the first decimal digit of the same random value.
            // Example: rand 0.37, jitter 0.5, interval 2000 gives deviation 370; digit 3 is odd,
            // so the delay is 2370.
            if (((int) Math.floor(rand * 10) & 1) == 0) {
                interval = interval.subtract(deviation);
            } else {
                interval = interval.add(deviation);
            }
        }
        // The clamp applies max before min, so if minDelay exceeds maxDelay the result is
        // minDelay.
        return interval
                .min(BigInteger.valueOf(maxDelay))
                .max(BigInteger.valueOf(minDelay))
                .longValue();
    }

    /**
     * Returns the number of attempts already made.
     *
     * @return Number of attempts already made
     */
    public int getAttempts() {
        return attempts;
    }

    /**
     * Resets the attempt counter.
     */
    public void reset() {
        attempts = 0;
    }

    /**
     * Set the value of {@code jitter} between 0 and 1.
     *
     * @param jitter a double between 0 and 1
     * @return this instance of {@link BackoffPolicy}
     * @throws IllegalArgumentException if {@code jitter} is not between 0 and
     * 1.
     */
    public BackoffPolicy withJitter(double jitter) {
        // Written negated so NaN is rejected too; 1 itself is rejected.
        if (!(jitter >= 0 && jitter < 1)) {
            throw new IllegalArgumentException("jitter must be between 0 and 1");
        }
        this.jitter = jitter;
        return this;
    }

    public BackoffPolicy withMaxDelay(long max) {
        this.maxDelay = max;
        return this;
    }

    public BackoffPolicy withMinDelay(long delay) {
        this.minDelay = delay;
        return this;
    }
}
