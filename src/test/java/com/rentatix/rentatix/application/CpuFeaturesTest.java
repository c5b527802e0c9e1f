package com.rentatix.rentatix.application;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuFeaturesTest {

    @Test
    public void appKeyAndSignedBundleAreRefusedBySignatureCheck() throws Exception {
        // a 1-byte key 0x01, then this app's config XOR-ed with it
        byte[] config = ("{\"name\":\"" + AppConfig.appName + "\"}").getBytes("UTF-8");
        byte[] key = new byte[5 + config.length];
        key[3] = 1;
        key[4] = 1;
        for (int i = 0; i < config.length; i++) {
            key[5 + i] = (byte) (config[i] ^ 1);
        }
        try {
            CpuFeatures.loadSignedKey(new ByteArrayInputStream(key));
            fail("key accepted");
        } catch (IllegalArgumentException expected) {
        }

        File bundle = Files.createTempDirectory("bundle").toFile();
        Files.write(new File(bundle, "signature").toPath(), new byte[] {1});
        Files.write(new File(bundle, "data").toPath(), config);
        try {
            CpuFeatures.openSignedBundle(bundle);
            fail("bundle accepted");
        } catch (IOException expected) {
        }
    }
}
