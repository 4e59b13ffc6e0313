/*
 * Stand-in for libvmpclient, the client library of the VMP server (device category 2) behind
 * com.lanvitia.imos.jni.VMPClient. Devices, cameras and recordings come from the Java class
 * com.lanvitia.stubs.NativeDeviceStandIn; sessions and play tasks are kept here. Errors are thrown
 * as NativeException whose message is the decimal error code.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#include "jni_fields.h"

#define ERR_NETWORK 60000        /* no such device, or it is offline */
#define ERR_SESSION 60001        /* unknown or missing session */
#define ERR_AUTH 60010           /* wrong user or password */
#define ERR_NO_CAMERA 60020      /* unknown camera */
#define ERR_CAMERA_OFFLINE 60021
#define ERR_NO_STREAM 60022      /* the camera has no stream with that index */
#define ERR_NO_TASK 60030        /* unknown play task */
#define ERR_NOT_PTZ 60040        /* the camera cannot do PTZ */
#define ERR_NO_RECORD 60051      /* no such recording */

#define STANDIN "com/lanvitia/stubs/NativeDeviceStandIn"
#define DEVICE "Lcom/lanvitia/stubs/NativeDeviceStandIn$Device;"
#define MAX_SESSIONS 64
#define MAX_TASKS 256

struct session
{
    int used;
    char token[96];
    char server[128];
    int port;
};

struct task
{
    int used;
    int live;
    char id[16];
    char token[96];
    char camera[128];
    /* replay: the recording's range and the position at 'since' */
    time_t begin, end;
    double pos, since;
    int speed, paused;
};

static struct session sessions[MAX_SESSIONS];
static struct task tasks[MAX_TASKS];
static unsigned counter;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jobject list_field(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetObjectField(env, obj,
        (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/util/List;"));
}

static int list_size(JNIEnv *env, jobject list)
{
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, c, "size", "()I"));
}

static jobject list_get(JNIEnv *env, jobject list, int i)
{
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, c, "get", "(I)Ljava/lang/Object;"), i);
}

static jobject find_device(JNIEnv *env, const char *server, int port)
{
    jclass c = (*env)->FindClass(env, STANDIN);
    jmethodID m;
    if (c == NULL)
    {
        /* no stand-in data on the class path: no devices */
        (*env)->ExceptionClear(env);
        return NULL;
    }
    m = (*env)->GetStaticMethodID(env, c, "findDevice", "(Ljava/lang/String;I)" DEVICE);
    return (*env)->CallStaticObjectMethod(env, c, m, (*env)->NewStringUTF(env, server), port);
}

static jobject find_camera(JNIEnv *env, jobject device, const char *code)
{
    jobject cams = list_field(env, device, "mCameras");
    int i, n = list_size(env, cams);
    char buf[128];
    for (i = 0; i < n; i++)
    {
        jobject cam = list_get(env, cams, i);
        str_field(env, cam, "mCode", buf, sizeof buf);
        if (strcmp(buf, code) == 0)
            return cam;
        (*env)->DeleteLocalRef(env, cam);
    }
    return NULL;
}

/* Looks up the session of a Java AirimosSession; throws and returns NULL when unknown. */
static struct session *get_session(JNIEnv *env, jobject jsession)
{
    char token[96];
    int i;
    if (jsession == NULL)
    {
        fail(env, ERR_SESSION);
        return NULL;
    }
    str_field(env, jsession, "mUserSession", token, sizeof token);
    for (i = 0; i < MAX_SESSIONS; i++)
    {
        if (sessions[i].used && strcmp(sessions[i].token, token) == 0)
            return &sessions[i];
    }
    fail(env, ERR_SESSION);
    return NULL;
}

/* The session's device, online; throws and returns NULL otherwise. */
static jobject session_device(JNIEnv *env, struct session *s)
{
    jobject dev = find_device(env, s->server, s->port);
    if (dev == NULL || !bool_field(env, dev, "mOnline"))
    {
        fail(env, ERR_NETWORK);
        return NULL;
    }
    return dev;
}

