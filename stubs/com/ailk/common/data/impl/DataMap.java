package com.ailk.common.data.impl;

import com.ailk.common.data.IData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身：代替未发布的公共数据模块中的同名类，与JSON对象互转（Jackson）。
 */
public class DataMap extends HashMap<String, Object> implements IData {

    private static final long serialVersionUID = 1L;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public DataMap() {
    }

    @SuppressWarnings("unchecked")
    public DataMap(String json) throws JsonProcessingException {
        putAll(MAPPER.readValue(json, Map.class));
    }

    @Override
    public String toString() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
