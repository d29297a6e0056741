/*
 * Turns any Exception reaching Spring's controller advice into a response-body string with
 * IPU_RESULT_CODE and IPU_RESULT_INFO, keeping code and message only for IpuBaseException.
 */
package com.ai.ipu.restful.control;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuBaseException;
import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class GlobalExceptionHandler {

    protected transient ILogger log = IpuLoggerFactory.createLogger(GlobalExceptionHandler.class);

    @ExceptionHandler
    @ResponseBody
    public String handleGlobalException(Exception e) {
        log.error("全局异常", e);
        // Same as an instanceof test, so subclasses of IpuBaseException take this branch too.
        if (IpuBaseException.class.isAssignableFrom(e.getClass())) {
            IData map = new DataMap();
            String resultCode = ((IpuBaseException) e).getCode();
            // An empty code falls back to -1, e.g. a code of "" gives IPU_RESULT_CODE -1.
            resultCode = StringUtil.isEmpty(resultCode) ? "-1" : resultCode;
            map.put("IPU_RESULT_CODE", resultCode);
            map.put("IPU_RESULT_INFO", e.getMessage());
            return map.toString();
        }
        IData map = new DataMap();
        // Other exceptions send no message to the client; the details go only to the log above.
        map.put("IPU_RESULT_CODE", "-1");
        map.put("IPU_RESULT_INFO", "系统异常");
        return map.toString();
    }
}
