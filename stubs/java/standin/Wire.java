// Stand-in game server (not MoPo code): the wire encodings of the client's protocol, both ways - varints (sign and
// magnitude, 6 bits in the first byte), bools, strings, table ids and frames "varint type, varint length, body".
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class Wire {
  private Wire() {
  }

  /** A message body under construction. */
  static final class Out {
    final int type;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    Out(int type) {
      this.type = type;
    }

    Out v(long value) {
      writeVar(body, value);
      return this;
    }

    Out b(boolean value) {
      body.write(value ? 1 : 0);
      return this;
    }

    Out s(String text) {
      return bytes(text.getBytes(StandardCharsets.UTF_8));
    }

    Out bytes(byte[] raw) {
      v(raw.length);
      body.write(raw, 0, raw.length);
      return this;
    }

    Out varBytes(byte[] values) {
      v(values.length);
      for (byte value : values) v(value);
      return this;
    }

    /** A table id {type, tournament id, number}: type 1 carries the tournament id before the number. */
    Out t(long[] table) {
      v(table[0]);
      if (table[0] == 1) v(table[1]);
      return v(table[2]);
    }

    byte[] frame() {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] raw = body.toByteArray();
      writeVar(out, type);
      writeVar(out, raw.length);
      out.write(raw, 0, raw.length);
      return out.toByteArray();
    }
  }

  /** A received message body. */
  static final class In extends ByteArrayInputStream {
    In(byte[] data) {
      super(data);
    }

    long v() {
      try {
        return readVar(this);
      } catch (IOException e) {
        throw new IllegalStateException("short message");
      }
    }

    boolean b() {
      return read() > 0;
    }

    String s() {
      int length = (int) v();
      String text = new String(buf, pos, length, StandardCharsets.UTF_8);
      pos += length;
      return text;
    }

    /** {type, tournament id or -1, number}. */
    long[] t() {
      long type = v();
      return new long[] {type, type == 1 ? v() : -1, v()};
    }
  }

  static void writeVar(OutputStream out, long value) {
    try {
      long rest = Math.abs(value);
      int first = (int) (rest & 63) | (value < 0 ? 64 : 0);
      rest >>>= 6;
      out.write(rest == 0 ? first : first | 128);
      while (rest != 0) {
        int next = (int) (rest & 127);
        rest >>>= 7;
        out.write(rest == 0 ? next : next | 128);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  static long readVar(InputStream in) throws IOException {
    int next = readByte(in);
    long result = next & 63;
    boolean negative = (next & 64) != 0;
    for (int shift = 6; (next & 128) != 0; shift += 7) {
      next = readByte(in);
      result |= (long) (next & 127) << shift;
    }
    return negative ? -result : result;
  }

  private static int readByte(InputStream in) throws IOException {
    int value = in.read();
    if (value < 0) throw new IOException("closed");
    return value;
  }

  static byte[] readFully(InputStream in, int length) throws IOException {
    byte[] data = new byte[length];
    for (int done = 0, n; done < length; done += n) {
      n = in.read(data, done, length - done);
      if (n < 0) throw new IOException("closed");
    }
    return data;
  }
}
