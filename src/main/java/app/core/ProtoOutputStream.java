/*
 * Writes fields in the protocol-buffer wire format into a fixed ByteBuffer set to little-endian
 * order. The static compute*Size helpers predict encoded byte counts so a caller can size the
 * buffer before writing. The write methods emit a varint tag, made of the field number shifted
 * left three bits ORed with the wire type, followed by a varint, fixed-width or length-prefixed
 * payload. Raw writes check remaining space and throw zzfll with position and limit.
 * checkNoSpaceLeft confirms afterwards that the buffer was filled exactly. Strings go through a
 * hand-written UTF-8 encoder that rejects unpaired surrogates.
 */
package app.core;

import com.google.android.gms.internal.zzfll;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ReadOnlyBufferException;

public final class ProtoOutputStream {
	/**
	 * Covers the whole array, so writing starts at index 0 and may fill up to array.length bytes.
	 */
	public static ProtoOutputStream newInstance(byte[] array) {
		return wrapBytes(array, 0, array.length);
	}

	public static ProtoOutputStream wrapBytes(byte[] array, int offset, int length) {
		return new ProtoOutputStream(array, offset, length);
	}

	public ProtoOutputStream(byte[] array, int offset, int length) {
		// ByteBuffer.wrap keeps the caller's array as backing storage, with position at offset and
		// limit at offset + length, so the bytes land directly in that array.
		this(ByteBuffer.wrap(array, offset, length));
	}

