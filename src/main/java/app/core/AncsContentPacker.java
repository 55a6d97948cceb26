/*
 * Reads a request packet for the lengths allowed for a notification's title and content, then
 * splits that notification's text into numbered packets that each end in a checksum. The
 * constructor takes the message id and the two limits from the request. buildPacketList truncates
 * title and content to those limits, packs them with packChunks as tagged fields into 226-byte
 * chunks, and wraps each chunk in a packet header. encodePackets then passes each packet through
 * PayloadParser.toPacketBytes. A limit left at -1 means the request named no such field, so that
 * field is left out.
 */
package app.core;

import com.calrovia.ble.bean.constant.MessageType;

import java.util.ArrayList;
import java.util.List;

public class AncsContentPacker {
	public int messageId;
	public int titleLength = -1;
	public int contentLength = -1;

	public AncsContentPacker(byte[] packetData) {
		parseFields(packetData);
	}

	public int getMessageId() {
		return messageId;
	}

	/**
	 * Writes data as a field (action id, two bytes of total length, then bytes) into out and
	 * returns how much of the last chunk is used. A field that does not fit repeats the same
	 * header at the start of each new chunk. Example with chunkSize 226: a 300-byte title fills
	 * chunk one with 3+223 bytes and leaves 3+77 in chunk two, returning 80. A 10-byte content
	 * then continues that chunk at 80 and returns 93.
	 */
	public final int packChunks(
		byte actionId, byte[] data, int chunkSize,
		List<byte[]> out, int offset
	) {
		if (data == null) {
			return offset;
		}

		int length = data.length;
		byte[] lengthBytes = ByteUtils3.shortToBytes((short) length);
		int written = 0;

		while (written < data.length) {
			byte[] chunk;
			// a partly filled last chunk is continued instead of starting a new one
			boolean isNewChunk;

			// The last chunk is reused only when its header and at least one data byte still fit
			// after offset. A full chunk returns 226, which fails this test and starts a new
			// chunk.
			if (offset != 0 && offset + 1 + lengthBytes.length < chunkSize) {
				chunk = out.get(out.size() - 1);
				isNewChunk = false;
			} else {
				chunk = new byte[chunkSize];
				offset = 0;
				isNewChunk = true;
			}
			chunk[offset++] = actionId;

			System.arraycopy(
				lengthBytes, 0, chunk, offset, lengthBytes.length
			);
			offset += lengthBytes.length;

			int space = chunkSize - offset;
			int remaining = data.length - written;
			int copy = Math.min(space, remaining);
			System.arraycopy(data, written, chunk, offset, copy);
			offset += copy;
			written += copy;
			if (written < data.length) {
				offset = 0;
			}
			if (isNewChunk) {
				out.add(chunk);
			}
		}
		return offset;
	}

	/**
	 * packetData must be at least 8 bytes, or the first copy throws. The message id is the 4 bytes
	 * at offset 4. Entries run from offset 8 to two bytes before the end. Each is a type byte and
	 * a 2-byte length with no value, so i moves by 3. Type 2 sets the title limit, type 3 the
	 * content limit, and any other type ends the scan.
	 */
	public final void parseFields(byte[] packetData) {
		byte[] messageId = new byte[4];
		System.arraycopy(packetData, 4, messageId, 0, 4);
		this.messageId = ByteUtils3.bytesToInt(messageId);

		int length = packetData.length - 8 - 2;
		if (length > 0) {
			byte[] params = new byte[length];
			System.arraycopy(packetData, 8, params, 0, length);
			int i = 0;
			while (i < length) {
				byte type = params[i];
				byte[] lenBytes = new byte[2];
				System.arraycopy(params, i + 1, lenBytes, 0, 2);
				int len = ByteUtils3.bytesToShort(lenBytes);
				i += 3;
				switch (type) {
				case 2:
					titleLength = len;
					break;
				case 3:
					contentLength = len;
					break;
				default:
					i = length;
				}
			}
		}
	}

	public byte[][] encodePackets(NotificationInfo notification) {
		List<byte[]> packets = buildPacketList(notification);
		byte[][] bytes = new byte[packets.size()][];
		for (int i = 0; i < packets.size(); ++i) {
			bytes[i] = PayloadParser.toPacketBytes(packets.get(i));
		}
		return bytes;
	}

	public final List<byte[]> buildPacketList(NotificationInfo notification) {
		String title = notification.getMessage().getTitle();
		String content = notification.getMessage().getContent();
		// For WeChat messages the title becomes PayloadParser's combination of the normalized
		// title and the content.
		if (notification.getMessage().getType() == MessageType.WECHAT) {
			String summary = PayloadParser.normalizeWechat(title);
			title = PayloadParser.formatWechat(summary, content);
		}

		byte[] titleBytes = null;

		if (titleLength != -1) {
			String text = ByteUtils3.truncateString(title, titleLength);
			titleBytes = text.getBytes();
			// An empty truncated title is sent as one space, so a requested field is never
			// zero-length.
			if (titleBytes == null || titleBytes.length == 0) {
				titleBytes = " ".getBytes();
			}
		}

		byte[] contentBytes = null;

		if (contentLength != -1) {
			String text = ByteUtils3.truncateString(content, contentLength);
			contentBytes = text.getBytes();
			if (contentBytes == null || contentBytes.length == 0) {
				contentBytes = " ".getBytes();
			}
		}

		List<byte[]> chunks = new ArrayList<>();

		int offset = 0;
		offset = packChunks((byte) 2, titleBytes, 226, chunks, offset);
		offset = packChunks((byte) 3, contentBytes, 226, chunks, offset);

		// Trims the last chunk to its used length so the final packet carries no padding. offset
		// is 0 only when neither field was packed, and then there are no chunks.
		if (offset != 0) {
			byte[] data = new byte[offset];
			System.arraycopy(chunks.get(chunks.size() - 1), 0, data, 0, offset);
			chunks.set(chunks.size() - 1, data);
			data = chunks.get(chunks.size() - 1);
		}

		List<byte[]> packets = new ArrayList<>();

		byte[] messageId = ByteUtils3.toBytes(notification.getId());
		// Count and index are cut to one byte, so past 255 chunks they wrap.
		byte packetCount = (byte) (chunks.size() & 0xFF);
		int packetIdx = 0;

		while (packetIdx < chunks.size()) {
			byte[] data = chunks.get(packetIdx);
			byte packetId = (byte) ((packetIdx + 1) & 0xFF);

			// Layout: two fixed header bytes, the message id, packet count, 1-based packet index,
			// the chunk, then two checksum bytes.
			byte[] packet = new byte[data.length + 9 + 2];
			packet[0] = -63;
			packet[1] = 4;
			System.arraycopy(messageId, 0, packet, 2, messageId.length);
			offset = 2 + messageId.length;
			packet[offset++] = packetCount;
			packet[offset++] = packetId;

			System.arraycopy(data, 0, packet, offset, data.length);
			offset += data.length;

			// The checksum is computed over the whole packet while its last bytes are still zero.
			byte[] check = ByteUtils3.shortToBytes((short) PayloadParser.checksum(packet));
			System.arraycopy(check, 0, packet, offset, check.length);

			packets.add(packet);
			packetIdx++;
		}

		return packets;
	}

	@Override
	public String toString() {
		return "AncsGetContentData [messageId=" + messageId + ", titleLenght=" + titleLength
				+ ", contentLenght=" + contentLength + "]";
	}
}
