/*
 * Boots the whole application with MockMvc and drives it through HTTP requests: the /data and /ui
 * entry points, an application controller, transaction logging and context handling. Actions and
 * pages come from the test classpath (TestAction, TestController and their configuration). Tests
 * that check logs read standard output captured by OutputCaptureExtension.
 */
package com.ai.ipu.restful;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ai.ipu.restful.frame.context.IpuContextData;
import com.ai.ipu.restful.web.ServletManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

@SpringBootTest
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class IpuRestfulApplicationTests {

    @Autowired
    private MockMvc mvc;

    // /data

    @Test
    void dataActionGetsDataAndAnswersItsResult() throws Exception {
        // The strict JSON match means the answer holds only the greeting key.
        mvc.perform(get("/data").param("action", "hello").param("data", "{\"name\":\"Li\"}"))
                .andExpect(content().json("{\"greeting\":\"Hello, Li\"}", true));
    }

    @Test
    void dataErrorsAnswerTheErrorMap() throws Exception {
        // An unknown action becomes an error map with code -1, and its message names the action.
        mvc.perform(get("/data").param("action", "nope"))
                .andExpect(jsonPath("$.IPU_RESULT_CODE").value("-1"))
                .andExpect(jsonPath("$.IPU_RESULT_INFO").value(containsString("nope")));
        // Data that is not valid JSON also ends in the -1 error map, not in an HTTP error.
        mvc.perform(get("/data").param("action", "hello").param("data", "not json"))
                .andExpect(jsonPath("$.IPU_RESULT_CODE").value("-1"));
    }

    @Test
    void encryptedActionIsDecryptedAndAnswersEncrypted() throws Exception {
        // A 16-character key gives a 128-bit AES key; the test encrypts the data itself with
        // AES/ECB/PKCS5Padding and Base64, as the server expects.
        String key = "1234567890abcdef";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        String data = Base64.getEncoder().encodeToString(cipher.doFinal("{\"name\":\"Li\"}".getBytes(StandardCharsets.UTF_8)));

        // The body is Base64 ciphertext rather than JSON, so it is read as a string and decrypted
        // with the same key.
        String answer = mvc.perform(get("/data").param("action", "secret").param("key", key).param("data", data))
                .andReturn().getResponse().getContentAsString();

        cipher.init(Cipher.DECRYPT_MODE, secret);
        assertThat(new String(cipher.doFinal(Base64.getDecoder().decode(answer)), StandardCharsets.UTF_8))
                .isEqualTo("{\"greeting\":\"Hello, Li\"}");
    }

    // /ui

    @Test
    void pageRendersDataThenCookiesTheDataLeavesOut() throws Exception {
        // The data supplies name, so the cookie name=X is ignored; city comes only from its
        // cookie, which is in %uXXXX form and is unescaped to 北京 before it fills the page.
        mvc.perform(get("/ui").param("action", "Hello").param("data", "{\"name\":\"Li\"}")
                .cookie(new Cookie("name", "X"), new Cookie("city", "%u5317%u4eac")))
                .andExpect(content().string("<p>Hello, Li! 北京</p>\n"));
    }

    @Test
    void pageOptions() throws Exception {
        // With no action, the index page is answered.
        mvc.perform(get("/ui")).andExpect(content().string(containsString("<h1>Index</h1>")));
        // With isEncode, the URL-encoded data is decoded before it is parsed; no cookie gives
        // city, so ${city} stays in the page as written.
        mvc.perform(get("/ui").param("action", "Hello").param("isEncode", "true")
                .param("data", "%7B%22name%22%3A%22Li%22%7D"))
                .andExpect(content().string("<p>Hello, Li! ${city}</p>\n"));
        // With isContext, the data is answered as JSON instead of a rendered page.
        mvc.perform(get("/ui").param("action", "Hello").param("isContext", "true").param("data", "{\"name\":\"Li\"}"))
                .andExpect(content().json("{\"name\":\"Li\"}", true));
        // A page that does not exist is answered with the error map.
        mvc.perform(get("/ui").param("action", "Missing"))
                .andExpect(jsonPath("$.IPU_RESULT_CODE").value("-1"));
    }

    // 应用的控制器

    @Test
    void controllerGetsDataAsIData() throws Exception {
        // The controller's IData comes from the data parameter; with no data it is an empty map,
        // which prints as {}.
        mvc.perform(get("/test/echo").param("data", "{\"a\":1}")).andExpect(content().json("{\"a\":1}", true));
        mvc.perform(get("/test/echo")).andExpect(content().string("{}"));
    }

    @Test
    void controllerExceptionsAnswerThroughTheHandler() throws Exception {
        // An IpuBaseException's code and message become IPU_RESULT_CODE and IPU_RESULT_INFO.
        mvc.perform(get("/test/echo").param("data", "{\"code\":\"E1\"}"))
                .andExpect(content().json("{\"IPU_RESULT_CODE\":\"E1\",\"IPU_RESULT_INFO\":\"出错了\"}", true));
        // An empty code falls back to -1.
        mvc.perform(get("/test/echo").param("data", "{\"code\":\"\"}"))
                .andExpect(jsonPath("$.IPU_RESULT_CODE").value("-1"));
        // Any other exception gets -1 and a fixed message, not the exception's own text.
        mvc.perform(get("/test/echo").param("data", "{\"boom\":1}"))
                .andExpect(content().json("{\"IPU_RESULT_CODE\":\"-1\",\"IPU_RESULT_INFO\":\"系统异常\"}", true));
    }

    @Test
    void transactionCommitsAfterReturnAndRollsBackAfterThrow(CapturedOutput output) throws Exception {
        mvc.perform(get("/test/echo"));
        assertThat(output.getOut()).contains("数据库连接全量提交").doesNotContain("数据库连接全量回滚");
        // Keeps the output length so that the next check sees only what the failing request logs.
        int before = output.getOut().length();
        mvc.perform(get("/test/echo").param("data", "{\"boom\":1}"));
        assertThat(output.getOut().substring(before)).contains("数据库连接全量回滚").doesNotContain("数据库连接全量提交");
    }

    // web/ServletManager

    @Test
    void contextDataIsKeptInSessionAndThreadUntilRequestEnds() throws Exception {
        // The action stores the context and reports it twice, once as the session holds it and
        // once as the thread holds it.
        MvcResult result = mvc.perform(get("/data").param("action", "context").param("data", "{\"user\":\"Li\"}"))
                .andExpect(content().json("{\"IPU_CONTEXT\":{\"user\":\"Li\"},\"THREAD_CONTEXT\":{\"user\":\"Li\"}}", true))
                .andReturn();
        assertThat(result.getRequest().getSession().getAttribute("IPU_CONTEXT")).isInstanceOf(IpuContextData.class);
        // MockMvc runs the request on the test thread, so null here shows that the thread's
        // context was cleared when the request ended.
        assertThat(ServletManager.getContextData()).isNull();
    }
}
