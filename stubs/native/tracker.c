/* Stand-in for the native AR engine and renderer (libtracker, libtracker_neon) behind
 * com.rentatix.rentatix.application.Tracker: one JNI function for each of its native methods. It
 * keeps the worlds, links, augmentation data and last camera frame that Java hands it and gives
 * them back; when a link is added it asks the data handler given to init for the link's data;
 * told to take a link's placeholder url off, it sets the link's data url to the file kept for its
 * augmentation; it reports AugmentationStarted for the fixed augmentation and gives its corners,
 * and it gives the last frame's luminance (its Y plane) back as grey pixels. It tracks and draws
 * nothing: the pose is never valid and an image's assessment is undefined. */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>

#define T(name) JNICALL Java_com_rentatix_rentatix_application_Tracker_##name
#define PKG "com/rentatix/rentatix/"
#define OBJ "Ljava/lang/Object;"
#define STR "Ljava/lang/String;"

typedef struct {
    jobject loader, handler;     /* the data handler given to init, the event callback */
    jobject worlds, links, data; /* maps by world id, link id and augmentation id */
    jbyteArray frame;            /* the last camera frame */
    jboolean hasFrame, fixed;
} Engine;

static jobject call(JNIEnv *e, jobject o, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    jobject r = (*e)->CallObjectMethodV(e, o, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), name, sig), args);
    va_end(args);
    return r;
}

static jint intField(JNIEnv *e, jobject self, const char *name) {
    return (*e)->GetIntField(e, self, (*e)->GetFieldID(e, (*e)->FindClass(e, PKG "application/Tracker"), name, "I"));
}

/* The engine of a Tracker is kept in its handle field "tracker". */
static jfieldID handle(JNIEnv *e) {
    return (*e)->GetFieldID(e, (*e)->FindClass(e, PKG "application/Tracker"), "tracker", "J");
}

static Engine *get(JNIEnv *e, jobject self) {
    return (Engine *)(intptr_t)(*e)->GetLongField(e, self, handle(e));
}

static jobject newMap(JNIEnv *e) {
    jclass c = (*e)->FindClass(e, "java/util/LinkedHashMap");
    jclass s = (*e)->FindClass(e, "java/util/Collections");
    jobject m = (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
    jmethodID sync = (*e)->GetStaticMethodID(e, s, "synchronizedMap", "(Ljava/util/Map;)Ljava/util/Map;");
    return (*e)->NewGlobalRef(e, (*e)->CallStaticObjectMethod(e, s, sync, m));
}

static jobject put(JNIEnv *e, jobject map, jobject key, jobject value) {
    return call(e, map, "put", "(" OBJ OBJ ")" OBJ, key, value);
}

static jobject lookup(JNIEnv *e, jobject map, jobject key) {
    return call(e, map, "get", "(" OBJ ")" OBJ, key);
}

static jobjectArray values(JNIEnv *e, jobject map) {
    return call(e, call(e, map, "values", "()Ljava/util/Collection;"), "toArray", "()[" OBJ);
}

static void send(JNIEnv *e, jobject handler, jobject event) {
    if (handler != NULL) {
        jclass c = (*e)->FindClass(e, PKG "augmentationevents/AugmentationEventHandler");
        (*e)->CallVoidMethod(e, handler, (*e)->GetMethodID(e, c, "onAugmentationEvent",
                "(L" PKG "augmentationevents/AugmentationEvent;)V"), event);
    }
}

static jobject event(JNIEnv *e, const char *name, jstring augId) {
    jclass c = (*e)->FindClass(e, name);
    return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(" STR ")V"), augId);
}

/* The entries of the map from offset on, at most limit of them, as an array of the class. */
static jobjectArray page(JNIEnv *e, jobject map, const char *name, jint offset, jint limit) {
    jobjectArray all = values(e, map);
    jint n = (*e)->GetArrayLength(e, all) - offset;
    n = n < 0 ? 0 : n > limit ? limit : n;
    jobjectArray r = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, name), NULL);
    for (jint i = 0; i < n; i++)
        (*e)->SetObjectArrayElement(e, r, i, (*e)->GetObjectArrayElement(e, all, offset + i));
    return r;
}

