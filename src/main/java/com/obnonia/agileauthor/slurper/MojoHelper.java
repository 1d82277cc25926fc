/*
 * Reads a whole file into a String and writes a String to a path; each loadFile overload ends in
 * the two-argument one, which decodes as UTF-8.
 */
package com.obnonia.agileauthor.slurper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;

public class MojoHelper {

	public static String loadFile (File file) throws IOException {
		return loadFile (file, "UTF-8");
	}

	public static String loadFile(File file, String encoding) throws IOException {
		// Always read as UTF-8, whatever encoding is passed
		encoding = "UTF-8";
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
		CharBuffer buffer = CharBuffer.allocate(2048);
		StringBuilder builder = new StringBuilder(1024);

		int read = -1;
		// Only the first read chars of the backing array are new; clear() rewinds the buffer so
		// the next read fills it from index 0.
		while ((read = reader.read(buffer)) != -1) {
			builder.append(buffer.array(), 0, read);
			buffer.clear();
		}
		reader.close();

		return builder.toString();
	}
	
	public static void saveFile(String path, String text) {
		try {
			// Writes with the platform default encoding, and a failed write is only printed.
			BufferedWriter out = new BufferedWriter(new FileWriter(path));
			out.write(text);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String loadFile (String string) throws IOException {
		return loadFile (new File (string));
	}
}
