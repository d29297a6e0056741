package com.ai.ipu.basic.doc;

import java.lang.annotation.Documented;

/**
 * 替身：代替未发布的基础模块中的同名注解，只是一个标记。
 */
@Documented
public @interface NonJavaDoc {
}
