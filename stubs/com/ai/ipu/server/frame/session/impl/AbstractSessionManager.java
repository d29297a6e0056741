package com.ai.ipu.server.frame.session.impl;

/**
 * 替身：代替未发布的服务模块中的同名类，保管当前的会话管理器。
 */
public abstract class AbstractSessionManager {

    private static AbstractSessionManager manager;

    public static void initManageClass(String className) throws Exception {
        manager = (AbstractSessionManager) Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
