/*
 * Stand-in for libmelrizo.so, the app's native key library (App's 20 native getters).
 * Returns fixed stand-in keys that the backend stand-in (stubs/server) accepts; testCrash() crashes the process.
 */
#include <jni.h>
#include <stddef.h>
#include <stdlib.h>

#define KEY(name, value) \
  JNIEXPORT jstring JNICALL Java_com_melrizo_player_App_##name(JNIEnv *env, jobject self) { \
    return (*env)->NewStringUTF(env, value); \
  }

KEY(accessKeyId, "stub-access-key-id")
KEY(secretAccessKey, "stub-secret-access-key")
KEY(secretAccessKeyWeb, "stub-secret-access-key-web")
KEY(accessKeyIdWeb, "stub-access-key-id-web")
KEY(accessKeyIdApiV5, "stub-access-key-id-v5")
KEY(secretAccessKeyApiV5, "stub-secret-access-key-v5")
KEY(appUrlKeyApiV5, "android")
KEY(aericastUrlKeyApiV5, "aericast")
KEY(secretAccessKeyPoP, "stub-secret-access-key-pop")
KEY(accessKeyIdPoP, "stub-access-key-id-pop")
KEY(secretAccessKeyMdm, "stub-secret-access-key-mdm")
KEY(accessKeyIdMdm, "stub-access-key-id-mdm")
KEY(secretKeyX96, "stub-secret-key-x96")
KEY(secretKeyX96Prod, "stub-secret-key-x96-prod")
KEY(provisioningKey, "MDEyMzQ1Njc4OWFiY2RlZjAxMjM0NTY3ODlhYmNkZWY=")
KEY(provisioningIv, "MDEyMzQ1Njc4OWFiY2RlZg==")
KEY(aesPassword, "stub-aes-password")
KEY(aesSalt, "stub-aes-salt")
KEY(aesIv, "0123456789abcdef")

/* "Test crash": a native crash, as the real library's test hook does. */
JNIEXPORT jstring JNICALL Java_com_melrizo_player_App_testCrash(JNIEnv *env, jobject self) {
  volatile int *volatile nowhere = NULL;   /* a write through a null pointer: the fault is raised in this frame */
  *nowhere = 1;
  abort();
  return NULL;
}
