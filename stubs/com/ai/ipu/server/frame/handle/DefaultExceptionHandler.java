package com.ai.ipu.server.frame.handle;

import com.ai.ipu.server.servlet.ServletManager;
import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;

/**
 * 替身：代替未发布的服务模块中的默认异常处理，以IPU_RESULT_CODE为-1的错误信息作答。
 */
public class DefaultExceptionHandler implements IExceptionHandler {

    @Override
    public void pageError(Exception e, String action, String data) throws Exception {
        ServletManager.doResponse(dataError(e, action, data));
    }

    @Override
    public Object dataError(Exception e, String action, String data) throws Exception {
        IData result = new DataMap();
        result.put("IPU_RESULT_CODE", "-1");
        result.put("IPU_RESULT_INFO", e.getMessage());
        return result;
    }
}
