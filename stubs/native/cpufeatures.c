/* Stand-in for the native CPU-features and data-signature library (librentatix_cpufeatures) behind
 * com.rentatix.rentatix.application.CpuFeatures. It reports no NEON, so the plain tracker build is
 * loaded. It holds no signature algorithm and no key, so it refuses every signature: the app key
 * and the signed offline bundles stay closed. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_rentatix_rentatix_application_CpuFeatures_hasNeon(JNIEnv *e, jclass c) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_rentatix_rentatix_application_CpuFeatures_validateDataSignature(
        JNIEnv *e, jclass c, jbyteArray data, jbyteArray key) {
    return JNI_FALSE;
}
