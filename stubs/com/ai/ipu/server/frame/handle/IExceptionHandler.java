package com.ai.ipu.server.frame.handle;

/**
 * 替身：代替未发布的服务模块中的同名接口。
 */
public interface IExceptionHandler {

    void pageError(Exception e, String action, String data) throws Exception;

    Object dataError(Exception e, String action, String data) throws Exception;
}
