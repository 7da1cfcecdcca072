package com.tordanix.OralIELTS.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 猜测文本文件编码：先看 BOM，再看是否为合法 UTF-8，否则按 GBK
 */
public class CharsetDetector {

	public String guessFileEncoding(File file) throws IOException {
		byte[] b = Files.readAllBytes(file.toPath());
		if (b.length >= 3 && b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF) {
			return "UTF-8";
		}
		if (b.length >= 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) {
			return "UTF-16LE";
		}
		if (b.length >= 2 && b[0] == (byte) 0xFE && b[1] == (byte) 0xFF) {
			return "UTF-16BE";
		}
		try {
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}
}
