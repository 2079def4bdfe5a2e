/*
 * Encodes objects into a compact tagged byte format and decodes them back. A first byte with the
 * high bit clear starts a one-, two- or four-byte integer. A set high bit is a tag for null, byte
 * array, Vector, string, 64-bit long, int array or a service error. Output goes to a given stream
 * or to an internal buffer created by setOutput(null), and input comes from setInput. Decoded
 * service errors are thrown as ServiceException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** Reads and writes Java objects to/from binary data streams.
 * Uses a variable-length binary number format, UTF strings and object tags.
 * Not compatible with the JavaSE ObjectStream format.
 */
public class ObjectStreamer {private DataOutputStream dos = null;
	public	DataInputStream dis = null;
	private ByteArrayOutputStream baos = null;		// Internal buffer when no output is given
	private static final int
		TAG_NULL = 0x80,		// 128: null tag; also the bit that marks tagged values
		TAG_ARRAY = 0x81,		// 129, byte[]
		TAG_VECTOR = 0x82,		// 130
		TAG_SERVICE = 0x83,		// 131: ServiceException
		TAG_STRING = 0x84,		// 132: String
		TAG_LONG = 0x85,		// 133: 64-bit Long
		TAG_INT_ARRAY = 0x87;	// 135: int[]
		

	public final void setOutput (DataOutputStream output) {
		if (output == null) {
			baos = new ByteArrayOutputStream();
			this.dos = new DataOutputStream (this.baos);
		} else this.dos = output;
	}

	public final void setInput (byte[] data) {this.dis = new DataInputStream (new ByteArrayInputStream (data));}

	/**
	 * Returns null when output went to a caller-supplied stream, since nothing was buffered here.
	 */
	final public byte[] toByteArray () {
		if (baos != null) return baos.toByteArray();
		return null;
	}
	/**
	 * Starts a fresh internal buffer on every call; an IOException yields null instead of
	 * propagating.
	 */
	final public byte[] serialize (Object o) {
		try {
			setOutput (null);
			writeObject (o);
			return toByteArray();
		} catch (IOException e) {
			return null;
	}	}

	public final Object readObject () throws IOException, ServiceException {
		int b;
		Object out;
		if (((b = dis.readUnsignedByte()) & TAG_NULL) == 0)
			out = readSmallInt (b);
		else out = readTagged (b);
		return out;
	}

	public Object readTagged (int b) throws IOException, ServiceException {
		Object out;
		switch (b) {
		case TAG_INT_ARRAY:
			out = readIntArray();
			break;
		case TAG_ARRAY:
			int length = dis.readUnsignedShort();
			byte[] ba = new byte[length];
			dis.readFully (ba);
			out = ba;
			break;
		case TAG_LONG:
			out = new Long (dis.readLong());
			break;
		// A service-error record is never returned as a value: its code and detail are read and
		// thrown, so the reader gets an exception where it expected a value.
		case TAG_SERVICE:
			final int code = readInt();
			final Object detail = readObject();
			throw new ServiceException (code, detail);
		case TAG_VECTOR:
			// The element count is one unsigned byte, matching the 255 limit in writeObject.
			int count = dis.readUnsignedByte();
			Vector v = new Vector (count);
			for (int i=0; i<count; i++) {
				v.addElement (readObject());
			} 
			out = v;
			break;
		case TAG_STRING:
			out = dis.readUTF(); break;
		case TAG_NULL:
			out = null; break;
		default:
			throw new IOException ("Streamer unsupported object type: " + b);
		}
		return out;
	}

	// Decodes the 1-, 2- and 4-byte compact integer forms
	private Integer readSmallInt (int b) throws IOException {
		Integer out;
		// One-byte form, bit 6 clear: b - 0x20 covers -32..31, e.g. 0x25 decodes to 5.
		if ((b & 0x40) == 0) {
			out = new Integer (b - 0x20);
		} else if ((b & 0x60) == 0x40) {
			// Two-byte form, leading bits 010: 13 payload bits minus 4096, e.g. bytes 0x50 0x64
			// give 0x1064 - 0x1000 = 100.
			int value = ((b & 0x1f) << 8) + dis.readUnsignedByte() - 0x1000;
			out = new Integer (value);
		} else {
			// Four-byte form, leading bits 011: 29 payload bits minus 0x10000000, covering
			// -268435456..268435455.
			int value = ((b & 0x1f) << 24) + (dis.readUnsignedByte() << 16)
				+ (dis.readUnsignedByte() << 8) + dis.readUnsignedByte() - 0x10000000;
			out = new Integer (value);
		}
		return out;
	}

