package com.ailk.common.data;

import java.util.Map;

/**
 * 替身：代替未发布的公共数据模块中的同名接口。
 */
public interface IData extends Map<String, Object> {
}
