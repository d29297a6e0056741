/*
 * Spring AOP aspect whose before-advice runs on the same join points as the other aspects here:
 * @RequestMapping methods in com.ai..control* packages. The advice only logs at debug level.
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
 * 权限校验切面
 */
@Component
@Aspect
public class PermissionAspect {

    protected transient ILogger log = IpuLoggerFactory.createLogger(PermissionAspect.class);

    static final String executionControl = "execution(* com.ai..control*..*.*(..))";
    static final String argsAnnotation = "@annotation(org.springframework.web.bind.annotation.RequestMapping)";

    @Pointcut(executionControl + "&&" + argsAnnotation)
    private void checkPermission() {
    }

    /**
     * It neither reads jp nor throws on its own, so it does not stop the target call.
     */
    @Before("checkPermission()")
    public void beforeMethod(JoinPoint jp) {
        log.debug("权限校验");
    }
}
