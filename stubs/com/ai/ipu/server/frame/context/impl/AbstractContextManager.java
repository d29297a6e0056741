package com.ai.ipu.server.frame.context.impl;

/**
 * 替身：代替未发布的服务模块中的同名类，保管当前的上下文管理器。
 */
public abstract class AbstractContextManager {

    private static AbstractContextManager manager;

    public static void initManageClass(String className) throws Exception {
        manager = (AbstractContextManager) Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
