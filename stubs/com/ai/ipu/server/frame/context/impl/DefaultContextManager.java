package com.ai.ipu.server.frame.context.impl;

/**
 * 替身：代替未发布的服务模块中的默认上下文管理器。
 */
public class DefaultContextManager extends AbstractContextManager {
}
