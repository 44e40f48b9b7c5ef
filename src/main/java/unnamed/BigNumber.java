/*
 * Wraps an immutable BigInteger for key arithmetic; every operation returns a new instance, and
 * equality and hashing follow the wrapped value.
 */
package unnamed;

import java.math.BigInteger;

public final class BigNumber {
    private final BigInteger value;

    private BigNumber(BigInteger value) {
        this.value = value;
    }

    /**
     * The sign comes from the decimal string itself, as in "-12".
     */
    public BigNumber(String decimal, byte signum) {
        this(new BigInteger(decimal));
    }

    /**
     * Reads unsigned big-endian bytes, so the result is never negative: {0xFF} gives 255.
     */
    public BigNumber(byte[] magnitude) {
        this(new BigInteger(1, magnitude));
    }

    /**
     * Reads two's-complement big-endian bytes: {0xFF} gives -1.
     */
    public BigNumber(byte[] twosComplement, byte signum) {
        this(new BigInteger(twosComplement));
    }

    public static BigNumber valueOf(long v) {
        return new BigNumber(BigInteger.valueOf(v));
    }

    public final int compareTo(BigNumber other) {
        return this.value.compareTo(other.value);
    }

    public final int bitLength() {
        return this.value.bitLength();
    }

    /**
     * BigInteger throws ArithmeticException when no inverse exists or the modulus is not positive.
     */
    public final BigNumber modInverse(BigNumber m) {
        return new BigNumber(this.value.modInverse(m.value));
    }

    public final BigNumber multiply(BigNumber other) {
        return new BigNumber(this.value.multiply(other.value));
    }

    public final BigNumber mod(BigNumber m) {
        return new BigNumber(this.value.mod(m.value));
    }

    public final BigNumber modPow(BigNumber exponent, BigNumber m) {
        return new BigNumber(this.value.modPow(exponent.value, m.value));
    }

    public final boolean equals(Object other) {
        return other instanceof BigNumber && this.value.equals(((BigNumber) other).value);
    }

    public final int hashCode() {
        return this.value.hashCode();
    }
}
