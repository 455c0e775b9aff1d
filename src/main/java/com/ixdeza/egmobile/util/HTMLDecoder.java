/*
 * Replaces decimal and hex numeric character references with the characters they denote.
 * Less-than, greater-than and ampersand references, and anything that does not parse or is not a
 * valid code point, stay as written.
 */
package com.ixdeza.egmobile.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把 HTML 中的数字字符实体(&#20013; / &#x4e2d;)还原成字符，如 Html.toHtml 转出的中文
 */
public class HTMLDecoder {
	private static final Pattern ENTITY = Pattern.compile("&#([xX]?)([0-9a-fA-F]+);");

	public static String decode(String html) {
		if (html == null) {
			return null;
		}
		Matcher m = ENTITY.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement = m.group();
			try {
				// An empty first group means decimal and "x" or "X" means hex. A digit run too
				// large for int throws here and the reference is kept as written.
				int code = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
				// < > & 仍保留为实体，以免破坏 HTML
				if (code != '<' && code != '>' && code != '&' && Character.isValidCodePoint(code)) {
					replacement = new String(Character.toChars(code));
				}
			} catch (NumberFormatException e) {
			}
			// quoteReplacement stops a decoded '$' or '\' from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
