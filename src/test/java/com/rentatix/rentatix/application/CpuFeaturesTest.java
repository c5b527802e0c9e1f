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
        // Well-formed input (a 4-byte length, a 1-byte key, data) that carries no signature.
        byte[] key = { 0, 0, 0, 1, 7, 1, 2, 3 };
        try {
            CpuFeatures.loadSignedKey(new ByteArrayInputStream(key));
            fail("key accepted");
        } catch (IllegalArgumentException expected) {
        }

        File bundle = Files.createTempDirectory("bundle").toFile();
        Files.write(new File(bundle, "signature").toPath(), new byte[] {7});
        Files.write(new File(bundle, "data").toPath(), new byte[] {1, 2, 3});
        try {
            CpuFeatures.openSignedBundle(bundle);
            fail("bundle accepted");
        } catch (IOException expected) {
        }
    }
}
