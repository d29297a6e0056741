/*
 * Checks that a file whose content is not a licence is refused. The refusal shows up in standard
 * output and not as an exception thrown to the caller.
 */
package com.ai.ipu.restful.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class LicenseVertifyTest {

    @Test
    void fileThatIsNotALicenceIsRefused(@TempDir Path dir, CapturedOutput output) throws Exception {
        Path licence = Files.writeString(dir.resolve("ipu.lic"), "not a licence");

        // If vertify threw, the test would fail, so this also shows that failure is only reported
        // through output.
        new LicenseVertify(licence.toString(), "ipu").vertify();

        assertThat(output.getOut()).contains("非法的证书").contains("验证证书失败!");
    }
}
