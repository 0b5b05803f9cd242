/*
 * Stand-in for the native player library (libplayer) that com.ixsatro.streamingplayer.Player and
 * GLRenderer load with System.loadLibrary("player"). The real one is a streaming decoder and renderer;
 * this one decodes and draws nothing. nativePlay answers, from a thread of its own, with the up-calls
 * the screens rely on: connecting (1), connected (2, with the duration for a recording), playing (5),
 * play-time ticks, and end of file (13) once a recording's duration has passed. Stop, pause, resume and
 * seek act on that state (seek answers seek-finished, 7). The renderer calls do nothing.
 * A recording lasts PLAYER_STANDIN_SECONDS seconds (environment, default 3).
 * Built by the Maven build: gcc -shared -fPIC -I$JAVA_HOME/include{,/linux} player.c -lpthread.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <unistd.h>

#define SLOTS 8
#define TICK_MS 250

struct slot {
    jobject player;     /* global ref to the Java Player, NULL when stopped */
    int live;
    int paused;
    float position;
    float seek_to;      /* >= 0: a pending seek */
    unsigned generation;
};

static JavaVM *vm;
static struct slot slots[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

struct run { int index; unsigned generation; };

static int duration(void) {
    const char *s = getenv("PLAYER_STANDIN_SECONDS");
    int d = s ? atoi(s) : 3;
    return d > 0 ? d : 3;
}

/* Calls back on the Player while this run is still the slot's current one. Returns 0 once it is not. */
static int up(JNIEnv *env, struct run *r, const char *name, const char *sig, jint a, jint b, jfloat f) {
    pthread_mutex_lock(&lock);
    struct slot *s = &slots[r->index];
    jobject p = s->generation == r->generation && s->player ? (*env)->NewLocalRef(env, s->player) : NULL;
    pthread_mutex_unlock(&lock);
    if (!p) return 0;
    jclass c = (*env)->GetObjectClass(env, p);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m) {
        if (sig[1] == 'F') (*env)->CallVoidMethod(env, p, m, f);
        else (*env)->CallVoidMethod(env, p, m, a, b);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, p);
    return 1;
}

static void *play_thread(void *arg) {
    struct run *r = arg;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) { free(r); return NULL; }
    int total = duration();
    usleep(100 * 1000);
    if (up(env, r, "onStateChanged", "(II)V", 1, 0, 0)) {
        usleep(100 * 1000);
        pthread_mutex_lock(&lock);
        int live = slots[r->index].live;
        pthread_mutex_unlock(&lock);
        if (up(env, r, "onStateChanged", "(II)V", 2, live ? 0 : total, 0)
                && up(env, r, "onStateChanged", "(II)V", 5, 0, 0)) {
            for (;;) {
                usleep(TICK_MS * 1000);
                pthread_mutex_lock(&lock);
                struct slot *s = &slots[r->index];
                int current = s->generation == r->generation && s->player;
                int sought = current && s->seek_to >= 0;
                if (sought) { s->position = s->seek_to; s->seek_to = -1; }
                int moving = current && !s->paused;
                if (moving) s->position += TICK_MS / 1000.0f;
                float pos = s->position;
                pthread_mutex_unlock(&lock);
                if (!current) break;
                if (sought && !up(env, r, "onStateChanged", "(II)V", 7, 0, 0)) break;
                if (!moving) continue;
                if (!live && pos >= total) {
                    up(env, r, "onPlayTimeChanged", "(F)V", 0, 0, (float) total);
                    up(env, r, "onStateChanged", "(II)V", 13, 0, 0);
                    break;
                }
                if (!up(env, r, "onPlayTimeChanged", "(F)V", 0, 0, pos)) break;
            }
        }
    }
    (*vm)->DetachCurrentThread(vm);
    free(r);
    return NULL;
}

static void release(JNIEnv *env, int index) {
    pthread_mutex_lock(&lock);
    struct slot *s = &slots[index];
    s->generation++;
    if (s->player) (*env)->DeleteGlobalRef(env, s->player);
    s->player = NULL;
    s->paused = 0;
    pthread_mutex_unlock(&lock);
}

static int valid(int index) { return index >= 0 && index < SLOTS; }

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeInit(JNIEnv *env, jobject self, jint index) {}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeDeinit(JNIEnv *env, jobject self, jint index) {
    if (valid(index)) release(env, index);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeStop(JNIEnv *env, jobject self, jint index) {
    if (valid(index)) release(env, index);
}

JNIEXPORT jint JNICALL Java_com_ixsatro_streamingplayer_Player_nativePlay(JNIEnv *env, jobject self, jstring url,
        jint live, jboolean isRtmp, jstring path, jint index) {
    if (!valid(index)) return -1;
    if (url == NULL || (*env)->GetStringLength(env, url) == 0) return -1;
    release(env, index);
    pthread_mutex_lock(&lock);
    struct slot *s = &slots[index];
    s->player = (*env)->NewGlobalRef(env, self);
    s->live = live;
    s->position = 0;
    s->seek_to = -1;
    struct run *r = malloc(sizeof *r);
    r->index = index;
    r->generation = s->generation;
    pthread_mutex_unlock(&lock);
    pthread_t t;
    if (pthread_create(&t, NULL, play_thread, r) != 0) { free(r); release(env, index); return -1; }
    pthread_detach(t);
    return 0;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativePause(JNIEnv *env, jobject self, jint index) {
    if (!valid(index)) return;
    pthread_mutex_lock(&lock);
    slots[index].paused = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeResume(JNIEnv *env, jobject self, jint index) {
    if (!valid(index)) return;
    pthread_mutex_lock(&lock);
    slots[index].paused = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeSeek(JNIEnv *env, jobject self, jfloat second, jint index) {
    if (!valid(index)) return;
    pthread_mutex_lock(&lock);
    if (slots[index].player) slots[index].seek_to = second < 0 ? 0 : second;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeRotate(JNIEnv *env, jobject self, jint rotate, jint index) {}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeMute(JNIEnv *env, jobject self, jboolean mute, jint index) {}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeSetScreenMode(JNIEnv *env, jobject self, jint mode, jint index) {}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeRenderInit(JNIEnv *env, jobject self, jint index) {}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeRenderResize(JNIEnv *env, jobject self, jint w, jint h, jint index) {}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeRenderFrame(JNIEnv *env, jobject self, jint index) {}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_GLRenderer_nativeRenderDeinit(JNIEnv *env, jobject self, jint index) {}
