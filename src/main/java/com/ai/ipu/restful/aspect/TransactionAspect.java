/*
 * Around-advice that wraps each @RequestMapping method in com.ai..control* packages in one
 * SqlSessionManager unit: all sessions are committed on normal return, rolled back on any
 * Throwable, and closed afterwards.
 */
package com.ai.ipu.restful.aspect;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.database.conn.SqlSessionManager;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * 事务控制切面
 */
@Component
@Aspect
public class TransactionAspect {

    protected transient ILogger log = IpuLoggerFactory.createLogger(TransactionAspect.class);

    static final String executionControl = "execution(* com.ai..control*..*.*(..))";
    static final String argsAnnotation = "@annotation(org.springframework.web.bind.annotation.RequestMapping)";

    @Pointcut(executionControl + "&&" + argsAnnotation)
    private void controlTransaction() {
    }

    @Around("controlTransaction()")
    public Object aroundMethod(ProceedingJoinPoint jp) throws Throwable {
        Object result = null;
        // 请求结束后进行资源释放或提交
        try {
            // Commit follows only a return without throwing, so a handler that catches its own
            // exceptions is still committed.
            result = jp.proceed();
            log.debug("数据库连接全量提交");
            long start = System.currentTimeMillis();
            SqlSessionManager.commitAll();
            log.debug("提交数据库连接耗时：" + (System.currentTimeMillis() - start));
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            log.debug("数据库连接全量回滚");
            SqlSessionManager.rollbackAll();
            // Rethrown after rollback so the caller still sees the original failure.
            throw e;
        } finally {
            // Close runs on both paths, after commit or after rollback.
            log.debug("数据库连接全量回收");
            SqlSessionManager.closeAll();
        }
        return result;
    }
}
