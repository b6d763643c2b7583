/*
 * Stand-in for libscribeEngine.so, the app's on-device speech recognition library (whisper +
 * VAD + punctuation models behind JNI), which is not available outside the app's own builds.
 * It exports the five JNI functions ScribeEngineNative declares, with their real contracts, so the
 * project's LocalTranscriptionEngineImpl runs end to end on the host:
 *   createEngine  -> a non-zero handle
 *   loadModel     -> 0 when the three model files exist, -1 otherwise
 *   transcribeFile-> the result envelope {code, json, errorMessage, diarization}; it recognises no
 *                    speech, so it answers code -1 with a message saying so (or -7 after cancel)
 *   freeModel / cancel
 * Built by the "native-stand-ins" Maven profile (gcc) into target/native.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <unistd.h>

typedef struct {
    volatile int cancelled;
} Engine;

#define FN(name) Java_com_belnelix_app_service_transcription_engine_ScribeEngineNative_##name

static int exists(JNIEnv *env, jstring path) {
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = p != NULL && access(p, R_OK) == 0;
    if (p != NULL) (*env)->ReleaseStringUTFChars(env, path, p);
    return ok;
}

JNIEXPORT jlong JNICALL FN(createEngine)(JNIEnv *env, jobject thiz) {
    Engine *engine = calloc(1, sizeof(Engine));
    return (jlong) (intptr_t) engine;
}

JNIEXPORT jint JNICALL FN(loadModel)(JNIEnv *env, jobject thiz, jlong ptr, jstring model,
                                      jstring vadModel, jstring punctuationModel) {
    if (ptr == 0) return -1;
    return exists(env, model) && exists(env, vadModel) && exists(env, punctuationModel) ? 0 : -1;
}

JNIEXPORT jstring JNICALL FN(transcribeFile)(JNIEnv *env, jobject thiz, jlong ptr, jstring waveFile,
                                              jstring language, jboolean mobileFastMode,
                                              jint whisperThreads, jint whisperProcessors, jint vadMode,
                                              jfloat vadThreshold, jint vadMinSpeechMs,
                                              jint vadMinSilenceMs, jboolean enablePunctuation,
                                              jstring punctuationOnnxProvider, jint punctuationThreads) {
    Engine *engine = (Engine *) (intptr_t) ptr;
    if (engine != NULL && engine->cancelled) {
        engine->cancelled = 0;
        return (*env)->NewStringUTF(env, "{\"code\":-7,\"json\":null,\"errorMessage\":\"cancelled\",\"diarization\":null}");
    }
    return (*env)->NewStringUTF(env,
        "{\"code\":-1,\"json\":null,"
        "\"errorMessage\":\"on-device speech recognition is not available in this build (native stand-in)\","
        "\"diarization\":null}");
}

JNIEXPORT void JNICALL FN(freeModel)(JNIEnv *env, jobject thiz, jlong ptr) {
    free((Engine *) (intptr_t) ptr);
}

JNIEXPORT void JNICALL FN(cancel)(JNIEnv *env, jobject thiz, jlong ptr) {
    Engine *engine = (Engine *) (intptr_t) ptr;
    if (engine != NULL) engine->cancelled = 1;
}