/* The last frame's luminance as opaque grey pixels, camWidth x camHeight. */
static jintArray rgb(JNIEnv *e, jobject self, Engine *g) {
    jint n = intField(e, self, "camWidth") * intField(e, self, "camHeight");
    jintArray out = (*e)->NewIntArray(e, n);
    if (g->hasFrame) {
        jint *px = (*e)->GetIntArrayElements(e, out, NULL);
        jbyte *y = (*e)->GetByteArrayElements(e, g->frame, NULL);
        for (jint i = 0; i < n; i++)
            px[i] = 0xff000000 | (y[i] & 0xff) * 0x010101;
        (*e)->ReleaseByteArrayElements(e, g->frame, y, JNI_ABORT);
        (*e)->ReleaseIntArrayElements(e, out, px, 0);
    }
    return out;
}

JNIEXPORT void T(init)(JNIEnv *e, jobject self, jobject loader, jobject augLoader, jint orientation) {
    Engine *g = calloc(1, sizeof(Engine));
    jint size = intField(e, self, "camWidth") * intField(e, self, "camHeight");
    g->loader = (*e)->NewGlobalRef(e, loader);
    g->worlds = newMap(e);
    g->links = newMap(e);
    g->data = newMap(e);
    g->frame = (*e)->NewGlobalRef(e, (*e)->NewByteArray(e, size * 3 / 2));
    (*e)->SetLongField(e, self, handle(e), (jlong)(intptr_t)g);
}

/* The engine's stores are emptied; later calls find nothing. */
JNIEXPORT void T(destroy)(JNIEnv *e, jobject self) {
    Engine *g = get(e, self);
    jmethodID clear = (*e)->GetMethodID(e, (*e)->FindClass(e, "java/util/Map"), "clear", "()V");
    (*e)->CallVoidMethod(e, g->worlds, clear);
    (*e)->CallVoidMethod(e, g->links, clear);
    (*e)->CallVoidMethod(e, g->data, clear);
    g->hasFrame = g->fixed = JNI_FALSE;
}

JNIEXPORT void T(setAugmentationEventCallbackInternal)(JNIEnv *e, jobject self, jobject handler) {
    Engine *g = get(e, self);
    if (g->handler != NULL)
        (*e)->DeleteGlobalRef(e, g->handler);
    g->handler = handler == NULL ? NULL : (*e)->NewGlobalRef(e, handler);
}

JNIEXPORT jobjectArray T(getAllWorldsSynchronised)(JNIEnv *e, jobject self, jint offset, jint limit) {
    return page(e, get(e, self)->worlds, PKG "WorldModel", offset, limit);
}

JNIEXPORT jobjectArray T(getAllAugmentationsSynchronised)(JNIEnv *e, jobject self, jint offset, jint limit) {
    return page(e, get(e, self)->links, PKG "Augmentation", offset, limit);
}

JNIEXPORT void T(useModelSynchronised)(JNIEnv *e, jobject self, jobject model) {
    put(e, get(e, self)->worlds, call(e, model, "getWorldId", "()" STR), model);
}

JNIEXPORT jboolean T(attemptDeleteWorld)(JNIEnv *e, jobject self, jstring id, jboolean force) {
    return call(e, get(e, self)->worlds, "remove", "(" OBJ ")" OBJ, id) != NULL;
}

JNIEXPORT jboolean T(attemptDeleteLink)(JNIEnv *e, jobject self, jstring id) {
    return call(e, get(e, self)->links, "remove", "(" OBJ ")" OBJ, id) != NULL;
}

/* A link whose data the engine does not hold yet makes it ask the data handler for it. */
JNIEXPORT void T(addAugmentationLinkSynchronised)(JNIEnv *e, jobject self, jobject aug, jboolean activeAtLow) {
    Engine *g = get(e, self);
    jstring linkId = call(e, aug, "getLinkId", "()" STR);
    jstring augId = call(e, aug, "getAugId", "()" STR);
    put(e, g->links, linkId, aug);
    if (lookup(e, g->data, augId) == NULL) {
        const char *name = PKG "augmentationevents/AugmentationDataRequired";
        jclass c = (*e)->FindClass(e, name), a = (*e)->GetObjectClass(e, aug);
        jobject request = event(e, name, linkId);
        jobject type = (*e)->GetObjectField(e, aug, (*e)->GetFieldID(e, a, "type", "L" PKG "application/AugmentationType;"));
        jint value = (*e)->CallIntMethod(e, type, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, type), "getValue", "()I"));
        (*e)->SetObjectField(e, request, (*e)->GetFieldID(e, c, "augDataId", STR), augId);
        (*e)->SetIntField(e, request, (*e)->GetFieldID(e, c, "augType", "I"), value);
        (*e)->SetObjectField(e, request, (*e)->GetFieldID(e, c, "augDataUrl", STR), call(e, aug, "getAugDataUrl", "()" STR));
        send(e, g->loader, request);
    }
}

