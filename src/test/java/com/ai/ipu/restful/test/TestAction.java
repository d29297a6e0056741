/*
 * Data actions for the tests, called with the request's data as an IData. hello builds a greeting,
 * and context puts the data into the session and the thread, then reports both.
 */
package com.ai.ipu.restful.test;

import com.ai.ipu.restful.frame.context.IpuContextData;
import com.ai.ipu.restful.web.ServletManager;
import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;

/**
 * 测试用的数据action，见data.properties
 */
public class TestAction {

    public IData hello(IData param) {
        IData result = new DataMap();
        // A missing name is concatenated as null, giving "Hello, null".
        result.put("greeting", "Hello, " + param.get("name"));
        return result;
    }

    public IData context(IData param) {
        IpuContextData context = new IpuContextData();
        context.putAll(param);
        ServletManager.storageContextData(context);
        ServletManager.initContextData(context);
        // The session's contents come back as the answer, and the thread's context is added beside
        // them under THREAD_CONTEXT.
        IData result = ServletManager.transSession(ServletManager.getSession());
        result.put("THREAD_CONTEXT", ServletManager.getContextData());
        return result;
    }
}