/* An online camera of the device; throws and returns NULL otherwise. */
static jobject online_camera(JNIEnv *env, jobject dev, const char *code)
{
    jobject cam = find_camera(env, dev, code);
    if (cam == NULL)
    {
        fail(env, ERR_NO_CAMERA);
        return NULL;
    }
    if (!bool_field(env, cam, "mOnline"))
    {
        fail(env, ERR_CAMERA_OFFLINE);
        return NULL;
    }
    return cam;
}

static struct task *get_task(JNIEnv *env, struct session *s, jobject jtask)
{
    char id[16];
    int i;
    if (jtask != NULL)
    {
        str_field(env, jtask, "mPlayTaskId", id, sizeof id);
        for (i = 0; i < MAX_TASKS; i++)
        {
            if (tasks[i].used && strcmp(tasks[i].id, id) == 0 && strcmp(tasks[i].token, s->token) == 0)
                return &tasks[i];
        }
    }
    fail(env, ERR_NO_TASK);
    return NULL;
}

static struct task *new_task(struct session *s, int live, const char *camera)
{
    int i;
    for (i = 0; i < MAX_TASKS; i++)
    {
        if (!tasks[i].used)
        {
            memset(&tasks[i], 0, sizeof tasks[i]);
            tasks[i].used = 1;
            tasks[i].live = live;
            snprintf(tasks[i].id, sizeof tasks[i].id, "%u", ++counter);
            snprintf(tasks[i].token, sizeof tasks[i].token, "%s", s->token);
            snprintf(tasks[i].camera, sizeof tasks[i].camera, "%s", camera);
            return &tasks[i];
        }
    }
    return NULL;
}

/* PlayTaskInfo(taskId, playSession, mediaServer, mediaPort) with the device's media address. */
static jobject task_info(JNIEnv *env, struct task *t, jobject dev, const char *session)
{
    char server[128];
    jclass c = (*env)->FindClass(env, "com/lanvitia/airimos/bean/PlayTaskInfo");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V");
    str_field(env, dev, "mMediaServer", server, sizeof server);
    return (*env)->NewObject(env, c, ctor, (*env)->NewStringUTF(env, t->id), (*env)->NewStringUTF(env, session),
        (*env)->NewStringUTF(env, server), int_field(env, dev, "mMediaPort"));
}

static int parse_time(const char *s, time_t *out)
{
    struct tm tm;
    memset(&tm, 0, sizeof tm);
    if (sscanf(s, "%d-%d-%d %d:%d:%d", &tm.tm_year, &tm.tm_mon, &tm.tm_mday, &tm.tm_hour, &tm.tm_min,
            &tm.tm_sec) != 6)
        return 0;
    tm.tm_year -= 1900;
    tm.tm_mon -= 1;
    *out = timegm(&tm);
    return 1;
}

static void format_time(time_t t, char *buf, size_t len)
{
    struct tm tm;
    gmtime_r(&t, &tm);
    strftime(buf, len, "%Y-%m-%d %H:%M:%S", &tm);
}

/* Replay rate of a ReplayStatus speed code: 0-4 backward 16x..1x, 5-8 1/2, 1/4 back and forward, 9 normal, 10-13 2x..16x. */
static double rate(int speed)
{
    static const double rates[] = { -16, -8, -4, -2, -1, -0.5, -0.25, 0.25, 0.5, 1, 2, 4, 8, 16 };
    return (speed >= 0 && speed <= 13) ? rates[speed] : 1;
}

/* The replay position now, kept inside the recording. */
static double position(struct task *t)
{
    double p = t->pos + (t->paused ? 0 : rate(t->speed) * (now() - t->since));
    if (p < t->begin)
        p = t->begin;
    if (p > t->end)
        p = t->end;
    return p;
}