JNIEXPORT jobject T(getAugmentationSynchronised)(JNIEnv *e, jobject self, jstring linkId) {
    return lookup(e, get(e, self)->links, linkId);
}

JNIEXPORT jint T(getAugmentationLinkStoreSizeSynchronised)(JNIEnv *e, jobject self) {
    return (*e)->GetArrayLength(e, values(e, get(e, self)->links));
}

/* The links whose data url is the given one. */
JNIEXPORT jobjectArray T(getAugmentationsToBeUploadedSynchronised)(JNIEnv *e, jobject self, jstring url) {
    jobjectArray all = values(e, get(e, self)->links);
    jint n = (*e)->GetArrayLength(e, all), found = 0;
    jclass c = (*e)->FindClass(e, PKG "Augmentation");
    jobjectArray matches = (*e)->NewObjectArray(e, n, c, NULL);
    jmethodID equals = (*e)->GetMethodID(e, (*e)->FindClass(e, "java/lang/String"), "equals", "(" OBJ ")Z");
    for (jint i = 0; i < n; i++) {
        jobject aug = (*e)->GetObjectArrayElement(e, all, i);
        if ((*e)->CallBooleanMethod(e, url, equals, call(e, aug, "getAugDataUrl", "()" STR)))
            (*e)->SetObjectArrayElement(e, matches, found++, aug);
    }
    jobjectArray r = (*e)->NewObjectArray(e, found, c, NULL);
    for (jint i = 0; i < found; i++)
        (*e)->SetObjectArrayElement(e, r, i, (*e)->GetObjectArrayElement(e, matches, i));
    return r;
}

/* The link's data url, then the path of the data kept for its augmentation, if any. */
JNIEXPORT jobjectArray T(getDataURLForAugmentationSynchronised)(JNIEnv *e, jobject self, jstring linkId) {
    Engine *g = get(e, self);
    jclass s = (*e)->FindClass(e, "java/lang/String");
    jobjectArray r = (*e)->NewObjectArray(e, 2, s, NULL);
    jobject aug = lookup(e, g->links, linkId);
    if (aug != NULL) {
        jobject data = lookup(e, g->data, call(e, aug, "getAugId", "()" STR));
        (*e)->SetObjectArrayElement(e, r, 0, call(e, aug, "getAugDataUrl", "()" STR));
        if ((*e)->IsInstanceOf(e, data, s))
            (*e)->SetObjectArrayElement(e, r, 1, data);
    }
    return r;
}

/* The link's data url becomes the file kept for its augmentation (the attached video), which takes
 * the placeholder url off; true when the engine holds the link. */
JNIEXPORT jboolean T(removePlaceholderURLFromLinkSynchronised)(JNIEnv *e, jobject self, jstring linkId) {
    Engine *g = get(e, self);
    jobject aug = lookup(e, g->links, linkId);
    if (aug == NULL)
        return JNI_FALSE;
    jobject data = lookup(e, g->data, call(e, aug, "getAugId", "()" STR));
    if (data != NULL && (*e)->IsInstanceOf(e, data, (*e)->FindClass(e, "java/lang/String")))
        (*e)->CallVoidMethod(e, aug, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, aug), "setAugDataUrl", "(" STR ")V"), data);
    return JNI_TRUE;
}

JNIEXPORT void T(insertAugmentationDataInternal)(JNIEnv *e, jobject self, jbyteArray data, jstring augId, jstring type) {
    put(e, get(e, self)->data, augId, data);
}

JNIEXPORT void T(copyAugmentationDataFromTempFile)(JNIEnv *e, jobject self, jstring path, jstring augId, jstring type) {
    put(e, get(e, self)->data, augId, path);
}

