package com.ai.ipu.server.config;

import java.util.Properties;

/**
 * 替身：代替未发布的服务模块中的同名类，读取类路径上的data.properties：
 * ACTION=包名.类名.方法名，ACTION.encrypt=true表示该action的数据与结果加密。
 */
public class DataConfig {

    private static final Properties config = MobileConfig.load("data.properties");

    public static String getValue(String action) {
        return config.getProperty(action);
    }

    public static boolean isEncrypt(String action) {
        return "true".equals(config.getProperty(action + ".encrypt"));
    }
}