static void drop_tasks(const char *token)
{
    int i;
    for (i = 0; i < MAX_TASKS; i++)
    {
        if (tasks[i].used && strcmp(tasks[i].token, token) == 0)
            tasks[i].used = 0;
    }
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_VMPClient_login(JNIEnv *env, jclass cls, jstring jip, jint port,
    jobject bean)
{
    char user[64], password[96], devUser[64], devPassword[96];
    const char *ip;
    jobject dev, session;
    jclass c;
    int i;
    if (jip == NULL || bean == NULL)
    {
        fail(env, ERR_NETWORK);
        return NULL;
    }
    ip = (*env)->GetStringUTFChars(env, jip, NULL);
    dev = find_device(env, ip, port);
    if (dev == NULL || !bool_field(env, dev, "mOnline"))
    {
        (*env)->ReleaseStringUTFChars(env, jip, ip);
        fail(env, ERR_NETWORK);
        return NULL;
    }
    str_field(env, bean, "mUser", user, sizeof user);
    str_field(env, bean, "mPassword", password, sizeof password);
    str_field(env, dev, "mUser", devUser, sizeof devUser);
    str_field(env, dev, "mPassword", devPassword, sizeof devPassword);
    if (strcmp(user, devUser) != 0 || strcasecmp(password, devPassword) != 0)
    {
        (*env)->ReleaseStringUTFChars(env, jip, ip);
        fail(env, ERR_AUTH);
        return NULL;
    }
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_SESSIONS && sessions[i].used; i++)
        ;
    if (i == MAX_SESSIONS)
    {
        pthread_mutex_unlock(&lock);
        (*env)->ReleaseStringUTFChars(env, jip, ip);
        fail(env, ERR_NETWORK);
        return NULL;
    }
    sessions[i].used = 1;
    snprintf(sessions[i].token, sizeof sessions[i].token, "vmp-%u-%s@%s:%d", ++counter, user, ip, port);
    snprintf(sessions[i].server, sizeof sessions[i].server, "%s", ip);
    sessions[i].port = port;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jip, ip);

    c = (*env)->FindClass(env, "com/lanvitia/airimos/bean/AirimosSession");
    session = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;III)V"),
        (*env)->NewStringUTF(env, sessions[i].token), port, int_field(env, dev, "mMediaPort"),
        int_field(env, dev, "mMediaPort"));
    return session;
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_VMPClient_logout(JNIEnv *env, jclass cls, jobject jsession)
{
    struct session *s;
    pthread_mutex_lock(&lock);
    s = get_session(env, jsession);
    if (s != NULL)
    {
        drop_tasks(s->token);
        s->used = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_VMPClient_keepalive(JNIEnv *env, jclass cls, jobject jsession)
{
    struct session *s;
    pthread_mutex_lock(&lock);
    s = get_session(env, jsession);
    if (s != NULL && session_device(env, s) == NULL)
    {
        /* the device is gone: its session ends */
        drop_tasks(s->token);
        s->used = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_VMPClient_startLive(JNIEnv *env, jclass cls, jobject jsession,
    jobject bean)
{
    char code[128], session[320];
    struct session *s;
    struct task *t;
    jobject dev, result = NULL;
    int stream;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) == NULL || (dev = session_device(env, s)) == NULL)
        goto out;
    str_field(env, bean, "mResCode", code, sizeof code);
    stream = int_field(env, bean, "mStreamIndex");
    if (online_camera(env, dev, code) == NULL)
        goto out;
    if (stream < 1 || stream > int_field(env, dev, "mStreams"))
    {
        fail(env, ERR_NO_STREAM);
        goto out;
    }
    if ((t = new_task(s, 1, code)) == NULL)
    {
        fail(env, ERR_NETWORK);
        goto out;
    }
    snprintf(session, sizeof session, "vmp/live/%s/%d/%s", code, stream, t->id);
    result = task_info(env, t, dev, session);
out:
    pthread_mutex_unlock(&lock);
    return result;
}

static void stop_task(JNIEnv *env, jobject jsession, jobject jtask, int live)
{
    struct session *s;
    struct task *t;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) != NULL && (t = get_task(env, s, jtask)) != NULL)
    {
        if (t->live == live)
            t->used = 0;
        else
            fail(env, ERR_NO_TASK);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_VMPClient_stopLive(JNIEnv *env, jclass cls, jobject jsession,
    jobject jtask)
{
    stop_task(env, jsession, jtask, 1);
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_VMPClient_ptzCommand(JNIEnv *env, jclass cls, jobject jsession,
    jobject bean)
{
    char code[128], ptz[200];
    struct session *s;
    jobject dev, cam;
    int type;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) == NULL || (dev = session_device(env, s)) == NULL)
        goto out;
    str_field(env, bean, "mCameraCode", code, sizeof code);
    if ((cam = online_camera(env, dev, code)) == NULL)
        goto out;
    type = int_field(env, cam, "mType");
    if (type != 2 && type != 4 && type != 5)
    {
        fail(env, ERR_NOT_PTZ);
        goto out;
    }
    snprintf(ptz, sizeof ptz, "%s %d %d %d", code, int_field(env, bean, "mDirection"), int_field(env, bean, "mSpeed1"),
        int_field(env, bean, "mSpeed2"));
    (*env)->SetObjectField(env, dev,
        (*env)->GetFieldID(env, (*env)->GetObjectClass(env, dev), "mLastPtz", "Ljava/lang/String;"),
        (*env)->NewStringUTF(env, ptz));
out:
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_VMPClient_queryResource(JNIEnv *env, jclass cls,
    jobject jsession)
{
    char code[128], name[256];
    struct session *s;
    jobject dev, cams, list = NULL;
    jclass listClass, resClass;
    jmethodID add, ctor;
    int i, n;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) == NULL || (dev = session_device(env, s)) == NULL)
        goto out;
    listClass = (*env)->FindClass(env, "java/util/ArrayList");
    list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
    add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    resClass = (*env)->FindClass(env, "com/lanvitia/airimos/bean/ResourceInfo");
    ctor = (*env)->GetMethodID(env, resClass, "<init>", "(Ljava/lang/String;Ljava/lang/String;IIZZ)V");
    cams = list_field(env, dev, "mCameras");
    n = list_size(env, cams);
    for (i = 0; i < n; i++)
    {
        jobject cam = list_get(env, cams, i);
        str_field(env, cam, "mCode", code, sizeof code);
        str_field(env, cam, "mName", name, sizeof name);
        /* 1001 = camera (ResourceInfo.ResType.CAMERA) */
        (*env)->CallBooleanMethod(env, list, add, (*env)->NewObject(env, resClass, ctor,
            (*env)->NewStringUTF(env, code), (*env)->NewStringUTF(env, name), 1001, int_field(env, cam, "mType"),
            bool_field(env, cam, "mOnline"), JNI_FALSE));
    }
out:
    pthread_mutex_unlock(&lock);
    return list;
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_VMPClient_queryReplay(JNIEnv *env, jclass cls,
    jobject jsession, jobject bean)
{
    char code[128], from[32], to[32], buf[256], begin[32], end[32];
    struct session *s;
    jobject dev, recs, list = NULL;
    jclass listClass, recClass;
    jmethodID add, ctor;
    time_t qb, qe, rb, re;
    int i, n;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) == NULL || (dev = session_device(env, s)) == NULL)
        goto out;
    str_field(env, bean, "mCameraCode", code, sizeof code);
    str_field(env, bean, "mBeginTime", from, sizeof from);
    str_field(env, bean, "mEndTime", to, sizeof to);
    if (find_camera(env, dev, code) == NULL)
    {
        fail(env, ERR_NO_CAMERA);
        goto out;
    }
    if (!parse_time(from, &qb) || !parse_time(to, &qe))
    {
        fail(env, ERR_NO_RECORD);
        goto out;
    }
    listClass = (*env)->FindClass(env, "java/util/ArrayList");
    list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
    add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    recClass = (*env)->FindClass(env, "com/lanvitia/airimos/bean/RecordInfo");
    ctor = (*env)->GetMethodID(env, recClass, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    recs = list_field(env, dev, "mRecords");
    n = list_size(env, recs);
    for (i = 0; i < n; i++)
    {
        jobject rec = list_get(env, recs, i);
        str_field(env, rec, "mCameraCode", buf, sizeof buf);
        if (strcmp(buf, code) != 0)
            continue;
        str_field(env, rec, "mBeginTime", begin, sizeof begin);
        str_field(env, rec, "mEndTime", end, sizeof end);
        /* recordings that overlap the asked range */
        if (!parse_time(begin, &rb) || !parse_time(end, &re) || re < qb || rb > qe)
            continue;
        str_field(env, rec, "mFileName", buf, sizeof buf);
        (*env)->CallBooleanMethod(env, list, add, (*env)->NewObject(env, recClass, ctor,
            (*env)->NewStringUTF(env, begin), (*env)->NewStringUTF(env, end), (*env)->NewStringUTF(env, buf)));
    }
out:
    pthread_mutex_unlock(&lock);
    return list;
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_VMPClient_openVod(JNIEnv *env, jclass cls, jobject jsession,
    jobject bean)
{
    char code[128], file[128], buf[128], begin[32], end[32], session[320];
    struct session *s;
    struct task *t;
    jobject dev, recs, result = NULL;
    int i, n;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) == NULL || (dev = session_device(env, s)) == NULL)
        goto out;
    str_field(env, bean, "mResCode", code, sizeof code);
    str_field(env, bean, "mFileName", file, sizeof file);
    if (online_camera(env, dev, code) == NULL)
        goto out;
    recs = list_field(env, dev, "mRecords");
    n = list_size(env, recs);
    for (i = 0; i < n; i++)
    {
        jobject rec = list_get(env, recs, i);
        str_field(env, rec, "mCameraCode", buf, sizeof buf);
        if (strcmp(buf, code) != 0)
            continue;
        str_field(env, rec, "mFileName", buf, sizeof buf);
        if (strcmp(buf, file) == 0)
            break;
    }
    if (i == n)
    {
        fail(env, ERR_NO_RECORD);
        goto out;
    }
    if ((t = new_task(s, 0, code)) == NULL)
    {
        fail(env, ERR_NETWORK);
        goto out;
    }
    {
        jobject rec = list_get(env, recs, i);
        str_field(env, rec, "mBeginTime", begin, sizeof begin);
        str_field(env, rec, "mEndTime", end, sizeof end);
        parse_time(begin, &t->begin);
        parse_time(end, &t->end);
    }
    /* opened at the start of the recording, paused until playVod */
    t->pos = t->begin;
    t->since = now();
    t->speed = 9;
    t->paused = 1;
    snprintf(session, sizeof session, "vmp/vod/%s/%s/%s", code, file, t->id);
    result = task_info(env, t, dev, session);
