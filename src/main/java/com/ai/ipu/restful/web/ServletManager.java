/*
 * Static helpers that reach the current servlet request, response and session through Spring's
 * RequestContextHolder. They also keep an IpuContextData per thread and copy session attributes
 * into an IData. The thread-local value and the session attribute written by storageContextData
 * are separate stores. getContextData reads only the thread-local, so a value stored in the
 * session is not returned there.
 */
package com.ai.ipu.restful.web;

import com.ai.ipu.basic.thread.ThreadLocalManager;
import com.ai.ipu.restful.frame.context.IpuContextData;
import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ServletManager {

    private static ThreadLocal<IpuContextData> ipuContextDataThreadLocal = ThreadLocalManager.getThreadLocal("ipuContextDataThreadLocal",IpuContextData.class);

    /**
     * 获取request
     *
     * @return HttpServletRequest
     */
    public static HttpServletRequest getRequest() {

        // Works only on a thread where Spring has bound servlet request attributes, because the
        // holder's value is cast to ServletRequestAttributes.
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
    }

    /**
     * 获取session
     */
    public static HttpSession getSession() {
        // Under the servlet standard, getSession() creates a new session if the request has none.
        return getRequest().getSession();
    }

    /**
     * 获取response
     */
    public static HttpServletResponse getResponse() {
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
    }

    public static void storageContextData(IpuContextData ipuContextData) {
        // Writes to the session under "IPU_CONTEXT"; it does not change what getContextData
        // returns.
        getSession().setAttribute("IPU_CONTEXT", ipuContextData);
    }

    public static IpuContextData getContextData() {

        // Returns the value set by initContextData on this same thread only.
        return ipuContextDataThreadLocal.get();

    }

    public static void initContextData(IpuContextData ipuContextData) {
        ipuContextDataThreadLocal.set(ipuContextData);
    }

    /**
     * 将session的信息封装成IData
     */
    public static IData transSession(HttpSession session) {
        // Copies each attribute name with its value reference, so the IData shares the session's
        // objects rather than cloning them.
        Enumeration<String> keys = session.getAttributeNames();
        IData map = new DataMap();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();

            map.put(key, session.getAttribute(key));
        }
        return map;
    }

}
