/*
 * Spring AOP aspect whose before-advice runs on each @RequestMapping method in packages under
 * com.ai with a segment starting with control; the advice only writes a debug line.
 */
package com.ai.ipu.restful.aspect;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * 认证校验切面
 */
@Component
@Aspect
public class AuthAspect {

    protected transient ILogger log = IpuLoggerFactory.createLogger(AuthAspect.class);

    static final String executionControl = "execution(* com.ai..control*..*.*(..))";
    static final String argsAnnotation = "@annotation(org.springframework.web.bind.annotation.RequestMapping)";

    @Pointcut(executionControl + "&&" + argsAnnotation)
    private void checkAuth() {
    }

    @Before("checkAuth()")
    public void beforeMethod(JoinPoint jp) {
        log.debug("认证校验");
    }
}