	public final int[] readIntArray () throws IOException {
		final int length = readInt();
		// A length outside 0..65535 cannot come from writeIntArray, so it is rejected as corrupt
		// before the array is allocated.
		if (length < 0 || length > 65535) throw new IOException ("Stream corrupt");
		int[] array = new int[length];
		for (int i=0; i<array.length; i++)
			array[i] = readInt();
		return array;
	}
	public final int readInt () throws IOException {
		return (int) readLong();
	}
	public final long readLong() throws IOException {
		int b;
		long l;
		// Accepts only a compact integer or TAG_LONG; any other tag, including null, counts as
		// corruption.
		if (((b = dis.readUnsignedByte()) & TAG_NULL) == 0)
			l = readSmallInt (b).intValue();
		else if (b == TAG_LONG)
			l = dis.readLong();
		else throw new IOException ("Stream corrupt");
		return l;
	}

	public final void writeException (Throwable e) throws IOException {
		writeByte (TAG_SERVICE);
		// The throwable goes through ServiceException.wrap with code 3003, and a null detail is
		// written as an empty string.
		ServiceException se = ServiceException.wrap (3003, e);
		writeCompactLong (se.code);
		writeObject (se.detail == null ? "" : se.detail);
		}

	public void writeObject (Object o) throws IOException {
		if (o == null) {
			writeByte (TAG_NULL);
		} else if (o instanceof Byte) {
			// Byte, Short, Integer and Long all share the compact form, so readObject returns them
			// as Integer. A value outside the four-byte range comes back as Long.
			writeCompactLong (((Byte) o).byteValue());
		} else if (o instanceof Short) {
			writeCompactLong (((Short) o).shortValue());
		} else if (o instanceof Integer) {
			writeCompactLong (((Integer) o).longValue());
		} else if (o instanceof Long) {
			writeCompactLong (((Long) o).longValue());
		} else if (o instanceof ByteSink) {
			((ByteSink) o).writeTo (this);
		} else if (o instanceof byte[]) {
			if (((byte[]) o).length > 65535) throw new IOException ("Object too large to stream");
			writeByte (TAG_ARRAY);
			writeShort (((byte[]) o).length);
			writeBytes ((byte[]) o);
		} else if (o instanceof int[]) {
			writeIntArray ((int[]) o);
		} else if (o instanceof Vector) {
			writeByte (TAG_VECTOR);
			final Vector list = (Vector) o;
			final int size = list.size();
			if (size > 255) throw new IOException ("Too many objects to stream");
			writeByte (size);
			for (int i=0; i<size; i++) {
				// A failing element is replaced by a service-error record, which readObject
				// rethrows on the reading side. If writing that record fails too, the error text
				// is written as a string.
				try {
					writeObject (list.elementAt (i));
				} catch (Exception e1) {
					try {
						writeException (e1);
					} catch (Exception e2) {
						writeString (e2.toString());
					}
				}
			}
		} else {
			// Any other type falls back to its toString text, so it is read back as a String, not
			// as the original class.
			writeString (o.toString());
			if (!(o instanceof String)) System.out.println ("ObjectStreamer using String for class " + o.getClass().getName());
		}
	}
	public final void writeCompactLong (long l) throws IOException {
		if (l >= -32 && l < 32)
		    writeByte ((byte) (l + 0x20));
		else if (l >= -4096 && l < 4096) {
			// Shifting into 0..8191 makes the value non-negative, so its top five bits plus 0x40
			// form the first byte. For example, 100 becomes 4196 and is written as 0x50 0x64.
			l += 4096;
			byte n2 = (byte) ((l >> 8) + 0x40);
			byte n3 = (byte) (l & 255);
			writeByte (n2);
			writeByte (n3);
		} else if (l >= -268435456 && l < 268435456) {
			l += 268435456;
			byte n1 = (byte) ((l >> 24) + 0x60);
			byte n2 = (byte) ((l >> 16) & 255);
			byte n3 = (byte) ((l >> 8) & 255);
			byte n4 = (byte) ((l & 255));
			writeByte (n1);
			writeByte (n2);
			writeByte (n3);
			writeByte (n4);
		} else {
			writeByte (TAG_LONG);
			writeRawLong (l);
		}
	}
	public final void writeString (String s) throws IOException {
		writeByte (TAG_STRING);
		writeUTF (s);
	}
	public final void writeIntArray (int[] array) throws IOException {
		if (array.length > 65535) throw new IOException ("Object too large to stream");
		writeByte (TAG_INT_ARRAY);
		writeCompactLong (array.length);
		for (int i=0; i<array.length; i++)
			writeCompactLong (array[i]);
	}
	public final void writeByte (int b) throws IOException {
		dos.writeByte (b);
	}
	private void writeShort (int s) throws IOException {
		dos.writeShort (s);
	}
	private void writeRawLong (long l) throws IOException {
		dos.writeLong (l);
	}
	private void writeUTF (String s) throws IOException {
		dos.writeUTF (s);
	}
	private void writeBytes (byte[] b) throws IOException {
		dos.write (b);
	}
}
