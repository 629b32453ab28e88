/*
 * Splits a byte stream into whitespace-separated words, ints, doubles and characters, casting each
 * byte straight to char. Every token reader goes through the overridden read(), which turns end of
 * stream into EOFException, so no reader loops on -1.
 */
package com.zendatix.proteomics.utils;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used for reading spectra in Sherenga format from a stream.
 * It reads whitespace-separated values and throws EOFException at the end
 * of the stream.
 */

public class SherengaInputStream extends FilterInputStream {
	public SherengaInputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		int temp = in.read();
		if (temp == -1) {
			throw (new EOFException());
		}
		return (temp);
	}

	public int readInt() throws IOException {
		StringBuffer buf = new StringBuffer();
		char temp = (char) read();
		while (Character.isWhitespace(temp)) {
			temp = (char) read();
		}
		// A token ends at the first whitespace byte, which is consumed. A token at the very end of
		// the stream with no whitespace after it throws EOFException instead of being returned.
		while (!Character.isWhitespace(temp)) {
			buf.append(temp);
			temp = (char) read();
		}
		// Integer.parseInt throws NumberFormatException on a token that is not an integer, such as
		// 3.5.
		return (Integer.parseInt(buf.toString()));
	}

	public char readChar() throws IOException {
		char temp = (char) read();
		while (Character.isWhitespace(temp)) {
			temp = (char) read();
		}
		return (temp);
	}

	public String readWord() throws IOException {
		StringBuffer buf = new StringBuffer();
		char temp = (char) read();
		while (Character.isWhitespace(temp)) {
			temp = (char) read();
		}
		while (!Character.isWhitespace(temp)) {
			buf.append(temp);
			temp = (char) read();
		}
		return (buf.toString());
	}

	public double readDouble() throws IOException {
		StringBuffer buf = new StringBuffer();
		char temp = (char) read();
		while (Character.isWhitespace(temp)) {
			temp = (char) read();
		}
		while (!Character.isWhitespace(temp)) {
			buf.append(temp);
			temp = (char) read();
		}
		return (Double.valueOf(buf.toString()).doubleValue());
	}
}
