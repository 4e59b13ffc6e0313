/*
 * Stand-in for libairplayer, the native media player and GLES2 renderer behind
 * com.lanvitia.airimos.wrapper.PlayerWrapper. It connects to mediaServer:port over TCP, sends the play
 * session and reads the stream on a thread of its own: each chunk read counts as one frame. It
 * reports 2 (playback started) at the first data and 1 (frame ready) for each frame while not
 * paused, writes the latest frame as a small BMP picture on snatch, and appends the received stream
 * to the record file between startRecord and stopRecord. It decodes nothing and draws nothing.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define FRAME_MAX 65536
#define SNAP_W 64
#define SNAP_H 48

struct player
{
    pthread_mutex_t lock;
    pthread_t thread;
    int running;
    int fd;
    jobject self;
    jmethodID notify;
    char server[256];
    int port;
    char session[512];
    int paused, muted;
    FILE *record;
    unsigned char frame[FRAME_MAX];
    size_t frame_len;
    unsigned frames, rendered;
    int gl_ready, width, height;
};

static JavaVM *vm;

static jfieldID handle_field(JNIEnv *env, jobject thiz)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mHandle", "J");
}

static struct player *get(JNIEnv *env, jobject thiz)
{
    return (struct player *) (intptr_t) (*env)->GetLongField(env, thiz, handle_field(env, thiz));
}

static void notify(JNIEnv *env, struct player *p, int cmd)
{
    (*env)->CallVoidMethod(env, p->self, p->notify, cmd);
    if ((*env)->ExceptionCheck(env))
    {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static int connect_to(const char *server, int port)
{
    char service[16];
    struct addrinfo hints, *res, *r;
    struct timeval tv = { 3, 0 };
    int fd = -1;
    memset(&hints, 0, sizeof hints);
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(server, service, &hints, &res) != 0)
        return -1;
    for (r = res; r != NULL; r = r->ai_next)
    {
        fd = socket(r->ai_family, r->ai_socktype, r->ai_protocol);
        if (fd < 0)
            continue;
        /* bounds the connect */
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
        if (connect(fd, r->ai_addr, r->ai_addrlen) == 0)
            break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static void *run(void *arg)
{
    struct player *p = arg;
    unsigned char *buf = malloc(FRAME_MAX);
    JNIEnv *env;
    size_t sent = 0, len = strlen(p->session);
    ssize_t n;
    int fd, started = 0, show;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    fd = connect_to(p->server, p->port);
    pthread_mutex_lock(&p->lock);
    if (!p->running && fd >= 0)
    {
        close(fd);
        fd = -1;
    }
    p->fd = fd;
    pthread_mutex_unlock(&p->lock);
    while (fd >= 0 && sent < len && (n = send(fd, p->session + sent, len - sent, MSG_NOSIGNAL)) > 0)
        sent += n;
    while (fd >= 0 && sent == len && (n = recv(fd, buf, FRAME_MAX, 0)) > 0)
    {
        pthread_mutex_lock(&p->lock);
        memcpy(p->frame, buf, n);
        p->frame_len = n;
        p->frames++;
        if (p->record != NULL)
        {
            fwrite(buf, 1, n, p->record);
            fflush(p->record);
        }
        show = !p->paused;
        pthread_mutex_unlock(&p->lock);
        if (!started)
        {
            started = 1;
            notify(env, p, 2);
        }
        if (show)
            notify(env, p, 1);
    }
    pthread_mutex_lock(&p->lock);
    if (p->fd >= 0)
        close(p->fd);
    p->fd = -1;
    pthread_mutex_unlock(&p->lock);
    free(buf);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Ends the stream thread, if any. */
static void stop_stream(JNIEnv *env, struct player *p)
{
    int running;
    pthread_mutex_lock(&p->lock);
    running = p->running;
    p->running = 0;
    if (p->fd >= 0)
        shutdown(p->fd, SHUT_RDWR);
    pthread_mutex_unlock(&p->lock);
    if (running)
    {
        pthread_join(p->thread, NULL);
        (*env)->DeleteGlobalRef(env, p->self);
        p->self = NULL;
    }
}

JNIEXPORT jlong JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_create(JNIEnv *env, jobject thiz)
{
    struct player *p = calloc(1, sizeof *p);
    (*env)->GetJavaVM(env, &vm);
    pthread_mutex_init(&p->lock, NULL);
    p->fd = -1;
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_play(JNIEnv *env, jobject thiz,
    jstring server, jint port, jstring session, jint protocol, jint category)
{
    struct player *p = get(env, thiz);
    const char *c;
    if (p == NULL || server == NULL || session == NULL)
        return;
    stop_stream(env, p);
    c = (*env)->GetStringUTFChars(env, server, NULL);
    snprintf(p->server, sizeof p->server, "%s", c);
    (*env)->ReleaseStringUTFChars(env, server, c);
    c = (*env)->GetStringUTFChars(env, session, NULL);
    snprintf(p->session, sizeof p->session, "%s", c);
    (*env)->ReleaseStringUTFChars(env, session, c);
    p->port = port;
    p->paused = 0;
    p->frame_len = 0;
    p->self = (*env)->NewGlobalRef(env, thiz);
    p->notify = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "postNotify", "(I)V");
    p->running = 1;
    if (pthread_create(&p->thread, NULL, run, p) != 0)
    {
        p->running = 0;
        (*env)->DeleteGlobalRef(env, p->self);
        p->self = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_stop(JNIEnv *env, jobject thiz)
{
    struct player *p = get(env, thiz);
    if (p != NULL)
        stop_stream(env, p);
}

static void set_paused(JNIEnv *env, jobject thiz, int paused)
{
    struct player *p = get(env, thiz);
    if (p != NULL)
    {
        pthread_mutex_lock(&p->lock);
        p->paused = paused;
        pthread_mutex_unlock(&p->lock);
    }
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_pause(JNIEnv *env, jobject thiz)
{
    set_paused(env, thiz, 1);
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_resume(JNIEnv *env, jobject thiz)
{
    set_paused(env, thiz, 0);
}

/* There is no sound output: the flag is only kept. */
JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_mute(JNIEnv *env, jobject thiz, jboolean mute)
{
    struct player *p = get(env, thiz);
    if (p != NULL)
        p->muted = mute;
}

static void put16(unsigned char *b, int v)
{
    b[0] = v & 0xff;
    b[1] = (v >> 8) & 0xff;
}

static void put32(unsigned char *b, int v)
{
    put16(b, v);
    put16(b + 2, v >> 16);
}

/* A 64x48 24-bit BMP whose pixel bytes are the latest frame's bytes, repeated (black before any frame). */
JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_snatch(JNIEnv *env, jobject thiz,
    jstring path)
{
    struct player *p = get(env, thiz);
    unsigned char header[54], *pixels;
    size_t size = SNAP_W * SNAP_H * 3, i;
    const char *c;
    FILE *f;
    if (p == NULL || path == NULL)
        return;
    pixels = calloc(1, size);
    pthread_mutex_lock(&p->lock);
    for (i = 0; p->frame_len > 0 && i < size; i++)
        pixels[i] = p->frame[i % p->frame_len];
    pthread_mutex_unlock(&p->lock);
    memset(header, 0, sizeof header);
    header[0] = 'B';
    header[1] = 'M';
    put32(header + 2, sizeof header + size);
    put32(header + 10, sizeof header);
    put32(header + 14, 40);
    put32(header + 18, SNAP_W);
    put32(header + 22, SNAP_H);
    put16(header + 26, 1);
    put16(header + 28, 24);
    put32(header + 34, size);
    c = (*env)->GetStringUTFChars(env, path, NULL);
    if ((f = fopen(c, "wb")) != NULL)
    {
        fwrite(header, 1, sizeof header, f);
        fwrite(pixels, 1, size, f);
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, path, c);
    free(pixels);
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_startRecord(JNIEnv *env, jobject thiz,
    jstring path)
{
    struct player *p = get(env, thiz);
    const char *c;
    if (p == NULL || path == NULL)
        return;
    c = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&p->lock);
    if (p->record != NULL)
        fclose(p->record);
    p->record = fopen(c, "ab");
    pthread_mutex_unlock(&p->lock);
    (*env)->ReleaseStringUTFChars(env, path, c);
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_stopRecord(JNIEnv *env, jobject thiz)
{
    struct player *p = get(env, thiz);
    if (p == NULL)
        return;
    pthread_mutex_lock(&p->lock);
    if (p->record != NULL)
        fclose(p->record);
    p->record = NULL;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_destroy(JNIEnv *env, jobject thiz)
{
    struct player *p = get(env, thiz);
    if (p == NULL)
        return;
    (*env)->SetLongField(env, thiz, handle_field(env, thiz), 0);
    stop_stream(env, p);
    if (p->record != NULL)
        fclose(p->record);
    pthread_mutex_destroy(&p->lock);
    free(p);
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_initializeRenderer(JNIEnv *env, jobject thiz)
{
    struct player *p = get(env, thiz);
    if (p != NULL)
        p->gl_ready = 1;
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_setRendererViewport(JNIEnv *env,
    jobject thiz, jint width, jint height)
{
    struct player *p = get(env, thiz);
    if (p != NULL)
    {
        p->width = width;
        p->height = height;
    }
}

/* Takes the latest frame as drawn. */
JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_rendererRender(JNIEnv *env, jobject thiz)
{
    struct player *p = get(env, thiz);
    if (p != NULL && p->gl_ready)
    {
        pthread_mutex_lock(&p->lock);
        p->rendered = p->frames;
        pthread_mutex_unlock(&p->lock);
    }
}
