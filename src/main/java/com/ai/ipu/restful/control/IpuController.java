/*
 * Spring MVC controller with two endpoints: /ui decodes request parameters, merges in cookies and
 * renders a page through ServletManager, while /data decrypts the payload, fetches business data
 * and writes it back. Both register the request and response with ServletManager first, hand
 * failures to ServletManager's exception handler rather than letting them escape, and call
 * ThreadLocalManager.removes at the end. The constructor loads the context and session manager
 * classes from MobileConfig once, when the controller is created.
 */
package com.ai.ipu.restful.control;

import com.ai.ipu.basic.string.EscapeUnescape;
import com.ai.ipu.basic.thread.ThreadLocalManager;
import com.ai.ipu.server.config.DataConfig;
import com.ai.ipu.server.config.MobileConfig;
import com.ai.ipu.server.frame.context.impl.AbstractContextManager;
import com.ai.ipu.server.frame.context.impl.DefaultContextManager;
import com.ai.ipu.server.frame.handle.IExceptionHandler;
import com.ai.ipu.server.frame.session.impl.AbstractSessionManager;
import com.ai.ipu.server.frame.session.impl.DefaultSessionManager;
import com.ai.ipu.server.servlet.ServletManager;
import com.ai.ipu.server.util.MobileUtility;
import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;

