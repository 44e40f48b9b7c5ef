/*
 * Computes a SHA-1 hash over 32-bit big-endian words. processWord packs four bytes into the
 * 16-word block and compresses once the block is full. processLength puts the 64-bit length into
 * words 14 and 15. compressBlock expands the block to 80 words, runs four rounds of 20 steps and
 * adds the result into the five state words. reset restores the standard initial state and clears
 * the buffer; the constructor calls it.
 */
package unnamed;

public final class Sha1Digest
extends
Digest {
	/**
	 * Running hash state, carried from block to block.
	 */
	int stateA;
	int stateB;
	int stateC;
	int stateD;
	int stateE;

	/**
	 * Entries 0 to 15 hold the current block. Entries 16 to 79 are the message schedule, rebuilt
	 * for each block.
	 */
	private int wordBuffer[] = new int[80];
	/**
	 * Number of words filled in the current block, 0 to 15 between calls.
	 */
	private int wordCount;

	public Sha1Digest(){
		reset();
	}

	/**
	 * Reads four bytes starting at index. The first byte needs no mask because the shift by 24
	 * pushes its sign-extension bits out. Example: bytes 12, 34, 56, 78 in hex give the word
	 * 0x12345678.
	 */
	final protected void processWord(byte in[], int index) {
		int word = (in[index++] << 24)
				| ((in[index++] & 0xFF) << 16)
				| ((in[index++] & 0xFF) << 8)
				| (in[index++] & 0xFF);

		wordBuffer[wordCount] = word;

		if (++wordCount == 16) compressBlock();
	}

	final protected void processLength(long length) {
		// With more than 14 words filled, the length no longer fits. The block is compressed with
		// its unused words still zero, and the length goes into a fresh, cleared block.
		if (wordCount > 14)
			compressBlock();

		wordBuffer[14] = (int) (length >>> 32);
		wordBuffer[15] = (int) (length);
	}

	/**
	 * Writes value big-endian into buffer[off] to buffer[off + 3]. Using >> for the top byte gives
	 * the same result, because the cast keeps only 8 bits.
	 */
	static void encodeInt(int value, byte buffer[], int off) {
		buffer[off++] = (byte) (value >> 24);
		buffer[off++] = (byte) (value >>> 16);
		buffer[off++] = (byte) (value >>> 8);
		buffer[off++] = (byte) value;
	}

	public final void reset() {
		super.reset();

		stateA = 0x67452301;
		stateB = 0xefcdab89;
		stateC = 0x98badcfe;
		stateD = 0x10325476;
		stateE = 0xc3d2e1f0;

		wordCount = 0;

		for (int i = 0; i != wordBuffer.length; i++)
			wordBuffer[i] = 0;
	}

	/**
	 * Each result bit comes from y where x has a 1 and from z where x has a 0.
	 */
	private static int choose(int x, int y, int z){
		return (x & y) | (~x & z);
	}


	/**
	 * Each result bit is set when at least two of the three inputs have it set.
	 */
	private static int majority(int x, int y, int z){
		return (x & y) | (x & z) | (y & z);
	}

	protected final void compressBlock() {
		// Schedule word i is the xor of words i-3, i-8, i-14 and i-16, rotated left by 1.
		for (int i = 16; i < 80; i++) {
			int word = wordBuffer[i - 3] ^ wordBuffer[i - 8]
					^ wordBuffer[i - 14] ^ wordBuffer[i - 16];

			wordBuffer[i] = (word << 1) | (word >>> 31);
		}

		int A = stateA;
		int B = stateB;
		int C = stateC;
		int D = stateD;
		int E = stateE;
		int pos = 0;

		// Each pass runs five steps and rotates the roles of A to E instead of moving values, so 4
		// passes give the 20 steps of a round. pos walks from 0 to 79 across the four rounds. Each
		// step rotates left by 5 and by 30.
		for (int i = 0; i < 4; i++) {
			E += ((A << 5) | (A >>> 27)) +
					choose(B, C, D) +
					wordBuffer[pos++] + 0x5a827999;
			B = (B << 30) | (B >>> 2);

			D += ((E << 5) | (E >>> 27)) +
					choose(A, B, C) +
					wordBuffer[pos++] + 0x5a827999;
			A = (A << 30) | (A >>> 2);

			C += ((D << 5) | (D >>> 27)) +
					choose(E, A, B) +
					wordBuffer[pos++] + 0x5a827999;
			E = (E << 30) | (E >>> 2);

			B += ((C << 5) | (C >>> 27)) +
					choose(D, E, A) +
					wordBuffer[pos++] + 0x5a827999;
			D = (D << 30) | (D >>> 2);

			A += ((B << 5) | (B >>> 27)) +
					choose(C, D, E) +
					wordBuffer[pos++] + 0x5a827999;
			C = (C << 30) | (C >>> 2);
		}

		for (int i = 0; i < 4; i++) {
			E += ((A << 5) | (A >>> 27)) +
					(B ^ C ^ D) +
					wordBuffer[pos++] + 0x6ed9eba1;
			B = (B << 30) | (B >>> 2);

			D += ((E << 5) | (E >>> 27)) +
					(A ^ B ^ C) +
					wordBuffer[pos++] + 0x6ed9eba1;
			A = (A << 30) | (A >>> 2);

			C += ((D << 5) | (D >>> 27)) +
					(E ^ A ^ B) +
					wordBuffer[pos++] + 0x6ed9eba1;
			E = (E << 30) | (E >>> 2);

			B += ((C << 5) | (C >>> 27)) +
					(D ^ E ^ A) +
					wordBuffer[pos++] + 0x6ed9eba1;
			D = (D << 30) | (D >>> 2);

			A += ((B << 5) | (B >>> 27)) +
					(C ^ D ^ E) +
					wordBuffer[pos++] + 0x6ed9eba1;
			C = (C << 30) | (C >>> 2);
		}

		for (int i = 0; i < 4; i++) {
			E += ((A << 5) | (A >>> 27)) +
					majority(B, C, D) +
					wordBuffer[pos++] + 0x8f1bbcdc;
			B = (B << 30) | (B >>> 2);

			D += ((E << 5) | (E >>> 27)) +
					majority(A, B, C) +
					wordBuffer[pos++] + 0x8f1bbcdc;
			A = (A << 30) | (A >>> 2);

			C += ((D << 5) | (D >>> 27)) +
					majority(E, A, B) +
					wordBuffer[pos++] + 0x8f1bbcdc;
			E = (E << 30) | (E >>> 2);

			B += ((C << 5) | (C >>> 27)) +
					majority(D, E, A) +
					wordBuffer[pos++] + 0x8f1bbcdc;
			D = (D << 30) | (D >>> 2);

			A += ((B << 5) | (B >>> 27)) +
					majority(C, D, E) +
					wordBuffer[pos++] + 0x8f1bbcdc;
			C = (C << 30) | (C >>> 2);
		}

		for (int i = 0; i <= 3; i++) {
			E += ((A << 5) | (A >>> 27)) +
					(B ^ C ^ D) +
					wordBuffer[pos++] + 0xca62c1d6;
			B = (B << 30) | (B >>> 2);

			D += ((E << 5) | (E >>> 27)) +
					(A ^ B ^ C) +
					wordBuffer[pos++] + 0xca62c1d6;
			A = (A << 30) | (A >>> 2);

			C += ((D << 5) | (D >>> 27)) +
					(E ^ A ^ B) +
					wordBuffer[pos++] + 0xca62c1d6;
			E = (E << 30) | (E >>> 2);

			B += ((C << 5) | (C >>> 27)) +
					(D ^ E ^ A) +
					wordBuffer[pos++] + 0xca62c1d6;
			D = (D << 30) | (D >>> 2);

			A += ((B << 5) | (B >>> 27)) +
					(C ^ D ^ E) +
					wordBuffer[pos++] + 0xca62c1d6;
			C = (C << 30) | (C >>> 2);
		}

		// The feed-forward adds into the state. Clearing words 0 to 15 afterwards lets the next
		// block, and the zero padding relied on by processLength, start from zeros.
		stateA += A;
		stateB += B;
		stateC += C;
		stateD += D;
		stateE += E;
		wordCount = 0;

		for(int i = 0; i < 16;  i++)
			wordBuffer[i] = 0;
	}
}
