package com.ai.ipu.basic.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替身：代替未发布的基础模块中的同名类，unescape同JavaScript的unescape。
 */
public class EscapeUnescape {

    private static final Pattern ESCAPED = Pattern.compile("%u([0-9a-fA-F]{4})|%([0-9a-fA-F]{2})");

    public static String unescape(String src) {
        return ESCAPED.matcher(src).replaceAll(m -> Matcher.quoteReplacement(String.valueOf(
                (char) Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2), 16))));
    }
}