	public ProtoOutputStream(ByteBuffer buffer) {
		this.buffer = buffer;
		// Little-endian order makes putInt and putLong in the raw fixed-width writers produce the
		// wire format's fixed32 and fixed64 byte order.
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public static int computeInt64Size(int fieldNumber, long value) {
		return computeTagSize(fieldNumber) + computeVarintSize(value);
	}

	public static int computeInt32Size(int fieldNumber, int value) {
		return computeTagSize(fieldNumber) + computeInt32SizeNoTag(value);
	}

	public static int computeStringSize(int fieldNumber, String string) {
		return computeTagSize(fieldNumber) + computeStringSizeNoTag(string);
	}

	public static int computeMessageSize(int fieldNumber, ExtendableMessage message) {
		// The payload is prefixed by its varint length. For example, a 200-byte message in field 1
		// takes 1 tag byte, 2 length bytes and 200 payload bytes, 203 in all.
		int payloadSize = message.getSerializedSize();
		return computeTagSize(fieldNumber) + (computeVarint32Size(payloadSize) + payloadSize);
	}

	/**
	 * Each varint byte carries 7 bits, so the size is the number of 7-bit groups up to the highest
	 * set bit. For example, 300 passes the first mask but not the second, giving 2. A negative
	 * value has bit 63 set and always takes 10.
	 */
	public static int computeVarintSize(long value) {
		if ((value & ~0x7FL) == 0) {
			return 1;
		}
		if ((value & ~0x3FFFL) == 0) {
			return 2;
		}
		if ((value & ~0x1FFFFFL) == 0) {
			return 3;
		}
		if ((value & ~0xFFFFFFFL) == 0) {
			return 4;
		}
		if ((value & ~0x7FFFFFFFFL) == 0) {
			return 5;
		}
		if ((value & ~0x3FFFFFFFFFFL) == 0) {
			return 6;
		}
		if ((value & ~0x1FFFFFFFFFFFFL) == 0) {
			return 7;
		}
		if ((value & ~0xFFFFFFFFFFFFFFL) == 0) {
			return 8;
		}
		if ((value & 0x8000000000000000L) == 0) {
			return 9;
		}
		return 10;
	}

	public static int computeTagSize(int fieldNumber) {
		// The tag grows with the field number. Field 15 gives 120 and 1 byte, while field 16 gives
		// 128 and 2 bytes.
		return computeVarint32Size(fieldNumber << 3);
	}

	/**
	 * Negative int32 values are written sign-extended to 64 bits by writeInt32SizeNoTag, so they
	 * always cost 10 bytes.
	 */
	public static int computeInt32SizeNoTag(int value) {
		if (value >= 0) {
			return computeVarint32Size(value);
		}
		// Must sign-extend.
		return 10;
	}

	public static int computeStringSizeNoTag(String string) {
		int length = encodedUtf8Length(string);
		// The result is the length prefix plus the UTF-8 bytes. For example, "héllo" encodes to 6
		// bytes, giving 1 + 6 = 7.
		return computeVarint32Size(length) + length;
	}

	public static int computeVarint32Size(int value) {
		// Each mask tests for bits above 7, 14, 21 and 28. Negative ints fall through to 5,
		// matching the 5 bytes writeVarint32 emits for them through its unsigned shift.
		if ((value & (0xffffffff << 7)) == 0) {
			return 1;
		}
		if ((value & (0xffffffff << 14)) == 0) {
			return 2;
		}
		if ((value & (0xffffffff << 21)) == 0) {
			return 3;
		}
		if ((value & (0xffffffff << 28)) == 0) {
			return 4;
		}
		return 5;
	}

	/**
	 * Position advances with every write, and the buffer stays shared with whoever supplied it.
	 */
	public final ByteBuffer buffer;

	public final void checkNoSpaceLeft() {
		// Meant to be called after writing into a buffer sized from the compute methods; any
		// leftover bytes mean the size prediction and the writes disagree.
		if (buffer.remaining() != 0) {
			throw new IllegalStateException(
					String.format(
							"Did not write as much data as expected, %s bytes remaining.",
							buffer.remaining()));
		}
	}

	public final void writeVarint32(int value) throws IOException {
		while (true) {
			// Emits the low 7 bits per byte, with 0x80 set while more bits follow. 300 becomes
			// 0xAC 0x02. The unsigned shift ends the loop for negatives after 5 bytes.
			if ((value & ~0x7F) == 0) {
				writeRawByte((byte) value);
				return;
			} else {
				writeRawByte((byte) ((value & 0x7F) | 0x80));
				value >>>= 7;
			}
		}
	}

	public final void writeTag(int fieldNumber, int wireType) throws IOException {
		// Wire types used here are 0 for varint, 1 for 64-bit, 2 for length-delimited and 5 for
		// 32-bit.
		writeVarint32((fieldNumber << 3) | wireType);
	}

	public final void writeBool(int fieldNumber, boolean value) throws IOException {
		writeTag(fieldNumber, 0);
		// A bool is a one-byte varint, either 0 or 1.
		writeRawByte(value ? 1 : 0);
	}

	private void writeInt32SizeNoTag(int value) throws IOException {
		if (value >= 0) {
			writeVarint32(value);
		} else {
			// Must sign-extend.
			writeVarint64(value);
		}
	}

	public final void writeString(int fieldNumber, String value) throws IOException {
		writeTag(fieldNumber, 2);
		try {
			// UTF-8 byte length of the string is at least its UTF-16 code unit length (value.length()),
			// and at most 3 times of it. We take advantage of this in both branches below.
			final int minLengthVarIntSize = computeVarint32Size(value.length());
			final int maxLengthVarIntSize = computeVarint32Size(value.length() * 3);

			// UTF-8 length lies between the bounds, so when both bounds need the same prefix width
			// the prefix can be reserved and backfilled after encoding. For example, 10 chars give
			// bounds 10 and 30, both 1 byte. 50 chars give 50 and 150, which are 1 and 2 bytes, so
			// the else branch measures first.
			if (minLengthVarIntSize == maxLengthVarIntSize) {
				int oldPosition = buffer.position();
				// Save room for varint byte size.
				final int newPosition = oldPosition + minLengthVarIntSize;
				// Only the prefix room is checked here; running out during encoding surfaces as
				// BufferOverflowException and is converted below.
				if (buffer.remaining() < minLengthVarIntSize) {
					throw new zzfll(newPosition, buffer.limit());
				}
				((Buffer) buffer).position(newPosition);
				// Encode the string.
				encodeToBuffer(value, buffer);
				// Write the varint byte size.
				final int endPosition = buffer.position();
				((Buffer) buffer).position(oldPosition);
				// The backfilled length occupies exactly the reserved bytes because the real
				// length shares the bounds' varint width.
				writeVarint32(endPosition - newPosition);
				((Buffer) buffer).position(endPosition);
			} else {
				// Calculate and write the varint byte size.
				int length = encodedUtf8Length(value);
				// This path scans the string twice, once to measure and once to encode.
				writeVarint32(length);
				// Encode.
				encodeToBuffer(value, buffer);
			}
		} catch (BufferOverflowException e) {
			// Overflow from either branch is reported as zzfll with the current position and
			// limit, keeping the original exception as cause.
			zzfll overflow = new zzfll(buffer.position(), buffer.limit());
			overflow.initCause(e);
			throw overflow;
		}
	}

	/**
	 * Array-backed buffers use the array encoder, whose returned absolute index is turned back
	 * into a buffer position by subtracting arrayOffset. Other writable buffers go through
	 * per-char put calls.
	 */
	public static void encodeToBuffer(CharSequence in, ByteBuffer out) {
		if (out.isReadOnly()) {
			throw new ReadOnlyBufferException();
		} else if (out.hasArray()) {
			try {
				((Buffer) out).position(encodeUtf8(in, out.array(), out.arrayOffset() + out.position(),
						out.remaining()) - out.arrayOffset());
			} catch (ArrayIndexOutOfBoundsException e) {
				// Turning the array encoder's index error into BufferOverflowException makes both
				// paths fail the same way for callers such as writeString.
				final BufferOverflowException boe = new BufferOverflowException();
				boe.initCause(e);
				throw boe;
			}
		} else {
			encodeUtf8Slow(in, out);
		}
	}

	/**
	 * Each put throws BufferOverflowException when the buffer is full, and bytes already put stay
	 * in the buffer.
	 */
	public static void encodeUtf8Slow(CharSequence in, ByteBuffer out) {
		final int inLength = in.length();
		int inIx = 0;
		for (; inIx < inLength; ++inIx) {
			final char c = in.charAt(inIx);
			if (c < 0x80) {
				// One byte (0xxxxxxx)
				out.put((byte) c);
			} else if (c < 0x800) {
				// Two bytes (110xxxxx 10xxxxxx)
				out.put((byte) ((0xF << 6) | (c >>> 6)));
				// The byte cast drops the excess bits of 0xF << 6 (0x3C0) and leaves the 110 lead
				// prefix. For 'é' (0xE9) the bytes are 0xC3 0xA9.
				out.put((byte) (0x80 | (0x3F & c)));
			} else if (c < Character.MIN_SURROGATE || Character.MAX_SURROGATE < c) {
				// Three bytes (1110xxxx 10xxxxxx 10xxxxxx)
				// Maximum single-char code point is 0xFFFF, 16 bits.
				out.put((byte) ((0xF << 5) | (c >>> 12)));
				out.put((byte) (0x80 | (0x3F & (c >>> 6))));
				out.put((byte) (0x80 | (0x3F & c)));
			} else {
				// Four bytes (11110xxx 10xxxxxx 10xxxxxx 10xxxxxx)
				// Minimum code point represented by a surrogate pair is 0x10000, 17 bits,
				// four UTF-8 bytes
				final char low;
				// Throws for a high surrogate at the end or one not followed by a low surrogate,
				// and for a lone low surrogate. On success, ++inIx consumes the low half.
				if (inIx + 1 == inLength || !Character.isSurrogatePair(c, (low = in.charAt(++inIx)))) {
					throw new IllegalArgumentException("Unpaired surrogate at index " + (inIx - 1));
				}
				// For U+1F600 the four bytes are 0xF0 0x9F 0x98 0x80.
				int codePoint = Character.toCodePoint(c, low);
				out
						.put((byte) ((0xF << 4) | (codePoint >>> 18)));
				out.put((byte) (0x80 | (0x3F & (codePoint >>> 12))));
				out.put((byte) (0x80 | (0x3F & (codePoint >>> 6))));
				out.put((byte) (0x80 | (0x3F & codePoint)));
			}
		}
	}

	/**
	 * Encodes into out[offset, offset + length) and returns the absolute index just past the last
	 * byte written.
	 */
	public static int encodeUtf8(CharSequence in, byte[] out, int offset, int length) {
		int utf16Length = in.length();
		int j = offset;
		int i = 0;
		int limit = offset + length;
		// The ASCII fast loop copies one byte per char while room remains; an all-ASCII input
		// returns immediately.
		for (char c; i < utf16Length && i + j < limit && (c = in.charAt(i)) < 0x80; i++) {
			out[j + i] = (byte) c;
		}
		if (i == utf16Length) {
			return j + utf16Length;
		}
		// From here j is the absolute output index and advances independently of i.
		j += i;
		for (char c; i < utf16Length; i++) {
			c = in.charAt(i);
			// Every branch also checks room. A char that fits no branch, including an ASCII char
			// at a full limit, reaches the final else and throws ArrayIndexOutOfBoundsException.
			if (c < 0x80 && j < limit) {
				out[j++] = (byte) c;
			} else if (c < 0x800 && j <= limit - 2) { // 11 bits, two UTF-8 bytes
				out[j++] = (byte) ((0xF << 6) | (c >>> 6));
				out[j++] = (byte) (0x80 | (0x3F & c));
			} else if ((c < Character.MIN_SURROGATE || Character.MAX_SURROGATE < c) && j <= limit - 3) {
				// Maximum single-char code point is 0xFFFF, 16 bits, three UTF-8 bytes
				out[j++] = (byte) ((0xF << 5) | (c >>> 12));
				out[j++] = (byte) (0x80 | (0x3F & (c >>> 6)));
				out[j++] = (byte) (0x80 | (0x3F & c));
			} else if (j <= limit - 4) {
				// Minimum code point represented by a surrogate pair is 0x10000, 17 bits,
				// four UTF-8 bytes
				final char low;
				// Uses the same pairing rule as encodeUtf8Slow; ++i consumes the low surrogate.
				if (i + 1 == in.length() || !Character.isSurrogatePair(c, (low = in.charAt(++i)))) {
					throw new IllegalArgumentException("Unpaired surrogate at index " + (i - 1));
				}
				int codePoint = Character.toCodePoint(c, low);
				out[j++] = (byte) ((0xF << 4) | (codePoint >>> 18));
				out[j++] = (byte) (0x80 | (0x3F & (codePoint >>> 12)));
				out[j++] = (byte) (0x80 | (0x3F & (codePoint >>> 6)));
				out[j++] = (byte) (0x80 | (0x3F & codePoint));
			} else {
				throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + j);
			}
		}
		return j;
	}

