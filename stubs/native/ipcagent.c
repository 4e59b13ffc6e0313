/*
 * Stand-in for libipcagent, the SDK of the IPC cameras (device category 3) behind
 * com.lanvitia.imos.jni.IPCAgent. Devices come from the Java class
 * com.lanvitia.stubs.NativeDeviceStandIn; sessions and live tasks are kept here. A session's user
 * session is the device address; a watcher thread started by initiate() reports a logged-in device
 * that went offline (or was removed) through IPCAgent.notifyOffline(ip). Errors are thrown as
 * NativeException whose message is the decimal error code.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>

#include "jni_fields.h"

#define ERR_NETWORK 60000        /* no such device, or it is offline */
#define ERR_SESSION 60001        /* unknown or missing session */
#define ERR_AUTH 60010           /* wrong user or password */
#define ERR_NO_STREAM 60022      /* no stream with that index */
#define ERR_NO_TASK 60030        /* unknown play task */
#define ERR_NO_UPGRADE 60050     /* no firmware upgrade available */

#define STANDIN "com/lanvitia/stubs/NativeDeviceStandIn"
#define DEVICE "Lcom/lanvitia/stubs/NativeDeviceStandIn$Device;"
#define MAX_SESSIONS 64
#define MAX_TASKS 128

struct session
{
    int used;
    char ip[128];
    int port;
    /* firmware upgrade start (seconds), 0 = none */
    double upgrade;
};

struct task
{
    int used;
    char id[16];
    char ip[128];
};

static struct session sessions[MAX_SESSIONS];
static struct task tasks[MAX_TASKS];
static unsigned counter;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* set by initiate() for the watcher thread */
static JavaVM *vm;
static jclass standin, agent;
static pthread_t watcher;
static volatile int watching;

/* Port 0 matches any port. */
static jobject find_device(JNIEnv *env, const char *server, int port)
{
    jclass c = standin != NULL ? standin : (*env)->FindClass(env, STANDIN);
    jstring s;
    jobject dev;
    if (c == NULL)
    {
        /* no stand-in data on the class path: no devices */
        (*env)->ExceptionClear(env);
        return NULL;
    }
    s = (*env)->NewStringUTF(env, server);
    dev = (*env)->CallStaticObjectMethod(env, c,
        (*env)->GetStaticMethodID(env, c, "findDevice", "(Ljava/lang/String;I)" DEVICE), s, port);
    (*env)->DeleteLocalRef(env, s);
    return dev;
}

static struct session *get_session(JNIEnv *env, jobject jsession)
{
    char ip[128];
    int i;
    if (jsession == NULL)
    {
        fail(env, ERR_SESSION);
        return NULL;
    }
    str_field(env, jsession, "mUserSession", ip, sizeof ip);
    for (i = 0; i < MAX_SESSIONS; i++)
    {
        if (sessions[i].used && strcmp(sessions[i].ip, ip) == 0)
            return &sessions[i];
    }
    fail(env, ERR_SESSION);
    return NULL;
}

static jobject session_device(JNIEnv *env, struct session *s)
{
    jobject dev = find_device(env, s->ip, s->port);
    if (dev == NULL || !bool_field(env, dev, "mOnline"))
    {
        fail(env, ERR_NETWORK);
        return NULL;
    }
    return dev;
}

static void end_session(struct session *s)
{
    int i;
    for (i = 0; i < MAX_TASKS; i++)
    {
        if (tasks[i].used && strcmp(tasks[i].ip, s->ip) == 0)
            tasks[i].used = 0;
    }
    s->used = 0;
}

