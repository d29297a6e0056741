package com.ai.ipu.server.util;

import com.ai.ipu.basic.util.IpuBaseException;

/**
 * 替身：代替未发布的服务模块中的同名类。
 */
public class MobileUtility {

    public static void error(String message) {
        throw new IpuBaseException(null, message);
    }
}
