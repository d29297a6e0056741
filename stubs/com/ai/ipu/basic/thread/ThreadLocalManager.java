package com.ai.ipu.basic.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 替身：代替未发布的基础模块中的同名类，按名字保管ThreadLocal，请求结束时统一清除。
 */
public class ThreadLocalManager {

    private static final Map<String, ThreadLocal<?>> threadLocals = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> ThreadLocal<T> getThreadLocal(String name, Class<T> type) {
        return (ThreadLocal<T>) threadLocals.computeIfAbsent(name, k -> new ThreadLocal<T>());
    }

    public static void removes() {
        threadLocals.values().forEach(ThreadLocal::remove);
    }
}