	public final void writeMessageNoTag(ExtendableMessage value) throws IOException {
		// The prefix comes from getCachedSize rather than being recomputed here, so it must match
		// the bytes writeTo then emits.
		writeVarint32(value.getCachedSize());
		value.writeTo(this);
	}

	public final void writeVarint64(long value) throws IOException {
		while (true) {
			if ((value & ~0x7FL) == 0) {
				// This is the 64-bit form of writeVarint32; negatives take 10 bytes.
				writeRawByte((int) value);
				return;
			} else {
				writeRawByte(((int) value & 0x7F) | 0x80);
				value >>>= 7;
			}
		}
	}

	public final void writeFloat(int fieldNumber, float value) throws IOException {
		writeTag(fieldNumber, 5);
		// The float's IEEE bits go out as 4 little-endian bytes under wire type 5.
		writeRawLittleEndian32(Float.floatToIntBits(value));
	}

	public final void writeDouble(int fieldNumber, double value) throws IOException {
		writeTag(fieldNumber, 1);
		writeRawLittleEndian64(Double.doubleToLongBits(value));
	}

	public final void writeMessage(int fieldNumber, ExtendableMessage value) throws IOException {
		writeTag(fieldNumber, 2);
		writeMessageNoTag(value);
	}

	public final void writeUInt64(int fieldNumber, long value) throws IOException {
		writeTag(fieldNumber, 0);
		// Written as a plain unsigned varint.
		writeVarint64(value);
	}

