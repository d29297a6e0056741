package com.ai.ipu.server.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 替身：代替未发布的服务模块中的同名类，读取类路径上的mobile.properties。
 */
public class MobileConfig {

    private static final Properties config = load("mobile.properties");

    public static String getValue(String key) {
        return config.getProperty(key);
    }

    public static String getValue(String key, String defaultValue) {
        return config.getProperty(key, defaultValue);
    }

    /** 读取类路径上的配置文件，没有该文件时为空 */
    static Properties load(String name) {
        Properties prop = new Properties();
        try (InputStream in = MobileConfig.class.getClassLoader().getResourceAsStream(name)) {
            if (in != null) {
                prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return prop;
    }
}
