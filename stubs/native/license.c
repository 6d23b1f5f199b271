/*
 * Part of the stand-in for the native recognition engine (libBlinkIDVerify), which these machines do not have: the
 * licence token of com.microblink.core.license (LicenseManager's and LicenseToken's external funs). The stand-in cannot
 * verify a licence key nor a server's signature, so no key is ever valid: an empty or malformed key gives an Invalid
 * token with its error, any other key a token that requires server permission, and a submitted server permission is
 * always refused with an issue. One token per process, as LicenseManager.nativeGetLicenseTokenPointer implies.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

/* LicenseState ordinals */
enum { STATE_INVALID = 0, STATE_REQUIRES_SERVER_PERMISSION = 1 };
/* LicenseToken.Issue ordinals */
enum { ISSUE_PAYLOAD_CORRUPTED = 1, ISSUE_SIGNATURE_VERIFICATION_FAILED = 2, ISSUE_INCORRECT_TOKEN_STATE = 3 };
/* Product ordinal of DocumentVerification, the product this library is built for */
#define PRODUCT_DOCUMENT_VERIFICATION 5

typedef struct {
    int state;
    char error[96];
    char licensee[256];
    char package_name[256];
    char license_id[17];
    int key_version;
} licence_token;

static licence_token token;

#define TOKEN(ptr) ((licence_token *) (intptr_t) (ptr))

static void copy_string(JNIEnv *env, jstring text, char *out, size_t size) {
    out[0] = 0;
    if (text == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

static int base64_value(char c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;
    return -1;
}

/* A key is Base64 text; returns its first decoded byte, or -1 when the text is not Base64. */
static int first_decoded_byte(const char *key, size_t length) {
    size_t padding = 0;
    if (length % 4 != 0) return -1;
    while (padding < 2 && padding < length && key[length - 1 - padding] == '=') padding++;
    for (size_t i = 0; i < length - padding; i++) {
        if (base64_value(key[i]) < 0) return -1;
    }
    if (length - padding < 2) return -1;
    return (base64_value(key[0]) << 2) | (base64_value(key[1]) >> 4);
}

static jlong initialize(JNIEnv *env, jobject context, jstring license_key, jstring licensee) {
    const char *key = (*env)->GetStringUTFChars(env, license_key, NULL);
    size_t length = strlen(key);
    int first_byte = first_decoded_byte(key, length);
    uint64_t hash = 14695981039346656037ULL; /* FNV-1a of the key names the licence */
    for (size_t i = 0; i < length; i++) hash = (hash ^ (unsigned char) key[i]) * 1099511628211ULL;
    (*env)->ReleaseStringUTFChars(env, license_key, key);

    jclass context_class = (*env)->GetObjectClass(env, context);
    jmethodID get_package_name = (*env)->GetMethodID(env, context_class, "getPackageName", "()Ljava/lang/String;");
    jstring package_name = (jstring) (*env)->CallObjectMethod(env, context, get_package_name);

    memset(&token, 0, sizeof token);
    copy_string(env, package_name, token.package_name, sizeof token.package_name);
    copy_string(env, licensee != NULL ? licensee : package_name, token.licensee, sizeof token.licensee);
    if (length == 0) {
        token.state = STATE_INVALID;
        snprintf(token.error, sizeof token.error, "License key is empty");
    } else if (first_byte < 0) {
        token.state = STATE_INVALID;
        snprintf(token.error, sizeof token.error, "License key is malformed: it is not Base64 text");
    } else {
        token.state = STATE_REQUIRES_SERVER_PERMISSION;
        token.key_version = first_byte;
        snprintf(token.license_id, sizeof token.license_id, "%016llx", (unsigned long long) hash);
    }
    return (jlong) (intptr_t) &token;
}

/* LicenseManager */

JNIEXPORT jlong JNICALL Java_com_microblink_core_license_LicenseManager_nativeInitializeWithLicenseeReturnTokenPointer_00024id_1sdks(
        JNIEnv *env, jobject thiz, jobject context, jstring license_key, jstring licensee) {
    return initialize(env, context, license_key, licensee);
}

JNIEXPORT jlong JNICALL Java_com_microblink_core_license_LicenseManager_nativeInitializeReturnTokenPointer_00024id_1sdks(
        JNIEnv *env, jobject thiz, jobject context, jstring license_key) {
    return initialize(env, context, license_key, NULL);
}

/* Returns -1 for an accepted permission, else the Issue ordinal; the stand-in accepts none. */
JNIEXPORT jint JNICALL Java_com_microblink_core_license_LicenseManager_nativeSubmitServerPermission(
        JNIEnv *env, jobject thiz, jstring response) {
    if (token.state != STATE_REQUIRES_SERVER_PERMISSION) return ISSUE_INCORRECT_TOKEN_STATE;
    const char *text = (*env)->GetStringUTFChars(env, response, NULL);
    const char *start = text + strspn(text, " \t\r\n");
    int is_object = *start == '{';
    (*env)->ReleaseStringUTFChars(env, response, text);
    return is_object ? ISSUE_SIGNATURE_VERIFICATION_FAILED : ISSUE_PAYLOAD_CORRUPTED;
}

JNIEXPORT jlong JNICALL Java_com_microblink_core_license_LicenseManager_nativeGetLicenseTokenPointer(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) &token;
}

JNIEXPORT jint JNICALL Java_com_microblink_core_license_LicenseManager_nativeGetLicenseTokenState(JNIEnv *env, jobject thiz) {
    return token.state;
}

/* LicenseToken.Companion */

#define TOKEN_FUN(type, name) JNIEXPORT type JNICALL Java_com_microblink_core_license_LicenseToken_00024Companion_##name

TOKEN_FUN(jstring, nativeGetLicensee)(JNIEnv *env, jobject thiz, jlong ptr) {
    return (*env)->NewStringUTF(env, TOKEN(ptr)->licensee);
}

TOKEN_FUN(jstring, nativeGetPlatform)(JNIEnv *env, jobject thiz, jlong ptr) {
    return (*env)->NewStringUTF(env, "Android");
}

TOKEN_FUN(jstring, nativeGetLicenseId)(JNIEnv *env, jobject thiz, jlong ptr) {
    return (*env)->NewStringUTF(env, TOKEN(ptr)->license_id);
}

/* The licence is bound to the application that initialized it. */
TOKEN_FUN(jobjectArray, nativeGetApplicationIds)(JNIEnv *env, jobject thiz, jlong ptr) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jobjectArray ids = (*env)->NewObjectArray(env, 1, string_class, NULL);
    (*env)->SetObjectArrayElement(env, ids, 0, (*env)->NewStringUTF(env, TOKEN(ptr)->package_name));
    return ids;
}

