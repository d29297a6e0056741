package com.ai.ipu.database.conn;

/**
 * 替身：代替未发布的数据库模块中的同名类。本工程不打开任何数据库会话，
 * 所以没有可提交、回滚或关闭的东西，三个方法都不做事。
 */
public class SqlSessionManager {

    public static void commitAll() {
    }

    public static void rollbackAll() {
    }

    public static void closeAll() {
    }
}
