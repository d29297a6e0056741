/*
 * Lets Spring MVC controller methods declare any IData-compatible parameter and receive a DataMap
 * built from the request parameter named "data". Spring calls supportsParameter to pick this
 * resolver, then resolveArgument to produce the value.
 */
package com.ai.ipu.restful.method;

import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DataMap;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

@Component
public class IDataArgumentResolver implements HandlerMethodArgumentResolver {
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Matches the declared type and its supertypes within IData, so a parameter typed as IData
        // or DataMap is resolved here.
        return IData.class.isAssignableFrom(parameter.getParameterType());
    }

    @Override
    public IData resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
            NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {

        // Reads the single request value named "data", ignoring every other parameter.
        Object data = webRequest.getParameter("data");

        // A request without "data" still gets an argument, from DataMap's no-argument constructor,
        // so handlers never receive null.
        if (data == null) {
            return new DataMap();
        } else {
            // The raw string is handed to DataMap's String constructor.
            return new DataMap(data.toString());
        }
    }
}