import java.net.URLDecoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class IpuController {

    /**
     * Any failure here becomes an IllegalStateException, so the controller is not created with
     * unset managers; the second getValue argument is the fallback class name.
     */
    public IpuController() {
        try {
            String ctxClassName = MobileConfig.getValue("contextManager",
                    DefaultContextManager.class.getName());
            String sesClassName = MobileConfig.getValue("sessionManager",
                    DefaultSessionManager.class.getName());
            // A blank name is reported through MobileUtility.error before any class loading is
            // tried.
            if (null == ctxClassName || "".equals(ctxClassName))
                MobileUtility.error("需要指定ContextManager类");
            if (null == sesClassName || "".equals(sesClassName))
                MobileUtility.error("需要指定SessionManager类");
            AbstractContextManager.initManageClass(ctxClassName);
            AbstractSessionManager.initManageClass(sesClassName);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Static, so it is ready before the constructor above uses it even though it is declared after
     * it.
     */
    protected static transient Logger log = Logger.getLogger(IpuController.class);

    /**
     * get or post ui
     * 
     * @param request
     * @param response
     */
    @RequestMapping("/ui")
    public void ui(HttpServletRequest request, HttpServletResponse response) {

        // Set before any other ServletManager call in this method.
        ServletManager.setRequest(request);
        ServletManager.setResponse(response);

        String pageAction = request.getParameter("action"), data = request.getParameter("data"), key = request
                .getParameter("key");

        String is_context = request.getParameter("isContext"), isEncode = request.getParameter("isEncode");

        long startTime = System.currentTimeMillis();
        try {

            // Order below matters: URL-decode first (only when isEncode is exactly true and data
            // is not {}), then decrypt when a key is sent, so decryption receives the decoded
            // text.
            ServletManager.setPageAction(pageAction);

            // 页面默认需求编码
            if (null != data && !"{}".equals(data) && "true".equals(isEncode))
                data = URLDecoder.decode(data, MobileConfig.getValue("encode", "UTF-8"));

            boolean isContext = false;

            if ("true".equals(is_context))
                isContext = true;

            if (key != null)
                data = ServletManager.getSecurityHandle().requestDecrypt(key, data);

            // A missing action falls back to the configured indexPage.
            if (null == pageAction)
                pageAction = MobileConfig.getValue("indexPage");

            if (log.isDebugEnabled()) {
                log.debug(">>> 进入MobileUiServlet post");
                log.debug(">>> pageAction: " + pageAction);
                log.debug(">>> data: " + data);
                log.debug(">>> isContext: " + isContext);
            }

            IData pageData = null;

            // Without data the page gets an empty map; otherwise DataMap parses the data string.
            if (null == data) {
                pageData = new DataMap();
            } else {
                pageData = new DataMap(data);
            }

            // cookie中的参数不做url解码
            // 传进来的参数中其传递参数的优先级大于cookie中的参数
            Cookie[] cookies = request.getCookies();
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    String cookieName = cookie.getName();
                    // Request data wins over cookies: a cookie is added only if its name is not
                    // already a key, e.g. data {"id":"1"} keeps id 1 even when an id cookie
                    // exists.
                    if (!pageData.containsKey(cookieName)) {
                        String cookieValue = EscapeUnescape.unescape(cookie.getValue());
                        pageData.put(cookieName, cookieValue);
                    }
                }
            }

            ServletManager.render(pageAction, pageData, isContext);

        } catch (Exception e) {
            // Errors go to the handler's pageError and are not rethrown, so aspects around this
            // method see a normal return; a failing handler is only logged.
            log.error("[[[[[" + pageAction + "]]]]]] pageAction error", e);
            try {
                IExceptionHandler eHandler = ServletManager.getExceptionHandler();
                eHandler.pageError(e, pageAction, data);
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
        } finally {
            // Runs on success and failure alike.
            ThreadLocalManager.removes();
        }

        if (log.isDebugEnabled()) {
            // Elapsed milliseconds shown as seconds, e.g. 1500 ms logs 1.5s.
            double time = (System.currentTimeMillis() - startTime) / 1000d;
            log.debug("mobile servlet invoke finish, use time: " + time + "s");
        }
    }

    /**
     * post data
     * 
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("/data")
    public void data(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ServletManager.setRequest(request);
        ServletManager.setResponse(response);

        String dataAction = request.getParameter("action");
        String data = request.getParameter("data");

        String key = request.getParameter("key");

        Object result = null;

        long startTime = System.currentTimeMillis();
        try {

            ServletManager.setDataAction(dataAction);

            // Decryption runs whenever productMode is true, even without a key, or when a key is
            // sent and DataConfig marks this action as encrypted.
            if ("true".equals(MobileConfig.getValue("productMode")) || (key != null && DataConfig.isEncrypt(dataAction))) {
                data = ServletManager.getSecurityHandle().requestDecrypt(key, data);
            }

            if (log.isDebugEnabled()) {
                log.debug(">>> 进入MobileDataServlet post");
                log.debug(">>> dataAction: " + dataAction);
                log.debug(">>> data: " + data);
            }

            // A missing data parameter becomes an empty DataMap.
            result = ServletManager.getBizData(dataAction, null == data ? new DataMap() : new DataMap(data));

        } catch (Exception e) {
            log.error("[[[[[" + dataAction + "]]]]]] dataAction error", e);
            try {
                // The handler's return value becomes the response; if the handler itself throws,
                // its message is sent instead.
                result = ServletManager.getExceptionHandler().dataError(e, dataAction, data);
            } catch (Exception ex) {
                result = ex.getMessage();
                log.error(ex.getMessage(), ex);
            }
        } finally {
            try {
                // Written in finally, so a reply goes out after errors too.
                ServletManager.doResponse(result);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                String outError = "返回信息加密异常：" + e.getMessage();
                response.setHeader("content-type", "text/html; charset=" + ServletManager.encode);
                // Length is counted in bytes of ServletManager.encode to match the declared
                // charset; multibyte characters make it larger than the string length.
                response.setHeader("Content-Length", "" + outError.getBytes(ServletManager.encode).length);
                if (log.isDebugEnabled()) {
                    log.debug(">>> doResponse outstr: " + outError);
                }
                response.getWriter().print(outError);
                response.getWriter().flush();
            } finally {
                // Nested so cleanup runs even if writing the fallback message throws.
                ThreadLocalManager.removes();
            }
        }

        if (log.isDebugEnabled()) {
            double time = (System.currentTimeMillis() - startTime) / 1000d;
            log.debug("mobiledata servlet invoke finish, use time: " + time + "s");
        }
    }
}
