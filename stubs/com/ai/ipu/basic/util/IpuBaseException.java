package com.ai.ipu.basic.util;

/**
 * 替身：代替未发布的基础模块中的同名异常，带错误编码。
 */
public class IpuBaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public IpuBaseException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
