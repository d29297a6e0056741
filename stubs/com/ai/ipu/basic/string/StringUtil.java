package com.ai.ipu.basic.string;

/**
 * 替身：代替未发布的基础模块中的同名类。
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
