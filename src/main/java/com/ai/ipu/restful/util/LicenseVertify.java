/*
 * Checks a license file against a public key store on the classpath. The constructor stores the
 * license path and subject, then loads the store alias, password and path from a properties
 * resource. vertify() first installs the license file and then verifies it, each step with its own
 * LicenseManager built from the same parameters. Failures are only logged, so vertify() returns
 * normally whether or not the license is valid.
 */
package com.ai.ipu.restful.util;

import com.ai.ipu.basic.doc.NonJavaDoc;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.DefaultLicenseParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

@NonJavaDoc
public class LicenseVertify {
    private static final Logger LOG = Logger.getLogger(LicenseVertify.class);

    /**
     * Alias of the public key entry, loaded from the "public.alias" property.
     */
    private String pubAlias;

    /**
     * Loaded from "key.store.pwd"; used both to open the public key store and as the cipher
     * password.
     */
    private String keyStorePwd;

    // 公钥库证书路径
    private String pubPath;

    // 特征字符串，作为证书主题
    private String onlyKey;

    // 证书文件路径
    private String licPath;

    // 配置文件地址
    private String confPath = "/ipu/ipu_vertify.conf";

    public LicenseVertify(String licPath, String onlyKey) {
        this.licPath = licPath;
        this.onlyKey = onlyKey;
        // Must run here because initLicenseParams reads the fields that readConf fills.
        readConf();
    }

    /**
     * 读取配置，初始化验证数据
     */
    public void readConf() {
        Properties prop = new Properties();
        // The leading "/" makes the path resolve from the classpath root rather than this class's
        // package.
        InputStream in = this.getClass().getResourceAsStream(confPath);
        try {
            prop.load(in);
        } catch (IOException e) {
            LOG.error("Exception:", e);
        }
        // If loading throws IOException, the properties stay empty and all three fields become
        // null.
        pubAlias = prop.getProperty("public.alias");
        keyStorePwd = prop.getProperty("key.store.pwd");
        pubPath = prop.getProperty("public.store.path");
    }

    public void vertify() {
        // 先安装证书
        install();
        try {
            LicenseManager licenseManager = new LicenseManager(initLicenseParams());
            // 验证证书是否有效
            licenseManager.verify();
            LOG.debug("验证证书成功!");
        } catch (LicenseContentException ex) {
            LOG.error("证书已经过期!");
            LOG.error("Exception:", ex);
        } catch (Exception e) {
            LOG.error("验证证书失败!");
            LOG.error("Exception:", e);
        }
    }

    private void install() {
        try {
            LicenseManager licenseManager = new LicenseManager(initLicenseParams());
            // 安装证书
            licenseManager.install(new File(licPath));
        } catch (Exception e) {
            // The message is appended only for a subject mismatch; every failure is swallowed so
            // vertify() still goes on to verify.
            if (e.getMessage().contains("Invalid licensing subject")) {
                LOG.error("非法的证书~，请联系ipu:" + e.getMessage());
            } else {
                LOG.error("非法的证书~，请联系ipu");
            }

        }
    }

    /**
     * 证书参数读取
     */
    private LicenseParam initLicenseParams() {
        Class<LicenseVertify> clazz = LicenseVertify.class;
        // The user preferences node for this package serves as the license manager's storage for
        // the installed license.
        Preferences pre = Preferences.userNodeForPackage(clazz);
        CipherParam cipherParam = new DefaultCipherParam(keyStorePwd);
        // The store is loaded as a resource relative to this class; the private key password is
        // null because verification needs only the public key.
        KeyStoreParam pubStoreParam = new DefaultKeyStoreParam(clazz, pubPath, pubAlias, keyStorePwd, null);
        // onlyKey must equal the subject inside the license, otherwise install fails with the
        // "Invalid licensing subject" case handled above.
        LicenseParam licenseParam = new DefaultLicenseParam(onlyKey, pre, pubStoreParam, cipherParam);
        return licenseParam;
    }
}
