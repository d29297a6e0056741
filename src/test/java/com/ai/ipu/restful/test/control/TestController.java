/*
 * Echoes its IData back as JSON unless a key in it asks for an exception.
 */
package com.ai.ipu.restful.test.control;

import com.ai.ipu.basic.util.IpuBaseException;
import com.ailk.common.data.IData;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试用的应用控制器，参数IData取自请求的data
 */
@RestController
public class TestController {

    @RequestMapping("/test/echo")
    public String echo(IData data) {
        if (data.containsKey("code"))
            throw new IpuBaseException((String) data.get("code"), "出错了");
        if (data.containsKey("boom"))
            throw new IllegalStateException("boom");
        return data.toString();
    }
}