	public final void writeInt64(int fieldNumber, long value) throws IOException {
		writeTag(fieldNumber, 0);
		// Encoded identically to writeUInt64, so a negative value takes 10 bytes.
		writeVarint64(value);
	}

	public final void writeInt32(int fieldNumber, int value) throws IOException {
		writeTag(fieldNumber, 0);
		// Negatives are sign-extended to 64 bits, 10 bytes each.
		writeInt32SizeNoTag(value);
	}

	public final void writeRawByte(int value) throws IOException {
		// Only the low 8 bits of value are kept.
		writeRawByte((byte) value);
	}

	private void writeRawByte(byte value) throws IOException {
		// Checking before put reports a full buffer as zzfll rather than BufferOverflowException.
		if (!buffer.hasRemaining()) {
			throw new zzfll(buffer.position(), buffer.limit());
		}
		buffer.put(value);
	}

	/** Write a little-endian 64-bit value, without a tag, to the stream. */
	public final void writeRawLittleEndian64(long value) throws IOException {
		// All 8 bytes are checked up front, so nothing partial is written.
		if (buffer.remaining() < 8) {
			throw new zzfll(buffer.position(), buffer.limit());
		}
		buffer.putLong(value);
	}

	private void writeRawLittleEndian32(int value) throws IOException {
		if (buffer.remaining() < 4) {
			throw new zzfll(buffer.position(), buffer.limit());
		}
		buffer.putInt(value);
	}

