/*
 * Helpers shared by the native stand-ins (libvmpclient, libipcagent, libCallMyCloudViaJNI): the NativeException
 * they throw, the fields they read from Java objects by name, and a monotonic clock.
 */
#ifndef JNI_FIELDS_H
#define JNI_FIELDS_H

#include <jni.h>
#include <stdio.h>
#include <time.h>

/* Throws NativeException with the error code as its message, as the Java callers parse it. */
static inline void fail(JNIEnv *env, int code)
{
    char msg[16];
    snprintf(msg, sizeof msg, "%d", code);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "com/lanvitia/airimos/exception/NativeException"), msg);
}

/* Copies a Java string field (or "" when null) into buf. */
static inline void str_field(JNIEnv *env, jobject obj, const char *name, char *buf, size_t len)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
    jstring s = (*env)->GetObjectField(env, obj, f);
    buf[0] = 0;
    if (s != NULL)
    {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, len, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
}

static inline int int_field(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static inline int bool_field(JNIEnv *env, jobject obj, const char *name)
{
    return (*env)->GetBooleanField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Z"));
}

/* Seconds on a monotonic clock. */
static inline double now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

#endif
