package com.oblalio.holachat.comm.util;

/**
 * Text cleaning for names and introductions stored locally.
 */
public class HtmlTextUtils {

	/** Removes &lt;font ...&gt; and &lt;/font&gt; tags, keeping the text between them. */
	public static String stripFontTags(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("(?i)</?font[^>]*>", "");
	}
}