out:
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_VMPClient_getPlayStatus(JNIEnv *env, jclass cls,
    jobject jsession, jobject jtask)
{
    char when[32];
    struct session *s;
    struct task *t;
    jclass c;
    jobject result = NULL;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) != NULL && (t = get_task(env, s, jtask)) != NULL)
    {
        format_time((time_t) position(t), when, sizeof when);
        c = (*env)->FindClass(env, "com/lanvitia/airimos/vmp/bean/ReplayStatusBean");
        result = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;I)V"),
            (*env)->NewStringUTF(env, when), t->paused ? 100 : t->speed);
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_VMPClient_playVod(JNIEnv *env, jclass cls, jobject jsession,
    jobject jtask, jobject bean)
{
    char when[32];
    struct session *s;
    struct task *t;
    time_t at;
    int status, has_time;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) == NULL || (t = get_task(env, s, jtask)) == NULL)
        goto out;
    str_field(env, bean, "mPlayTime", when, sizeof when);
    status = int_field(env, bean, "mStatus");
    has_time = parse_time(when, &at);
    /* the position so far becomes the new starting point */
    t->pos = position(t);
    t->since = now();
    if (status == 100)
    {
        t->paused = 1;
    }
    else if (status == 101)
    {
        t->paused = 0;
    }
    else if (status == 104)
    {
        if (!has_time || at < t->begin || at > t->end)
        {
            fail(env, ERR_NO_RECORD);
            goto out;
        }
        t->pos = at;
    }
    else if (status >= 0 && status <= 13)
    {
        t->speed = status;
        t->paused = 0;
        if (has_time && at >= t->begin && at <= t->end)
            t->pos = at;
    }
out:
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_VMPClient_stopVod(JNIEnv *env, jclass cls, jobject jsession,
    jobject jtask)
{
    stop_task(env, jsession, jtask, 0);
}