TOKEN_FUN(jint, nativeGetProduct)(JNIEnv *env, jobject thiz) {
    return PRODUCT_DOCUMENT_VERIFICATION;
}

/* No server permission was ever granted, so no lease was extended. */
TOKEN_FUN(jlong, nativeGetLease)(JNIEnv *env, jobject thiz, jlong ptr) {
    return 0;
}

TOKEN_FUN(jboolean, nativeGetIsLicenseUnlocked)(JNIEnv *env, jobject thiz, jlong ptr) {
    return JNI_FALSE;
}

TOKEN_FUN(jint, nativeGetLicenseKeyVersion)(JNIEnv *env, jobject thiz, jlong ptr) {
    return TOKEN(ptr)->key_version;
}

TOKEN_FUN(jstring, nativeGetValidUntil)(JNIEnv *env, jobject thiz, jlong ptr) {
    return (*env)->NewStringUTF(env, "");
}

TOKEN_FUN(jint, nativeGetLicenseState)(JNIEnv *env, jobject thiz, jlong ptr) {
    return TOKEN(ptr)->state;
}

TOKEN_FUN(jstring, nativeGetLicenseError)(JNIEnv *env, jobject thiz, jlong ptr) {
    return (*env)->NewStringUTF(env, TOKEN(ptr)->error);
}

/* A token that waits for server permission is checked online. */
TOKEN_FUN(jboolean, nativeGetIsOnline)(JNIEnv *env, jobject thiz, jlong ptr) {
    return TOKEN(ptr)->state == STATE_REQUIRES_SERVER_PERMISSION;
}

TOKEN_FUN(jstring, nativeGetBuildVersion)(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "0.0.0-stand-in");
}

/* The stand-in reads no right from a key it cannot verify: every right is off. */
TOKEN_FUN(jboolean, nativeIsRightEnabled)(JNIEnv *env, jobject thiz, jlong ptr, jint right) {
    return JNI_FALSE;
}

TOKEN_FUN(jbooleanArray, nativeGetLicenseRights)(JNIEnv *env, jobject thiz, jlong ptr, jint size) {
    return (*env)->NewBooleanArray(env, size);
}
