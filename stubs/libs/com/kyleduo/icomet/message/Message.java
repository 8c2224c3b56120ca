package com.kyleduo.icomet.message;

import java.io.Serializable;

/** Stand-in for the iComet client's Message: one line of the stream (format in ICometPub). */
public class Message {
	public String type, cname, seq, content;

	public String toString() {
		return "Message{type=" + type + ", cname=" + cname + ", seq=" + seq + ", content=" + content + "}";
	}

	/** What a "data" message's content holds. */
	public static class Content implements Serializable {
		public String time, from, text, id;

		public String toString() {
			return "Content{time=" + time + ", from=" + from + ", id=" + id + ", text=" + text + "}";
		}
	}
}
