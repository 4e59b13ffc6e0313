/*
 * Stand-in for libCallMyCloudViaJNI, the MyCloud STUN / T2U tunnel library behind
 * com.lanvitia.z00051.UniMyCloud.UniMyCloudJavaWrap. The tunnels (device serial, cloud user, ports on
 * 127.0.0.1) and the public address come from the Java class com.lanvitia.stubs.NativeDeviceStandIn.
 * A tunnel request is answered from a thread of its own through jniUniMyCloud_T2UTunnelConneted.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <ifaddrs.h>
#include <net/if.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#include "jni_fields.h"

#define STANDIN "com/lanvitia/stubs/NativeDeviceStandIn"

struct answer
{
    jclass wrap;
    char sn[128];
    char json[256];
};

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int started;
static int open_tunnels;

static void get_chars(JNIEnv *env, jstring s, char *buf, size_t len)
{
    buf[0] = 0;
    if (s != NULL)
    {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, len, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

static void *answer(void *arg)
{
    struct answer *a = arg;
    JNIEnv *env;
    jstring sn, json;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    sn = (*env)->NewStringUTF(env, a->sn);
    json = (*env)->NewStringUTF(env, a->json);
    (*env)->CallStaticIntMethod(env, a->wrap,
        (*env)->GetStaticMethodID(env, a->wrap, "jniUniMyCloud_T2UTunnelConneted", "(Ljava/lang/String;Ljava/lang/String;)I"),
        sn, json);
    if ((*env)->ExceptionCheck(env))
    {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteGlobalRef(env, a->wrap);
    free(a);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_lanvitia_z00051_UniMyCloud_UniMyCloudJavaWrap_jniUniMycloudStart(JNIEnv *env,
    jclass cls)
{
    char reply[64];
    pthread_mutex_lock(&lock);
    snprintf(reply, sizeof reply, started ? "{\"status\":\"running\"}" : "{\"status\":\"ok\"}");
    started = 1;
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, reply);
}

JNIEXPORT jstring JNICALL Java_com_lanvitia_z00051_UniMyCloud_UniMyCloudJavaWrap_jniUniMycloudStart2(JNIEnv *env,
    jclass cls)
{
    return Java_com_lanvitia_z00051_UniMyCloud_UniMyCloudJavaWrap_jniUniMycloudStart(env, cls);
}

/* Closes every open tunnel and stops the client. */
JNIEXPORT jstring JNICALL Java_com_lanvitia_z00051_UniMyCloud_UniMyCloudJavaWrap_jniQuitT2U(JNIEnv *env, jclass cls)
{
    char reply[64];
    pthread_mutex_lock(&lock);
    snprintf(reply, sizeof reply, "{\"status\":\"ok\",\"closed\":%d}", open_tunnels);
    open_tunnels = 0;
    started = 0;
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, reply);
}

/* The public address: the stand-in's sNatIp, else the host's first IPv4 address that is not loopback. */
JNIEXPORT jstring JNICALL Java_com_lanvitia_z00051_UniMyCloud_UniMyCloudJavaWrap_jniGetNatInfo(JNIEnv *env,
    jclass cls)
{
    char ip[64] = "", reply[128];
    jclass c = (*env)->FindClass(env, STANDIN);
    struct ifaddrs *ifs, *i;
    if (c == NULL)
    {
        (*env)->ExceptionClear(env);
    }
    else
    {
        jstring s = (*env)->GetStaticObjectField(env, c,
            (*env)->GetStaticFieldID(env, c, "sNatIp", "Ljava/lang/String;"));
        get_chars(env, s, ip, sizeof ip);
    }
    if (ip[0] == 0 && getifaddrs(&ifs) == 0)
    {
        for (i = ifs; i != NULL; i = i->ifa_next)
        {
            if (i->ifa_addr != NULL && i->ifa_addr->sa_family == AF_INET && !(i->ifa_flags & IFF_LOOPBACK))
            {
                inet_ntop(AF_INET, &((struct sockaddr_in *) i->ifa_addr)->sin_addr, ip, sizeof ip);
                break;
            }
        }
        freeifaddrs(ifs);
    }
    if (ip[0] == 0)
        snprintf(reply, sizeof reply, "NatType:Unknown");
    else
        snprintf(reply, sizeof reply, "NatType:FullCone PublicIp:%s", ip);
    return (*env)->NewStringUTF(env, reply);
}

/*
 * Opens a tunnel to the device with serial DeviceSN for the cloud user; the answer arrives later
 * through jniUniMyCloud_T2UTunnelConneted: {"status":"ok","HttpPort":..,"SdkMapPort":..,"MediaPort":..,
 * "TunnelMode":..}, or {"status":"fail","reason":..}.
 */
JNIEXPORT jstring JNICALL Java_com_lanvitia_z00051_UniMyCloud_UniMyCloudJavaWrap_jniUniMyCloud_1TryOpenT2UTennel(
    JNIEnv *env, jclass cls, jstring juser, jstring jpassword, jstring jsn, jstring jserver)
{
    char user[128], password[128], server[128], tuser[128], tpassword[128], mode[32];
    struct answer *a = calloc(1, sizeof *a);
    jclass c;
    jobject tunnel = NULL;
    pthread_t thread;
    get_chars(env, juser, user, sizeof user);
    get_chars(env, jpassword, password, sizeof password);
    get_chars(env, jsn, a->sn, sizeof a->sn);
    get_chars(env, jserver, server, sizeof server);
    c = (*env)->FindClass(env, STANDIN);
    if (c == NULL)
        (*env)->ExceptionClear(env);
    else
        tunnel = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "findTunnel",
            "(Ljava/lang/String;)Lcom/lanvitia/stubs/NativeDeviceStandIn$Tunnel;"), jsn);
    if (server[0] == 0)
    {
        snprintf(a->json, sizeof a->json, "{\"status\":\"fail\",\"reason\":\"no server\"}");
    }
    else if (tunnel == NULL)
    {
        snprintf(a->json, sizeof a->json, "{\"status\":\"fail\",\"reason\":\"device not found\"}");
    }
    else
    {
        str_field(env, tunnel, "mUser", tuser, sizeof tuser);
        str_field(env, tunnel, "mPassword", tpassword, sizeof tpassword);
        str_field(env, tunnel, "mMode", mode, sizeof mode);
        if (strcmp(user, tuser) != 0 || strcasecmp(password, tpassword) != 0)
        {
            snprintf(a->json, sizeof a->json, "{\"status\":\"fail\",\"reason\":\"unauthorized\"}");
        }
        else
        {
            snprintf(a->json, sizeof a->json,
                "{\"status\":\"ok\",\"HttpPort\":%d,\"SdkMapPort\":%d,\"MediaPort\":%d,\"TunnelMode\":\"%s\"}",
                int_field(env, tunnel, "mHttpPort"), int_field(env, tunnel, "mSdkMapPort"),
                int_field(env, tunnel, "mMediaPort"), mode);
            pthread_mutex_lock(&lock);
            open_tunnels++;
            pthread_mutex_unlock(&lock);
        }
    }
    (*env)->GetJavaVM(env, &vm);
    a->wrap = (*env)->NewGlobalRef(env, cls);
    pthread_create(&thread, NULL, answer, a);
    pthread_detach(thread);
    return (*env)->NewStringUTF(env, "{\"status\":\"connecting\"}");
}
