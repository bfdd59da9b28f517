/*
 * Feeds a file through Crc64 in chunks of up to 1024 bytes and returns the result as a signed
 * decimal string, so it can be negative. If opening or reading fails, it prints the stack trace
 * and returns null.
 */
package com.aliyun.log.checksum;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileChecksum {

	public static String checksumFile(String path) {

		byte b[] = new byte[1024];
		Crc64 crc = new Crc64();

		FileInputStream in;
		try {
			in = new FileInputStream(path);
			BufferedInputStream bin = new BufferedInputStream(in);

			int n;
			while ((n = bin.read(b)) > 0) {
				crc.update(b, 0, n);
			}

			in.close();
			bin.close();
			return String.valueOf(crc.getValue());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
