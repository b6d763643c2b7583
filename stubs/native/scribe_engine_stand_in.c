/*
 * Stand-in for libscribeEngine.so, the app's on-device speech recognition library (whisper +
 * VAD + punctuation models behind JNI), which is not available outside the app's own builds.
 * It exports the five JNI functions ScribeEngineNative declares, with their real contracts, so the
 * project's LocalTranscriptionEngineImpl runs end to end on the host:
 *   createEngine  -> a non-zero handle
 *   loadModel     -> 0 when the three model files exist, -1 otherwise
 *   transcribeFile-> the result envelope {code, json, errorMessage, diarization}. It recognises no
 *                    words: it reads the 16-bit PCM WAV, finds the sounding stretches (frames of
 *                    20 ms above -40 dBFS, gaps shorter than vadMinSilenceMs bridged, stretches
 *                    shorter than vadMinSpeechMs dropped, at most 10 s a segment) and answers one
 *                    segment per stretch, in seconds, with a text naming its pitch (from zero
 *                    crossings) and a speaker per distinct pitch (within 15 %), numbered by first
 *                    appearance. It takes 100 ms per second of audio and returns code -7 when
 *                    cancel() is called meanwhile; -2 for a file it can't read.
 *   freeModel / cancel
 * Built by the "native-stand-ins" Maven profile (gcc) into target/native.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

typedef struct {
    volatile int cancelled;
} Engine;

#define FN(name) Java_com_belnelix_app_service_transcription_engine_ScribeEngineNative_##name
#define FRAME_MS 20
#define MAX_SEGMENT_MS 10000
#define MAX_SPEAKERS 64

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

static uint32_t u32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }
static uint16_t u16(const unsigned char *p) { return (uint16_t) (p[0] | p[1] << 8); }

/* Reads a 16-bit PCM WAV, mixed down to mono. Returns the sample count, or -1 with *error set. */
static long read_wav(const char *path, int16_t **samples, int *rate, const char **error) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) { *error = "cannot open audio file"; return -1; }
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *data = malloc(size > 0 ? size : 1);
    long got = fread(data, 1, size, f);
    fclose(f);
    if (got < 12 || memcmp(data, "RIFF", 4) != 0 || memcmp(data + 8, "WAVE", 4) != 0) {
        free(data); *error = "not a WAV file"; return -1;
    }
    int channels = 0, bits = 0;
    long pos = 12;
    while (pos + 8 <= got) {
        uint32_t chunk = u32(data + pos + 4);
        if (memcmp(data + pos, "fmt ", 4) == 0 && pos + 24 <= got) {
            if (u16(data + pos + 8) != 1) break;
            channels = u16(data + pos + 10);
            *rate = (int) u32(data + pos + 12);
            bits = u16(data + pos + 22);
        } else if (memcmp(data + pos, "data", 4) == 0) {
            if (bits != 16 || channels < 1 || *rate <= 0) break;
            long bytes = (chunk == 0 || pos + 8 + chunk > (uint32_t) got) ? got - pos - 8 : (long) chunk;
            long count = bytes / (2 * channels);
            *samples = malloc(sizeof(int16_t) * (count > 0 ? count : 1));
            for (long i = 0; i < count; i++) {
                long sum = 0;
                for (int c = 0; c < channels; c++) sum += (int16_t) u16(data + pos + 8 + (i * channels + c) * 2);
                (*samples)[i] = (int16_t) (sum / channels);
            }
            free(data);
            return count;
        }
        pos += 8 + chunk + (chunk & 1);
    }
    free(data);
    *error = "only 16-bit PCM WAV is supported";
    return -1;
}

