package com.ai.ipu.basic.log;

import org.apache.log4j.Logger;

/**
 * 替身：代替未发布的基础模块中的同名类，ILogger落在org.apache.log4j.Logger上。
 */
public class IpuLoggerFactory {

    public static ILogger createLogger(Class<?> clazz) {
        final Logger logger = Logger.getLogger(clazz);
        return new ILogger() {
            @Override
            public void debug(String message) {
                logger.debug(message);
            }

            @Override
            public void error(String message, Throwable t) {
                logger.error(message, t);
            }
        };
    }
}
