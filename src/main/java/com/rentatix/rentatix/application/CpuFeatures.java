package com.rentatix.rentatix.application;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides some information about the cpu.
 * 
 * Firstly, hasNeon indicates that the CPU has neon support, however as the camera may not
 * return images in the correct format, we use supportsNeon to allow the calling code to
 * set when the camera behaves correctly.
 */
public class CpuFeatures {
    private static boolean cpuHasNeon;
    private static boolean cameraSupportsNeon;

    static {
        // The shared C++ runtime is loaded first because the cpufeatures library depends on it.
        // Both must load before the native hasNeon call below.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("rentatix_cpufeatures");
        cpuHasNeon = hasNeon();
        // This starts true, and only disableCameraNeon turns it off. Nothing turns it back on.
        cameraSupportsNeon = true;
    }
    
    /**
     * Call this from the calling code if the camera doesn't return images in the supported 
     * format.
     */
    public static void disableCameraNeon() {
        cameraSupportsNeon = false;
    }
    
    /**
     * Check with this to see is neon is supported.
     * @return whether neon is supported or not
     */
    public static boolean supportsNeon() {
        // Neon is reported only when the CPU has it and the camera has not been marked
        // incompatible.
        return cpuHasNeon && cameraSupportsNeon;
    }

    /**
     * Loads in the key and uses it to load in the obfuscated app config.
     * 
     * The stream starts with 4 bytes giving the length of the key, followed by
     * the key itself and then the data, which is XOR-ed with the key.
     * 
     * @param is The input stream to read the key and config from
     * @throws IOException if there is a reading error
     * @throws JSONException if the string written could not be parsed
     * @throws IllegalArgumentException if the key or its signature is invalid
     */
    public static void loadSignedKey(InputStream is) throws IOException, JSONException, IllegalArgumentException {
        // First 4 bytes represent the length of the key
        byte [] buffer = new byte[4];
        BufferedInputStream bstream = new BufferedInputStream(is);
        InputStream input = bstream;
        
        // A single read may return fewer than 4 bytes. That case is rejected as an invalid key.
        int length = input.read(buffer);
        if(length != 4) {
            throw new IllegalArgumentException("Invalid key");
        }
        
        length = 0;
        // The length is read big-endian, e.g. bytes 00 00 01 00 give 256.
        for(int i=0; i< 4; i++) {
            length = length << 8;
            length += buffer[i];
        }
                
        // Once we have the length, we need to read the key
        buffer = new byte[length];
        
        // An empty key is rejected here because buffer[keyCount++] in the XOR loop would throw on
        // it.
        if(length == 0) {
            // Didn't read in a valid key
            throw new IllegalArgumentException("Invalid key");
        }
        else {
            // A short read is rejected even if more bytes would follow on a later read.
            int count = input.read(buffer);
            if(count != length) {
                // Didn't read in a valid key
                throw new IllegalArgumentException("Invalid key");
            }
        }        
        
        // Now we have the key, we need to use it to decrypt the buffer
        ByteArrayOutputStream aos = new ByteArrayOutputStream();
        
        int keyCount = 0;
        int count = input.read();
        while( count != -1 ) {
            // The key repeats cyclically. With a 3-byte key, the 4th data byte is XOR-ed with the
            // 1st key byte again.
            count = count ^ buffer[keyCount++];
            aos.write(count);
            if(keyCount >= length) {
                keyCount = 0;
            }
            count = input.read();
        }
        
        // Need to validate the signature before we use it.
        if(!validateDataSignature(aos.toByteArray(), buffer)) {
            // The signature is checked on the decoded bytes before any JSON parsing, so rejected
            // data never reaches AppConfig.
            throw new IllegalArgumentException("Invalid key");
        }
        
        // Now load the config.
        AppConfig.applyConfig(new JSONObject(new String(aos.toString())));
    }
    
    /**
     * Opens a signed bundle (file) using the signature and data files.
     * @param bundle the directory holding the signature and data files
     * @return an InputStream to access the bundle with
     * @throws IOException if there is a reading error
     */
    public static InputStream openSignedBundle(File bundle) throws IOException {
        // The key is the whole "signature" file, and its length is taken from the file size.
        File signature = new File(bundle,"signature");
        InputStream sigInput = new BufferedInputStream(new FileInputStream(signature));
        InputStream bundleInput = null;
        try {
            int length = (int)signature.length();
            byte[] key = new byte[ length ];
            // This throws IllegalArgumentException, not IOException. The finally block still
            // closes the streams.
            if ( length == 0 || sigInput.read( key ) != length ) {
                throw new IllegalArgumentException( "Invalid key" );
            }
            File data = new File( bundle, "data" );
            bundleInput = new BufferedInputStream(
                    new FileInputStream(data));
            // signed actually means also obfuscated !
            ByteArrayOutputStream aos = new ByteArrayOutputStream();
            int keyCount = 0;
            int count = bundleInput.read();
            while ( count != -1 ) {
                // This uses the same cyclic XOR as loadSignedKey.
                count = count ^ key[keyCount++];
                aos.write( count );
                if ( keyCount >= length ) {
                    keyCount = 0;
                }
                count = bundleInput.read();
            }
            byte[] unobfuscated = aos.toByteArray();
            if( !validateDataSignature( unobfuscated, key ) ) {
                // Here a bad signature surfaces as IOException, unlike loadSignedKey, which throws
                // IllegalArgumentException.
                throw new IOException("Invalid Bundle");
            }
            // The whole decoded data is held in memory, so the caller's stream depends on no open
            // file. Both file streams are closed in finally.
            return new ByteArrayInputStream(unobfuscated);
        }
        finally {
            // Close errors are swallowed so they cannot replace the returned stream or an
            // exception already thrown.
            if(sigInput != null) {
                try {
                    sigInput.close();
                } catch (IOException e) {
                }
            }
            if(bundleInput != null) {
                try {
                    bundleInput.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    private native static boolean hasNeon();
    private native static boolean validateDataSignature( byte[] buffer, byte[] key );
}
