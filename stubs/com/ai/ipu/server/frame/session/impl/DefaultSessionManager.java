package com.ai.ipu.server.frame.session.impl;

/**
 * 替身：代替未发布的服务模块中的默认会话管理器。
 */
public class DefaultSessionManager extends AbstractSessionManager {
}
