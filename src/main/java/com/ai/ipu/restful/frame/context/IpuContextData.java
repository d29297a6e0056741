/*
 * Holds a request's context data as a DataMap subtype that adds no members.
 */
package com.ai.ipu.restful.frame.context;

import com.ailk.common.data.impl.DataMap;

/**
 * 请求的上下文数据
 */
public class IpuContextData extends DataMap {

    private static final long serialVersionUID = 1L;
}
