package com.ai.ipu.basic.log;

/**
 * 替身：代替未发布的基础模块中的同名日志接口。
 */
public interface ILogger {

    void debug(String message);

    void error(String message, Throwable t);
}
