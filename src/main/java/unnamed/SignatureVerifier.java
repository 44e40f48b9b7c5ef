/*
 * Verifies a DSA signature over data already fed into the shared SHA-1 digest, using the public
 * key and domain parameters held in params. The verify call finishes the digest, reads the 20-byte
 * hash from its five state words and resets the digest for the next message. It then parses the
 * DER signature into r and s and runs the DSA check. Callers must feed the whole message into
 * digest before calling verify.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class SignatureVerifier {
    public final Sha1Digest digest = new Sha1Digest();
    public final KeyHolder params = new KeyHolder();

    // Checks a DER-encoded (r, s) DSA signature against the current digest state.
    public final boolean verify(byte[] signature) {
        byte[] hash = new byte[20];
        this.digest.finish();
        Sha1Digest.encodeInt(this.digest.stateA, hash, 0);
        Sha1Digest.encodeInt(this.digest.stateB, hash, 4);
        Sha1Digest.encodeInt(this.digest.stateC, hash, 8);
        Sha1Digest.encodeInt(this.digest.stateD, hash, 12);
        Sha1Digest.encodeInt(this.digest.stateE, hash, 16);
        // Reset happens before parsing, so the digest is ready for the next message even when this
        // signature is rejected.
        this.digest.reset();
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(signature);
            // Expects a SEQUENCE tag (48); the length byte after it is read and ignored. Wrong
            // tags throw a RuntimeException from expect rather than returning false.
            expect(stream.read(), 48);
            stream.read();
            BigNumber[] parts = {readNumber(stream), readNumber(stream)};
            KeyHolder holder = this.params;
            BigNumber r = parts[0];
            BigNumber s = parts[1];
            DsaParameters tripleKey = holder.key.params;
            BigNumber q = tripleKey.q;
            BigNumber h;
            // For a 160-bit q the whole 160-bit hash is used; for a 128-bit q only the first 16
            // bytes are kept.
            if (q.bitLength() >= hash.length << 3) {
                h = new BigNumber(hash);
            } else {
                byte[] prefix = new byte[q.bitLength() / 8];
                System.arraycopy(hash, 0, prefix, 0, prefix.length);
                h = new BigNumber(prefix);
            }
            // Both r and s must lie strictly between 0 and q, or the signature is rejected before
            // any modular arithmetic.
            if (BigNumber.valueOf(0L).compareTo(r) >= 0 || tripleKey.q.compareTo(r) <= 0) {
                return false;
            }
            if (BigNumber.valueOf(0L).compareTo(s) >= 0 || tripleKey.q.compareTo(s) <= 0) {
                return false;
            }
            BigNumber w = s.modInverse(tripleKey.q);
            BigNumber u1 = h.multiply(w).mod(tripleKey.q);
            // Standard DSA check: with u2 = r*w mod q, v = (g^u1 * y^u2 mod p) mod q must equal r,
            // where y is the public value.
            return tripleKey.g.modPow(u1, tripleKey.p).multiply(holder.key.publicValue.modPow(r.multiply(w).mod(tripleKey.q), tripleKey.p)).mod(tripleKey.p).mod(tripleKey.q).equals(r);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads one INTEGER (tag 2) whose length is a single byte, so only short-form DER lengths are
     * handled.
     */
    private static BigNumber readNumber(ByteArrayInputStream stream) throws IOException {
        expect(stream.read(), 2);
        byte[] bytes = new byte[stream.read()];
        stream.read(bytes);
        return new BigNumber(bytes, (byte) 0);
    }

    private static final void expect(int actual, int expected) {
        if (actual != (expected)) {
            throw new RuntimeException(new StringBuffer().append("expected: ").append(expected).append(", actual: ").append(actual).toString());
        }
    }
}
