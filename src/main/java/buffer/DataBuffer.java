package buffer;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growing byte buffer written at the end and read from the front.
 */
public final class DataBuffer {

    private byte[] data = new byte[64];
    private int start;
    /** The bytes not read yet. */
    public long size;

    public void writeByte(int value) {
        ensure(1);
        data[start + (int) size] = (byte) value;
        size++;
    }

    public void writeUtf8(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, start + (int) size, bytes.length);
        size += bytes.length;
    }

    /**
     * Reads count bytes from the front; fewer left is an EOFException.
     */
    public byte[] readByteArray(long count) throws EOFException {
        if (count > size) {
            throw new EOFException("Only " + size + " bytes left, " + count + " asked");
        }
        byte[] result = Arrays.copyOfRange(data, start, start + (int) count);
        start += (int) count;
        size -= count;
        return result;
    }

    private void ensure(int more) {
        if (start + size + more > data.length) {
            data = Arrays.copyOfRange(data, start, start + Math.max(data.length * 2, (int) size + more));
            start = 0;
        }
    }
}
