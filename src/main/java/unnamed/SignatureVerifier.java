package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class SignatureVerifier {
    public final Sha1Digest digest = new Sha1Digest();
    public final SettingsHolder params = new SettingsHolder();

    // Checks a DER-encoded (r, s) DSA signature against the current digest state.
    public final boolean verify(byte[] signature) {
        byte[] hash = new byte[20];
        this.digest.finish();
        Sha1Digest.encodeInt(this.digest.stateA, hash, 0);
        Sha1Digest.encodeInt(this.digest.stateB, hash, 4);
        Sha1Digest.encodeInt(this.digest.stateC, hash, 8);
        Sha1Digest.encodeInt(this.digest.stateD, hash, 12);
        Sha1Digest.encodeInt(this.digest.stateE, hash, 16);
        this.digest.reset();
        try {
            ByteArrayInputStream stream;
            expect((stream = new ByteArrayInputStream(signature)).read(), 48);
            stream.read();
            BigNumber[] parts = {readNumber(stream), readNumber(stream)};
            SettingsHolder holder = this.params;
            BigNumber first = parts[0];
            BigNumber second = parts[1];
            BigNumber r = first;
            BigNumber s = second;
            byte[] hashBytes = hash;
            SettingsHolder keyHolder = holder;
            TripleKey tripleKey = holder.settings.view;
            BigNumber q = tripleKey.second;
            byte[] hashCopy = hashBytes;
            BigNumber order = q;
            BigNumber truncatedHash;
            if (q.bitLength() >= hashCopy.length << 3) {
                truncatedHash = new BigNumber(hashCopy);
            } else {
                byte[] prefix = new byte[order.bitLength() / 8];
                System.arraycopy(hashCopy, 0, prefix, 0, prefix.length);
                truncatedHash = new BigNumber(prefix);
            }
            BigNumber h = truncatedHash;
            if (BigNumber.valueOf(0L).compareTo(r) >= 0 || tripleKey.second.compareTo(r) <= 0) {
                return false;
            }
            if (BigNumber.valueOf(0L).compareTo(s) >= 0 || tripleKey.second.compareTo(s) <= 0) {
                return false;
            }
            BigNumber w = s.modInverse(tripleKey.second);
            BigNumber u1 = h.multiply(w).mod(tripleKey.second);
            return tripleKey.third.modPow(u1, tripleKey.first).multiply(keyHolder.settings.model.modPow(r.multiply(w).mod(tripleKey.second), tripleKey.first)).mod(tripleKey.first).mod(tripleKey.second).equals(r);
        } catch (IOException e) {
            return false;
        }
    }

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