	public final void writeRawBytes(byte[] value) throws IOException {
		int length = value.length;
		// The whole array is checked before copying, so no partial write occurs.
		if (buffer.remaining() < length) {
			throw new zzfll(buffer.position(), buffer.limit());
		}
		buffer.put(value, 0, length);
	}

	/** Compute the UTF-8 encoded length of the given sequence. */
	public static int encodedUtf8Length(CharSequence sequence) {
		// Starts from the UTF-16 count and adds the extra bytes each char needs beyond one.
		int utf16Length = sequence.length();
		int utf8Length = utf16Length;
		int i = 0;

		// This loop optimizes for pure ASCII.
		while (i < utf16Length && sequence.charAt(i) < 0x80) {
			i++;
		}

		// This loop optimizes for chars less than 0x800.
		for (; i < utf16Length; i++) {
			char c = sequence.charAt(i);
			if (c < 0x800) {
				// (0x7f - c) >>> 31 is 1 when c exceeds 0x7F, because the difference is negative,
				// and 0 otherwise. c = 0xE9 adds one extra byte.
				utf8Length += ((0x7f - c) >>> 31); // branch free!
			} else {
				// At the first char of 0x800 or above, the helper counts the rest of the sequence
				// and the loop ends.
				utf8Length += encodedUtf8Length(sequence, i);
				break;
			}
		}

		// A sum smaller than the char count can only come from int overflow.
		if (utf8Length < utf16Length) {
			// Necessary and sufficient condition for overflow because of maximum 3x
			// expansion
			throw new IllegalArgumentException( "UTF-8 length does not fit in int: " + (utf8Length + (1L << 32)) );
		}

		return utf8Length;
	}

	private static int encodedUtf8Length(CharSequence sequence, int index) {
		int utf16Length = sequence.length();
		int utf8Length = 0;
		for (int i = index; i < utf16Length; i++) {
			char c = sequence.charAt(i);
			if (c < 0x800) {
				utf8Length += (0x7f - c) >>> 31; // branch free!
			} else {
				// Adds 2 extra bytes per 3-byte char. A surrogate pair also adds 2 for its two
				// chars, giving 4 bytes total, and i++ skips the low half.
				utf8Length += 2;
				if (Character.MIN_SURROGATE <= c && c <= Character.MAX_SURROGATE) {
					// Check that we have a well-formed surrogate pair.
					int cp = Character.codePointAt(sequence, i);
					// codePointAt returns the lone surrogate itself when it is unpaired, so a
					// result below 0x10000 marks a broken pair.
					if (cp < 0x10000) {
						throw new IllegalArgumentException("Unpaired surrogate at index " + i);
					}
					i++;
				}
			}
		}
		return utf8Length;
	}
}
