package com.ai.ipu.server.servlet;

import com.ai.ipu.basic.thread.ThreadLocalManager;
import com.ai.ipu.server.config.DataConfig;
import com.ai.ipu.server.config.MobileConfig;
import com.ai.ipu.server.frame.handle.DefaultExceptionHandler;
import com.ai.ipu.server.frame.handle.IExceptionHandler;
import com.ai.ipu.server.util.MobileUtility;
import com.ailk.common.data.IData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 替身：代替未发布的服务模块中的同名类。请求、响应与action按线程保存；
 * 页面为类路径上的pages/页面名.html，其中的${KEY}由数据填入；数据action按data.properties调用。
 */
public class ServletManager {

    public static String encode = MobileConfig.getValue("encode", "UTF-8");

    private static final ThreadLocal<HttpServletRequest> request = ThreadLocalManager
            .getThreadLocal("ServletManager.request", HttpServletRequest.class);
    private static final ThreadLocal<HttpServletResponse> response = ThreadLocalManager
            .getThreadLocal("ServletManager.response", HttpServletResponse.class);
    private static final ThreadLocal<String> currentPageAction = ThreadLocalManager
            .getThreadLocal("ServletManager.pageAction", String.class);
    private static final ThreadLocal<String> currentDataAction = ThreadLocalManager
            .getThreadLocal("ServletManager.dataAction", String.class);

    private static final SecurityHandle securityHandle = new SecurityHandle();
    private static final IExceptionHandler exceptionHandler = new DefaultExceptionHandler();

    public static void setRequest(HttpServletRequest req) {
        request.set(req);
    }

    public static void setResponse(HttpServletResponse res) {
        response.set(res);
    }

    public static void setPageAction(String action) {
        currentPageAction.set(action);
    }

    public static void setDataAction(String action) {
        currentDataAction.set(action);
    }

    public static SecurityHandle getSecurityHandle() {
        return securityHandle;
    }

    public static IExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public static void render(String pageAction, IData data, boolean isContext) throws Exception {
        if (isContext) {
            write(data.toString(), "application/json");
            return;
        }
        String page;
        try (InputStream in = ServletManager.class.getClassLoader().getResourceAsStream("pages/" + pageAction + ".html")) {
            if (in == null)
                MobileUtility.error("页面不存在：pages/" + pageAction + ".html");
            page = new String(in.readAllBytes(), encode);
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            page = page.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        write(page, "text/html");
    }

    public static Object getBizData(String dataAction, IData data) throws Exception {
        String target = null == dataAction ? null : DataConfig.getValue(dataAction);
        if (null == target)
            MobileUtility.error("未配置的数据action：" + dataAction);
        int dot = target.lastIndexOf('.');
        Object bean = Class.forName(target.substring(0, dot)).getDeclaredConstructor().newInstance();
        try {
            return bean.getClass().getMethod(target.substring(dot + 1), IData.class).invoke(bean, data);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception)
                throw (Exception) e.getCause();
            throw e;
        }
    }

    public static void doResponse(Object result) throws Exception {
        String text = String.valueOf(result);
        String key = request.get().getParameter("key");
        if (key != null && ("true".equals(MobileConfig.getValue("productMode")) || DataConfig.isEncrypt(currentDataAction.get())))
            text = securityHandle.responseEncrypt(key, text);
        write(text, "text/html");
    }

    private static void write(String text, String contentType) throws IOException {
        HttpServletResponse res = response.get();
        res.setContentType(contentType + "; charset=" + encode);
        res.getWriter().print(text);
        res.getWriter().flush();
    }

    /**
     * 数据加解密：AES/ECB/PKCS5Padding，key的16个字符即AES密钥，密文为Base64
     */
    public static class SecurityHandle {

        public String requestDecrypt(String key, String data) throws GeneralSecurityException, IOException {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data)), encode);
        }

        public String responseEncrypt(String key, String text) throws GeneralSecurityException, IOException {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(encode)));
        }

        private Cipher cipher(int mode, String key) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher;
        }
    }
}
