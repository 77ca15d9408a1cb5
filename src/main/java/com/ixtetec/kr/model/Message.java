/*
 * A report type plus mutable message lines; toString shows, e.g., 5[a, b], or 5null before
 * messages is set.
 */
package com.ixtetec.kr.model;

import java.util.Arrays;

/**
 * A report of one type with its message lines.
 */
public class Message {
	public final String type;
	public String[] messages;

	public Message(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type + Arrays.toString(messages);
	}
}
