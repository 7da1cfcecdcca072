package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for MuPDF's MuPDFCore (a renderer): opens a PDF file and counts its page objects; no rendering. */
public class MuPDFCore {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private final int pageCount;

	public MuPDFCore(Context context, String filename) throws Exception {
		String text = new String(Files.readAllBytes(new File(filename).toPath()), StandardCharsets.ISO_8859_1);
		if (!text.startsWith("%PDF")) {
			throw new Exception("Cannot open document: " + filename);
		}
		int count = 0;
		Matcher m = PAGE.matcher(text);
		// Counts raw /Type /Page matches in the file's bytes, whereas MuPDF parses the document's
		// page tree.
		while (m.find()) {
			count++;
		}
		pageCount = count;
	}

	public int countPages() {
		return pageCount;
	}

	public void onDestroy() {
	}
}