static jstring envelope(JNIEnv *env, int code, const char *json, const char *error) {
    size_t length = (json ? strlen(json) * 2 : 0) + (error ? strlen(error) : 0) + 128;
    char *out = malloc(length), *p = out;
    p += sprintf(p, "{\"code\":%d,\"json\":", code);
    if (json == NULL) {
        p += sprintf(p, "null");
    } else {
        *p++ = '"';
        for (const char *s = json; *s; s++) {
            if (*s == '"' || *s == '\\') *p++ = '\\';
            *p++ = *s;
        }
        *p++ = '"';
    }
    if (error == NULL) p += sprintf(p, ",\"errorMessage\":null"); else p += sprintf(p, ",\"errorMessage\":\"%s\"", error);
    sprintf(p, ",\"diarization\":null}");
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL FN(transcribeFile)(JNIEnv *env, jobject thiz, jlong ptr, jstring waveFile,
                                              jstring language, jboolean mobileFastMode,
                                              jint whisperThreads, jint whisperProcessors, jint vadMode,
                                              jfloat vadThreshold, jint vadMinSpeechMs,
                                              jint vadMinSilenceMs, jboolean enablePunctuation,
                                              jstring punctuationOnnxProvider, jint punctuationThreads) {
    Engine *engine = (Engine *) (intptr_t) ptr;
    engine->cancelled = 0;
    const char *path = (*env)->GetStringUTFChars(env, waveFile, NULL);
    int16_t *samples = NULL;
    int rate = 0;
    const char *error = NULL;
    long count = read_wav(path, &samples, &rate, &error);
    (*env)->ReleaseStringUTFChars(env, waveFile, path);
    if (count < 0) return envelope(env, -2, NULL, error);

    long frame = (long) rate * FRAME_MS / 1000, frames = count / frame;
    int bridge = vadMinSilenceMs / FRAME_MS, shortest = vadMinSpeechMs / FRAME_MS, longest = MAX_SEGMENT_MS / FRAME_MS;
    double speakers[MAX_SPEAKERS];
    int speakerCount = 0;
    size_t capacity = 256, used = 1;
    char *json = malloc(capacity);
    strcpy(json, "[");
    struct timespec pace = {0, 2 * 1000 * 1000}; /* 100 ms per second of audio = 2 ms per 20 ms frame */
    long f = 0;
    while (f < frames) {
        long start = -1, end = -1, silent = 0, crossings = 0;
        for (; f < frames; f++) {
            nanosleep(&pace, NULL);
            if (engine->cancelled) {
                free(samples); free(json);
                return envelope(env, -7, NULL, "cancelled");
            }
            double energy = 0;
            for (long i = f * frame; i < (f + 1) * frame; i++) energy += (double) samples[i] * samples[i];
            int loud = sqrt(energy / frame) > 328.0; /* -40 dBFS */
            if (loud) {
                if (start < 0) start = f;
                end = f + 1;
                silent = 0;
                for (long i = f > 0 ? f * frame : 1; i < (f + 1) * frame; i++) crossings += (samples[i - 1] < 0) != (samples[i] < 0);
                if (end - start >= longest) { f++; break; }
            } else if (start >= 0 && ++silent > bridge) {
                f++;
                break;
            }
        }
        if (start < 0 || end - start < shortest) continue;
        double seconds = (end - start) * FRAME_MS / 1000.0;
        double pitch = crossings / 2.0 / seconds;
        int speaker = 0;
        while (speaker < speakerCount && fabs(speakers[speaker] - pitch) > speakers[speaker] * 0.15) speaker++;
        if (speaker == speakerCount && speakerCount < MAX_SPEAKERS) speakers[speakerCount++] = pitch;
        char item[160];
        int n = snprintf(item, sizeof item, "%s{\"start\":%.2f,\"end\":%.2f,\"text\":\"Sound at %.0f Hz\",\"speaker\":%d}",
                         used > 1 ? "," : "", start * FRAME_MS / 1000.0, end * FRAME_MS / 1000.0, pitch, speaker);
        if (used + n + 2 > capacity) json = realloc(json, capacity = (used + n + 2) * 2);
        strcpy(json + used, item);
        used += n;
    }
    strcpy(json + used, "]");
    jstring result = envelope(env, 0, json, NULL);
    free(samples);
    free(json);
    return result;
}

JNIEXPORT void JNICALL FN(freeModel)(JNIEnv *env, jobject thiz, jlong ptr) {
    free((Engine *) (intptr_t) ptr);
}

JNIEXPORT void JNICALL FN(cancel)(JNIEnv *env, jobject thiz, jlong ptr) {
    Engine *engine = (Engine *) (intptr_t) ptr;
    if (engine != NULL) engine->cancelled = 1;
}
