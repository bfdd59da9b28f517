/*
 * Computes a 64-bit table-driven CRC. The running value starts at all ones, update folds in bytes
 * through a 256-entry table built once per class load, and getValue returns the complement.
 */
package com.aliyun.log.checksum;

public class Crc64 {
	private static final long[] table = new long[256];

	static {
		for (int i = 0; i < table.length; ++ i) {
			long crc = i;

			for (int j = 0; j < 8; ++ j) {
				if ((crc & 1L) == 1L) {
					crc = (crc >>> 1) ^ 0xc96c5795d7870f42L;
				} else {
					crc = crc >>> 1;
				}
			}

			table[i] = crc;
		}
	}

	private long crc = -1;

	public void update(byte[] buf, int start, int length) {
		for (int i = start, end = start + length; i < end; ++ i) {
			crc = table[ (buf[i] ^ (int)crc) & 0xff ] ^ (crc >>> 8);
		}
	}

	public long getValue() {
		return ~crc;
	}
}