JNIEXPORT void T(createFixedAugmentationSynchronised)(JNIEnv *e, jobject self, jstring augId, jint type,
        jdouble scale, jstring url, jboolean adaptiveScale) {
    Engine *g = get(e, self);
    g->fixed = JNI_TRUE;
    send(e, g->handler, event(e, PKG "augmentationevents/AugmentationStarted", augId));
}

JNIEXPORT void T(deleteFixedAugmentationSynchronised)(JNIEnv *e, jobject self) {
    get(e, self)->fixed = JNI_FALSE;
}

/* The fixed augmentation lies unmoved on the unit square: four corners of x, y, z. */
JNIEXPORT jdoubleArray T(getFixedAugmentationCornersScaled)(JNIEnv *e, jobject self) {
    static const jdouble corners[] = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0};
    if (!get(e, self)->fixed)
        return NULL;
    jdoubleArray r = (*e)->NewDoubleArray(e, 12);
    (*e)->SetDoubleArrayRegion(e, r, 0, 12, corners);
    return r;
}

JNIEXPORT void T(updateLastFrameStore)(JNIEnv *e, jobject self, jbyteArray nv21) {
    Engine *g = get(e, self);
    jint n = (*e)->GetArrayLength(e, g->frame), given = (*e)->GetArrayLength(e, nv21);
    jbyte *bytes = (*e)->GetByteArrayElements(e, nv21, NULL);
    (*e)->SetByteArrayRegion(e, g->frame, 0, given < n ? given : n, bytes);
    (*e)->ReleaseByteArrayElements(e, nv21, bytes, JNI_ABORT);
    g->hasFrame = JNI_TRUE;
}

JNIEXPORT jintArray T(getLastFrame)(JNIEnv *e, jobject self) {
    return rgb(e, self, get(e, self));
}

JNIEXPORT jintArray T(getFrameRGBInternal)(JNIEnv *e, jobject self) {
    Engine *g = get(e, self);
    return g->hasFrame ? rgb(e, self, g) : NULL;
}

/* Undefined, the last TrainingState. */
JNIEXPORT jint T(assessImage)(JNIEnv *e, jobject self, jbyteArray nv21) { return 3; }

JNIEXPORT jboolean T(poseValid)(JNIEnv *e, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean T(imageMatchesExistingInternal)(JNIEnv *e, jobject self) { return JNI_FALSE; }
JNIEXPORT jint T(decodeNextAnimFramesIfNeeded)(JNIEnv *e, jobject self, jint begin) { return 0; }
JNIEXPORT jboolean T(haveGotEnoughAnimFrames)(JNIEnv *e, jobject self, jboolean wait) { return JNI_FALSE; }
JNIEXPORT jboolean T(insertAnimFramesIntoAug)(JNIEnv *e, jobject self) { return JNI_FALSE; }

/* Tracking, sensors, rendering, gestures and the other callbacks: nothing to do. JNI binds these
 * by name alone, and their arguments are ignored. */
#define NOTHING(name) JNIEXPORT void T(name)(JNIEnv *e, jobject self) {}
NOTHING(updateTracker) NOTHING(setAccelerationInMPerS) NOTHING(setCompassInMicroTesla)
NOTHING(setLocationInDegrees) NOTHING(setRotationInRadians) NOTHING(setupBlankFixedPoseInternal)
NOTHING(setAugmentationErrorCallback) NOTHING(setTrackerEventCallback) NOTHING(trackerStart)
NOTHING(trackerStop) NOTHING(cleanupGL) NOTHING(setupGlCamera) NOTHING(doScheduledGpuWork)
NOTHING(drawAugmentations) NOTHING(setFullscreenSize) NOTHING(invalidateCacheForLink)
NOTHING(invalidateCacheSynchronised) NOTHING(preloadAllAugmentationsSynchronised)
NOTHING(setFixedAugmentationDragMode) NOTHING(loadAugmentationJob) NOTHING(decodeNextAnimationFrame)
NOTHING(releaseAnimationResources) NOTHING(selectAugmentation) NOTHING(didTouch) NOTHING(didDoubleTap)
NOTHING(didPan) NOTHING(didEndPan) NOTHING(didRotate) NOTHING(didEndRotate) NOTHING(didZoom)
NOTHING(didEndZoom)