/* Every half second: a logged-in device that is gone or offline loses its session and is reported. */
static void *watch(void *arg)
{
    JNIEnv *env;
    char ip[128];
    int i;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    while (watching)
    {
        usleep(500000);
        for (i = 0; i < MAX_SESSIONS; i++)
        {
            jobject dev;
            int offline;
            pthread_mutex_lock(&lock);
            if (!sessions[i].used)
            {
                pthread_mutex_unlock(&lock);
                continue;
            }
            dev = find_device(env, sessions[i].ip, sessions[i].port);
            offline = dev == NULL || !bool_field(env, dev, "mOnline");
            if (dev != NULL)
                (*env)->DeleteLocalRef(env, dev);
            snprintf(ip, sizeof ip, "%s", sessions[i].ip);
            if (offline)
                end_session(&sessions[i]);
            pthread_mutex_unlock(&lock);
            if (offline)
            {
                jstring s = (*env)->NewStringUTF(env, ip);
                (*env)->CallStaticVoidMethod(env, agent,
                    (*env)->GetStaticMethodID(env, agent, "notifyOffline", "(Ljava/lang/String;)V"), s);
                if ((*env)->ExceptionCheck(env))
                {
                    (*env)->ExceptionDescribe(env);
                    (*env)->ExceptionClear(env);
                }
                (*env)->DeleteLocalRef(env, s);
            }
        }
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_IPCAgent_initiate(JNIEnv *env, jclass cls)
{
    jclass c;
    if (watching)
        return;
    (*env)->GetJavaVM(env, &vm);
    agent = (*env)->NewGlobalRef(env, cls);
    c = (*env)->FindClass(env, STANDIN);
    if (c == NULL)
        (*env)->ExceptionClear(env);
    else
        standin = (*env)->NewGlobalRef(env, c);
    watching = 1;
    pthread_create(&watcher, NULL, watch, NULL);
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_IPCAgent_cleanup(JNIEnv *env, jclass cls)
{
    int i;
    if (watching)
    {
        watching = 0;
        pthread_join(watcher, NULL);
    }
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_SESSIONS; i++)
    {
        if (sessions[i].used)
            end_session(&sessions[i]);
    }
    pthread_mutex_unlock(&lock);
}

/*
 * port 0 = the device's own port; a user "DDNS<user>" is a login through the cloud's mapped port,
 * which then has to match.
 */
JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_IPCAgent_login(JNIEnv *env, jclass cls, jstring jip, jint port,
    jobject bean)
{
    char ip[128], user[64], password[96], devUser[64], devPassword[96];
    const char *c, *name;
    jobject dev, result = NULL;
    jclass sc;
    int i, free_slot = -1, mediaPort;
    if (jip == NULL || bean == NULL)
    {
        fail(env, ERR_NETWORK);
        return NULL;
    }
    c = (*env)->GetStringUTFChars(env, jip, NULL);
    snprintf(ip, sizeof ip, "%s", c);
    (*env)->ReleaseStringUTFChars(env, jip, c);
    dev = find_device(env, ip, port);
    if (dev == NULL || !bool_field(env, dev, "mOnline"))
    {
        fail(env, ERR_NETWORK);
        return NULL;
    }
    str_field(env, bean, "mUser", user, sizeof user);
    str_field(env, bean, "mPassword", password, sizeof password);
    str_field(env, dev, "mUser", devUser, sizeof devUser);
    str_field(env, dev, "mPassword", devPassword, sizeof devPassword);
    name = (port != 0 && strncmp(user, "DDNS", 4) == 0) ? user + 4 : user;
    if (strcmp(name, devUser) != 0 || strcmp(password, devPassword) != 0)
    {
        fail(env, ERR_AUTH);
        return NULL;
    }
    mediaPort = int_field(env, dev, "mMediaPort");
    pthread_mutex_lock(&lock);
    /* one session per device address: a second login takes it over */
    for (i = 0; i < MAX_SESSIONS; i++)
    {
        if (sessions[i].used && strcmp(sessions[i].ip, ip) == 0)
            break;
        if (!sessions[i].used && free_slot < 0)
            free_slot = i;
    }
    if (i == MAX_SESSIONS)
        i = free_slot;
    if (i < 0)
    {
        fail(env, ERR_NETWORK);
    }
    else
    {
        sessions[i].used = 1;
        snprintf(sessions[i].ip, sizeof sessions[i].ip, "%s", ip);
        sessions[i].port = int_field(env, dev, "mPort");
        sessions[i].upgrade = 0;
        sc = (*env)->FindClass(env, "com/lanvitia/airimos/bean/AirimosSession");
        result = (*env)->NewObject(env, sc, (*env)->GetMethodID(env, sc, "<init>", "(Ljava/lang/String;III)V"),
            (*env)->NewStringUTF(env, ip), sessions[i].port, mediaPort, mediaPort);
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_IPCAgent_logout(JNIEnv *env, jclass cls, jobject jsession)
{
    struct session *s;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) != NULL)
        end_session(s);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_IPCAgent_startLive(JNIEnv *env, jclass cls, jobject jsession,
    jobject bean)
{
    char server[128], session[200];
    struct session *s;
    jobject dev, result = NULL;
    jclass c;
    int i, stream;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) == NULL || (dev = session_device(env, s)) == NULL)
        goto out;
    stream = int_field(env, bean, "mStreamIndex");
    if (stream < 0 || stream >= int_field(env, dev, "mStreams"))
    {
        fail(env, ERR_NO_STREAM);
        goto out;
    }
    for (i = 0; i < MAX_TASKS && tasks[i].used; i++)
        ;
    if (i == MAX_TASKS)
    {
        fail(env, ERR_NETWORK);
        goto out;
    }
    tasks[i].used = 1;
    snprintf(tasks[i].id, sizeof tasks[i].id, "%u", ++counter);
    snprintf(tasks[i].ip, sizeof tasks[i].ip, "%s", s->ip);
    snprintf(session, sizeof session, "ipc/live/%s/%d/%s", s->ip, stream, tasks[i].id);
    str_field(env, dev, "mMediaServer", server, sizeof server);
    c = (*env)->FindClass(env, "com/lanvitia/airimos/bean/PlayTaskInfo");
    result = (*env)->NewObject(env, c,
        (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V"),
        (*env)->NewStringUTF(env, tasks[i].id), (*env)->NewStringUTF(env, session),
        (*env)->NewStringUTF(env, server), int_field(env, dev, "mMediaPort"));
out:
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_IPCAgent_stopLive(JNIEnv *env, jclass cls, jobject jsession,
    jobject jtask)
{
    char id[16];
    struct session *s;
    int i;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) == NULL)
        goto out;
    if (jtask != NULL)
    {
        str_field(env, jtask, "mPlayTaskId", id, sizeof id);
        for (i = 0; i < MAX_TASKS; i++)
        {
            if (tasks[i].used && strcmp(tasks[i].id, id) == 0 && strcmp(tasks[i].ip, s->ip) == 0)
            {
                tasks[i].used = 0;
                goto out;
            }
        }
    }
    fail(env, ERR_NO_TASK);
out:
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_IPCAgent_ptzCommand(JNIEnv *env, jclass cls, jobject jsession,
    jobject bean)
{
    char code[128], ptz[200];
    struct session *s;
    jobject dev;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) != NULL && (dev = session_device(env, s)) != NULL)
    {
        str_field(env, bean, "mCameraCode", code, sizeof code);
        snprintf(ptz, sizeof ptz, "%s %d %d %d", code, int_field(env, bean, "mDirection"),
            int_field(env, bean, "mSpeed1"), int_field(env, bean, "mSpeed2"));
        (*env)->SetObjectField(env, dev,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, dev), "mLastPtz", "Ljava/lang/String;"),
            (*env)->NewStringUTF(env, ptz));
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_imos_jni_IPCAgent_checkUpgrade(JNIEnv *env, jclass cls,
    jobject jsession, jobject isLocalDiy)
{
    struct session *s;
    jobject dev, result = NULL;
    jclass c;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) != NULL && (dev = session_device(env, s)) != NULL)
    {
        c = (*env)->FindClass(env, "java/lang/Boolean");
        result = (*env)->CallStaticObjectMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "valueOf", "(Z)Ljava/lang/Boolean;"),
            (jboolean) (bool_field(env, dev, "mUpgradable") && s->upgrade == 0));
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_lanvitia_imos_jni_IPCAgent_startUpgrade(JNIEnv *env, jclass cls, jobject jsession)
{
    struct session *s;
    jobject dev;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) != NULL && (dev = session_device(env, s)) != NULL)
    {
        if (bool_field(env, dev, "mUpgradable"))
            s->upgrade = now();
        else
            fail(env, ERR_NO_UPGRADE);
    }
    pthread_mutex_unlock(&lock);
}

/* 10 % a second after startUpgrade, 100 when done (the device then has no upgrade left). */
JNIEXPORT jint JNICALL Java_com_lanvitia_imos_jni_IPCAgent_getUpgradeProgress(JNIEnv *env, jclass cls,
    jobject jsession)
{
    struct session *s;
    jobject dev;
    int progress = 0;
    pthread_mutex_lock(&lock);
    if ((s = get_session(env, jsession)) != NULL && s->upgrade > 0)
    {
        progress = (int) ((now() - s->upgrade) * 10);
        if (progress >= 100)
        {
            progress = 100;
            if ((dev = find_device(env, s->ip, s->port)) != NULL)
                (*env)->SetBooleanField(env, dev,
                    (*env)->GetFieldID(env, (*env)->GetObjectClass(env, dev), "mUpgradable", "Z"), JNI_FALSE);
        }
    }
    pthread_mutex_unlock(&lock);
    return progress;
}
