/*
 * Starts the Spring Boot application and scans every package under com.ai for components. Once the
 * request-mapping adapter is built, it is injected together with IDataArgumentResolver, and that
 * resolver is put ahead of all the adapter's own resolvers.
 */
package com.ai.ipu.restful;

import com.ai.ipu.restful.method.IDataArgumentResolver;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

@SpringBootApplication(scanBasePackages = "com.ai")
public class IpuRestfulApplication {

    public static void main(String[] args) {
        SpringApplication.run(IpuRestfulApplication.class, args);
    }

    /**
     * IData是Map，Spring自带的Map参数解析排在自定义解析之前，所以把IDataArgumentResolver放在最前
     */
    @Autowired
    public void registerArgumentResolver(RequestMappingHandlerAdapter adapter, IDataArgumentResolver resolver) {
        // The adapter hands out a list that cannot be changed in place, so a copy is edited and
        // then set back whole; the adapter is injected already initialised, so the list is there.
        List<HandlerMethodArgumentResolver> resolvers = new ArrayList<>(adapter.getArgumentResolvers());
        resolvers.add(0, resolver);
        adapter.setArgumentResolvers(resolvers);
    }
}
