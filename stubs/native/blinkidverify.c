/*
 * Stand-in for libBlinkIDVerify, the vendor's native recognition engine, which these machines do not have.
 * It implements only the JNI functions that the SDKs call on their scan, capture, image and load-error paths
 * (the licence-token functions live in license.c). Nothing is canned: every answer is computed from the input.
 * - Images keep ARGB pixels (a Bitmap through getPixels; the Y plane of a YUV_420_888 image, honouring its row and
 *   pixel strides), their orientation code and their crop.
 * - Detection: inside the crop, the document is the bounding box of the pixels whose brightness differs clearly from
 *   the background read at the crop's border; blur (weak edges) and glare (saturated pixels) use fixed thresholds.
 * - Barcodes (PDF417, QR) are decoded and JPEG is encoded by served Java libraries, called back through JNI
 *   (com.microblink.standin.NativeHelpers); an AAMVA payload fills the barcode and scan fields. MRZ, VIZ, class info
 *   and data match stay absent.
 * - Resource folders: a path that is not a readable folder gives a load error with one MissingFile entry.
 * Handles are pointers to small structs, freed on terminate/delete.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define J_(cls, name) Java_com_microblink_##cls##_##name
#define J(cls, name) J_(cls, name)
#define FN(ret, cls, name, ...) JNIEXPORT ret JNICALL J(cls, name)(JNIEnv *e, jobject o, ##__VA_ARGS__)

#define SESS blinkid_core_session_BlinkIdScanningSession
#define PRES blinkid_core_session_BlinkIdProcessResult_00024Companion
#define SRES blinkid_core_session_BlinkIdScanningResult_00024Companion
#define SIDE blinkid_core_result_SingleSideScanningResult_00024Companion
#define STRR blinkid_core_result_StringResult_00024Companion
#define DATE blinkid_core_result_DateResult_00024Companion
#define CLASSINFO blinkid_core_result_classinfo_DocumentClassInfo_00024Companion
#define BMP blinkid_core_result_image_BitmapHelper_00024Companion
#define INIMG blinkid_core_result_image_InputImageResult_00024Companion
#define CROP blinkid_core_result_image_CroppedImageResult_00024Companion
#define BCR blinkid_core_result_barcode_BarcodeResult_00024Companion
#define BCD blinkid_core_result_barcode_BarcodeData_00024Companion
#define BCE blinkid_core_result_barcode_BarcodeElements_00024Companion
#define ADDR blinkid_core_result_AddressDetailedInfo_00024Companion
#define DL blinkid_core_result_DriverLicenseDetailedInfo_00024Companion
#define VSESS blinkidverify_core_capture_session_VerifyCaptureSession
#define VPRES blinkidverify_core_capture_session_VerifyProcessResult_00024Companion
#define LOADER blinkidverify_core_capture_session_result_NativeResultLoader
#define IMG_B blinkidverify_core_capture_session_image_InputImage_00024Bitmap
#define IMG_Y blinkidverify_core_capture_session_image_InputImage_00024Camera2Like
#define INITERR blinkidverify_core_InitErrorBuilder
#define PAYLOAD core_ping_SignedPayload_00024Companion
#define HELPERS "com/microblink/standin/NativeHelpers"

/* ------------------------------------------------------------------ images */

typedef struct { uint32_t *px; int w, h, orient, rx, ry, rw, rh; } Img; /* ARGB, orientation code, crop */

static int clampi(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

static Img *img_new(int w, int h, int orient, float x, float y, float rw, float rh) {
    Img *im = calloc(1, sizeof(Img));
    im->px = calloc((size_t)w * h, 4);
    im->w = w; im->h = h; im->orient = orient;
    im->rx = clampi((int)(x * w + .5f), 0, w); im->ry = clampi((int)(y * h + .5f), 0, h);
    im->rw = clampi((int)(rw * w + .5f), 0, w - im->rx); im->rh = clampi((int)(rh * h + .5f), 0, h - im->ry);
    return im;
}

static void img_free(Img *im) { if (im) { free(im->px); free(im); } }

/* a copy of the region (x, y, w, h) of im, whole and with the same orientation */
static Img *img_copy(const Img *im, int x, int y, int w, int h) {
    Img *c = img_new(w, h, im->orient, 0, 0, 1, 1);
    for (int r = 0; r < h; r++) memcpy(c->px + (size_t)r * w, im->px + (size_t)(y + r) * im->w + x, (size_t)w * 4);
    return c;
}

static int luma(uint32_t p) { return ((int)((p >> 16) & 255) * 77 + (int)((p >> 8) & 255) * 150 + (int)(p & 255) * 29) >> 8; }

FN(jlong, IMG_B, nativeInit, jobject bmp, jint orient, jfloat x, jfloat y, jfloat w, jfloat h) {
    jclass c = (*e)->GetObjectClass(e, bmp);
    int W = (*e)->CallIntMethod(e, bmp, (*e)->GetMethodID(e, c, "getWidth", "()I"));
    if ((*e)->ExceptionCheck(e)) return 0;
    int H = (*e)->CallIntMethod(e, bmp, (*e)->GetMethodID(e, c, "getHeight", "()I"));
    if ((*e)->ExceptionCheck(e)) return 0;
    jintArray a = (*e)->NewIntArray(e, W * H);
    (*e)->CallVoidMethod(e, bmp, (*e)->GetMethodID(e, c, "getPixels", "([IIIIIII)V"), a, 0, W, 0, 0, W, H);
    if ((*e)->ExceptionCheck(e)) return 0;
    Img *im = img_new(W, H, orient, x, y, w, h);
    (*e)->GetIntArrayRegion(e, a, 0, W * H, (jint *)im->px);
    (*e)->DeleteLocalRef(e, a);
    return (jlong)(intptr_t)im;
}

FN(void, IMG_B, nativeTerminate, jlong p) { img_free((Img *)(intptr_t)p); }

/* YUV_420_888: the Y plane gives the brightness; U and V are not needed by the stand-in */
FN(jlong, IMG_Y, nativeInit, jint W, jint H, jint orient, jfloat x, jfloat y, jfloat w, jfloat h, jobject yb, jint yRow,
   jint yPix, jobject ub, jint uRow, jint uPix, jobject vb, jint vRow, jint vPix) {
    const uint8_t *src = (*e)->GetDirectBufferAddress(e, yb);
    jlong cap = (*e)->GetDirectBufferCapacity(e, yb);
    if (!src || W <= 0 || H <= 0) return 0;
    Img *im = img_new(W, H, orient, x, y, w, h);
    for (int r = 0; r < H; r++)
        for (int col = 0; col < W; col++) {
            jlong i = (jlong)r * yRow + (jlong)col * yPix;
            uint32_t v = i < cap ? src[i] : 0;
            im->px[(size_t)r * W + col] = 0xFF000000u | v << 16 | v << 8 | v;
        }
    return (jlong)(intptr_t)im;
}

FN(void, IMG_Y, nativeTerminate, jlong p) { img_free((Img *)(intptr_t)p); }

/* ------------------------------------------------------------------ detection */

typedef struct { int status, x0, y0, x1, y1, blur, glare, color, light; } Det; /* status: DetectionStatus ordinal */

static Det detect(const Img *im) {
    Det d = {0};
    if (!im || im->rw < 3 || im->rh < 3) return d;
    int X0 = im->rx, Y0 = im->ry, X1 = X0 + im->rw - 1, Y1 = Y0 + im->rh - 1, W = im->w;
    long sum = 0, n = 0, count = 0;
    for (int x = X0; x <= X1; x++, n += 2) sum += luma(im->px[Y0 * W + x]) + luma(im->px[Y1 * W + x]);
    for (int y = Y0; y <= Y1; y++, n += 2) sum += luma(im->px[y * W + X0]) + luma(im->px[y * W + X1]);
    int bg = (int)(sum / n);
    d.x0 = X1; d.y0 = Y1; d.x1 = X0; d.y1 = Y0;
    for (int y = Y0; y <= Y1; y++)
        for (int x = X0; x <= X1; x++)
            if (abs(luma(im->px[y * W + x]) - bg) > 48) {
                count++;
                if (x < d.x0) d.x0 = x;
                if (x > d.x1) d.x1 = x;
                if (y < d.y0) d.y0 = y;
                if (y > d.y1) d.y1 = y;
            }
    if (count * 100 < (long)im->rw * im->rh) return (Det){0};
    d.status = d.x0 == X0 || d.y0 == Y0 || d.x1 == X1 || d.y1 == Y1 ? 5 : 1;
    /* edge strength against contrast (blur), share of saturated pixels (glare), chroma (colour), mean (lighting) */
    int lo = 255, hi = 0, grad = 0;
    long sat = 0, mean = 0, area = (long)(d.x1 - d.x0 + 1) * (d.y1 - d.y0 + 1);
    for (int y = d.y0; y <= d.y1; y++)
        for (int x = d.x0; x <= d.x1; x++) {
            uint32_t p = im->px[y * W + x];
            int l = luma(p), r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
            if (x > X0 && abs(l - luma(im->px[y * W + x - 1])) > grad) grad = abs(l - luma(im->px[y * W + x - 1]));
            if (l < lo) lo = l;
            if (l > hi) hi = l;
            sat += l >= 250;
            mean += l;
            if (abs(r - g) > 24 || abs(g - b) > 24) d.color = 1;
        }
    if (bg < lo) lo = bg;
    if (bg > hi) hi = bg;
    d.blur = grad * 100 < (hi - lo) * 35;
    d.glare = sat * 20 > area;
    mean /= area;
    d.light = mean > 235 ? 1 : mean < 40 ? 2 : 3; /* ImageAnalysisLightingStatus: TooBright, TooDark, Normal */
    return d;
}

static void corners(const Det *d, jint *out) { /* clockwise from upper left */
    jint c[8] = {d->x0, d->y0, d->x1, d->y0, d->x1, d->y1, d->x0, d->y1};
    memcpy(out, c, sizeof c);
}

static uint64_t fnv(uint64_t h, const uint8_t *p, size_t n) {
    while (n--) h = (h ^ *p++) * 1099511628211ull;
    return h;
}

static uint64_t frame_digest(uint64_t h, const Img *im) {
    for (int i = 0; im && i < im->w * im->h; i++) { uint8_t l = (uint8_t)luma(im->px[i]); h = fnv(h, &l, 1); }
    return h;
}

/* ------------------------------------------------------------------ barcodes */

/* AAMVA element ids, their BarcodeElementKey ordinals and the FieldType ordinals of the scan fields they fill */
enum { B_LAST, B_FIRST, B_MIDDLE, B_DOCNUM, B_BIRTH, B_EXPIRY, B_ISSUE, B_SEX, B_STREET, B_CITY, B_JUR, B_POSTAL,
       B_IDS, B_FULL = B_IDS, B_ADDRESS, B_N };
static const char *AAMVA[B_IDS] = {"DCS", "DAC", "DAD", "DAQ", "DBB", "DBA", "DBD", "DBC", "DAG", "DAI", "DAJ", "DAK"};
static const int ELEMENT_KEY[B_IDS] = {2, 3, 16, 26, 5, 52, 57, 6, 8, 9, 10, 11};
static const int FIELD_TYPE[B_N] = {22, 19, -1, 14, 10, 11, 12, 35, -1, -1, -1, -1, 20, 5};
#define N_FIELDS 54 /* FieldType entries */

typedef struct { char *text; int side, d, m, y, parsed; } Field; /* one text or date field, Latin alphabet */
typedef struct { int key; char *value; } Elem;
typedef struct { int type, rawLen, nel; char *text; jbyte *raw; Field f[B_N]; Elem el[B_IDS]; } Barcode;

static char *join(const char *a, const char *sep, const char *b) {
    if (!a || !b) return a ? strdup(a) : b ? strdup(b) : NULL;
    char *s = malloc(strlen(a) + strlen(sep) + strlen(b) + 1);
    sprintf(s, "%s%s%s", a, sep, b);
    return s;
}

static void aamva(Barcode *b, int side) {
    for (const char *p = b->text; *p;) {
        size_t len = strcspn(p, "\r\n");
        const char *q = p;
        if (len > 5 && (!strncmp(q, "DL", 2) || !strncmp(q, "ID", 2)) && q[2] == 'D') q += 2; /* subfile start */
        for (int k = 0; k < B_IDS; k++)
            if (p + len - q >= 3 && !strncmp(q, AAMVA[k], 3) && !b->f[k].text) {
                b->f[k].text = strndup(q + 3, p + len - q - 3);
                b->el[b->nel++] = (Elem){ELEMENT_KEY[k], strdup(b->f[k].text)};
            }
        p += len + (p[len] != 0);
    }
    for (int k = B_BIRTH; k <= B_ISSUE; k++) { /* MMDDYYYY */
        Field *f = &b->f[k];
        if (f->text && strlen(f->text) == 8 && strspn(f->text, "0123456789") == 8) {
            f->m = (f->text[0] - '0') * 10 + f->text[1] - '0';
            f->d = (f->text[2] - '0') * 10 + f->text[3] - '0';
            f->y = atoi(f->text + 4);
            f->parsed = 1;
        }
    }
    char *sex = b->f[B_SEX].text;
    if (sex && (!strcmp(sex, "1") || !strcmp(sex, "2"))) { b->f[B_SEX].text = strdup(*sex == '1' ? "M" : "F"); free(sex); }
    char *fm = join(b->f[B_FIRST].text, " ", b->f[B_MIDDLE].text);
    b->f[B_FULL].text = join(fm, " ", b->f[B_LAST].text);
    char *sc = join(b->f[B_STREET].text, ", ", b->f[B_CITY].text), *jp = join(b->f[B_JUR].text, " ", b->f[B_POSTAL].text);
    b->f[B_ADDRESS].text = join(sc, ", ", jp);
    free(fm); free(sc); free(jp);
    for (int k = 0; k < B_N; k++) b->f[k].side = side;
}

static void barcode_free(Barcode *b) {
    if (!b) return;
    for (int k = 0; k < B_N; k++) free(b->f[k].text);
    for (int k = 0; k < b->nel; k++) free(b->el[k].value);
    free(b->text); free(b->raw); free(b);
}

/* ARGB pixels of the crop as a Java int array */
static jintArray crop_pixels(JNIEnv *e, const Img *im) {
    jintArray a = (*e)->NewIntArray(e, im->rw * im->rh);
    for (int r = 0; r < im->rh; r++)
        (*e)->SetIntArrayRegion(e, a, r * im->rw, im->rw, (const jint *)im->px + (size_t)(im->ry + r) * im->w + im->rx);
    return a;
}

/* decodes a PDF417 or QR code inside the crop through ZXing; NULL when there is none */
static Barcode *decode(JNIEnv *e, const Img *im, int side) {
    jclass c = (*e)->FindClass(e, HELPERS);
    if (!c) { (*e)->ExceptionClear(e); return NULL; }
    jmethodID m = (*e)->GetStaticMethodID(e, c, "decodeBarcode", "([III)[Ljava/lang/Object;");
    jintArray px = crop_pixels(e, im);
    jobjectArray r = (*e)->CallStaticObjectMethod(e, c, m, px, im->rw, im->rh);
    (*e)->DeleteLocalRef(e, px);
    if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e);
    if (!r) return NULL;
    Barcode *b = calloc(1, sizeof(Barcode));
    jstring t = (*e)->GetObjectArrayElement(e, r, 0);
    jbyteArray raw = (*e)->GetObjectArrayElement(e, r, 1);
    jintArray type = (*e)->GetObjectArrayElement(e, r, 2);
    const char *s = (*e)->GetStringUTFChars(e, t, NULL);
    b->text = strdup(s);
    (*e)->ReleaseStringUTFChars(e, t, s);
    b->rawLen = (*e)->GetArrayLength(e, raw);
    b->raw = malloc(b->rawLen + 1);
    (*e)->GetByteArrayRegion(e, raw, 0, b->rawLen, b->raw);
    (*e)->GetIntArrayRegion(e, type, 0, 1, &b->type);
    aamva(b, side);
    return b;
}

/* ------------------------------------------------------------------ load errors */

typedef struct { int type, result; long minMemory; char *path; } LoadErr;

/* 0 when path is a readable folder, else a load-error handle naming the missing path */
static jlong load_error(JNIEnv *e, jstring path) {
    const char *s = path ? (*e)->GetStringUTFChars(e, path, NULL) : NULL;
    struct stat st;
    LoadErr *le = NULL;
    if (!s || stat(s, &st) || !S_ISDIR(st.st_mode) || access(s, R_OK | X_OK)) {
        le = calloc(1, sizeof(LoadErr));
        le->result = 1; /* ResourceLoadResult.MissingFile */
        le->path = strdup(s ? s : "");
    }
    if (s) (*e)->ReleaseStringUTFChars(e, path, s);
    return (jlong)(intptr_t)le;
}

#define LE ((LoadErr *)(intptr_t)p)
FN(jlong, INITERR, nativeDetermineConcreteError, jlong p) { return LE->type; }
FN(jlong, INITERR, nativeGetNumResourceLoadErrorEntries, jlong p) { return LE->type == 0; }
FN(jlong, INITERR, nativeGetMinRequiredMemory, jlong p) { return LE->minMemory; }
FN(void, INITERR, nativeTerminateInitError, jlong p) { if (LE) free(LE->path); free(LE); }
FN(jstring, INITERR, nativeGetResourceLoadEntry, jlong p, jlong i, jintArray out) {
    (*e)->SetIntArrayRegion(e, out, 0, 1, &LE->result);
    return (*e)->NewStringUTF(e, LE->path);
}

/* the SDK-wide resources: loading checks the folder, terminating forgets it */
static char *loaded;

static jlong load_resources(JNIEnv *e, jstring path) {
    jlong err = load_error(e, path);
    if (!err) {
        const char *s = (*e)->GetStringUTFChars(e, path, NULL);
        free(loaded);
        loaded = strdup(s);
        (*e)->ReleaseStringUTFChars(e, path, s);
    }
    return err;
}

FN(jlong, blinkid_core_BlinkIdSdk, nativeLoadSession, jstring path) { return load_resources(e, path); }
FN(void, blinkid_core_BlinkIdSdk, nativeTerminate) { free(loaded); loaded = NULL; }
FN(jlong, blinkidverify_core_BlinkIdVerifySdk, nativeLoadRecognizer, jstring path) { return load_resources(e, path); }
FN(void, blinkidverify_core_BlinkIdVerifySdk, nativeTerminate) { free(loaded); loaded = NULL; }

/* ------------------------------------------------------------------ signed payload */

typedef struct { char *payload, *signature, *version; } Signed;

static char *base64(const uint8_t *p, size_t n) {
    static const char T[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    char *s = malloc(4 * ((n + 2) / 3) + 1), *q = s;
    for (size_t i = 0; i < n; i += 3) {
        uint32_t v = p[i] << 16 | (i + 1 < n ? p[i + 1] << 8 : 0) | (i + 2 < n ? p[i + 2] : 0);
        *q++ = T[v >> 18]; *q++ = T[v >> 12 & 63];
        *q++ = i + 1 < n ? T[v >> 6 & 63] : '='; *q++ = i + 2 < n ? T[v & 63] : '=';
    }
    *q = 0;
    return s;
}

/* payload: the user id with the count and digest of the session's frames; signature: a digest of the payload */
static jlong sign(JNIEnv *e, jstring user, int frames, uint64_t digest) {
    const char *u = (*e)->GetStringUTFChars(e, user, NULL);
    char text[512];
    int n = snprintf(text, sizeof text, "{\"userId\":\"%.400s\",\"frames\":%d,\"digest\":\"%016llx\"}", u, frames,
                     (unsigned long long)digest);
    (*e)->ReleaseStringUTFChars(e, user, u);
    uint64_t h = fnv(14695981039346656037ull, (const uint8_t *)text, n);
    uint8_t sig[8];
    for (int i = 0; i < 8; i++) sig[i] = (uint8_t)(h >> (56 - 8 * i));
    Signed *s = malloc(sizeof(Signed));
    s->payload = base64((const uint8_t *)text, n);
    s->signature = base64(sig, 8);
    s->version = strdup("fnv1a64-1");
    return (jlong)(intptr_t)s;
}

#define SP ((Signed *)(intptr_t)p)
FN(jstring, PAYLOAD, nativeGetBase64Payload, jlong p) { return (*e)->NewStringUTF(e, SP->payload); }
FN(jstring, PAYLOAD, nativeGetBase64Signature, jlong p) { return (*e)->NewStringUTF(e, SP->signature); }
FN(jstring, PAYLOAD, nativeGetSignatureVersion, jlong p) { return (*e)->NewStringUTF(e, SP->version); }
FN(void, PAYLOAD, nativeDelete, jlong p) { free(SP->payload); free(SP->signature); free(SP->version); free(SP); }

/* ------------------------------------------------------------------ scanning session */

typedef struct { Img *input, *crop; Barcode *bc; } Side;

typedef struct { /* one process call */
    int found, det[9], enums[14], complete[7], nExtracted, extracted[B_N], nMissing, missing[N_FIELDS];
} ProcRes;

typedef struct {
    char *resources;
    int settings[2], enums[4], modes[6], dpi, mismatches, nRequired, required[N_FIELDS], nAnonymized;
    jboolean flags[12], cropFlags[3];
    float extension, margin;
    volatile int cancel;
    int allowBarcodeStep, sides, done, retrieved, frames;
    uint64_t digest;
    Side side[2];
    Field fields[N_FIELDS]; /* the scan result's fields by FieldType; texts owned by the sides' barcodes */
    ProcRes last;
} Scan;

#define S ((Scan *)(intptr_t)ctx)

static void scan_clear(Scan *s) {
    for (int i = 0; i < 2; i++) { img_free(s->side[i].input); img_free(s->side[i].crop); barcode_free(s->side[i].bc); }
    memset(s->side, 0, sizeof s->side);
    memset(s->fields, 0, sizeof s->fields);
    s->sides = s->done = s->retrieved = 0;
}

FN(jlong, SESS, nativeSessionCreate) { return (jlong)(intptr_t)calloc(1, sizeof(Scan)); }
FN(jlong, SESS, nativeSessionInitialize, jlong ctx) {
    jstring path = S->resources ? (*e)->NewStringUTF(e, S->resources) : NULL;
    return load_error(e, path);
}
FN(void, SESS, nativeSessionTerminate, jlong ctx) { scan_clear(S); free(S->resources); free(S); }
FN(void, SESS, nativeSetResourcesPath, jlong ctx, jstring path) {
    const char *s = (*e)->GetStringUTFChars(e, path, NULL);
    free(S->resources);
    S->resources = strdup(s);
    (*e)->ReleaseStringUTFChars(e, path, s);
}
FN(void, SESS, nativeSetSessionSettingsEnums, jlong ctx, jintArray a) { (*e)->GetIntArrayRegion(e, a, 0, 2, S->settings); }
FN(void, SESS, nativeSetScanningSettingsEnums, jlong ctx, jintArray a) { (*e)->GetIntArrayRegion(e, a, 0, 4, S->enums); }
FN(void, SESS, nativeSetScanningSettingsBooleans, jlong ctx, jbooleanArray a) { (*e)->GetBooleanArrayRegion(e, a, 0, 12, S->flags); }
FN(void, SESS, nativeSetScanningSettingsRecognitionModes, jlong ctx, jbooleanArray a) {
    jboolean m[6];
    (*e)->GetBooleanArrayRegion(e, a, 0, 6, m);
    for (int i = 0; i < 6; i++) S->modes[i] = m[i];
}
FN(void, SESS, nativeSetCroppedImageSettingsBooleans, jlong ctx, jbooleanArray a) { (*e)->GetBooleanArrayRegion(e, a, 0, 3, S->cropFlags); }
FN(void, SESS, nativeSetCroppedImageSettingsExtensionFactor, jlong ctx, jfloat f) { S->extension = f; }
FN(void, SESS, nativeSetCroppedImageSettingsDotsPerInch, jlong ctx, jint dpi) { S->dpi = dpi; }
FN(void, SESS, nativeSetInputImageMargin, jlong ctx, jfloat m) { S->margin = m; }
FN(void, SESS, nativeSetMaxAllowedMismatchesPerField, jlong ctx, jint m) { S->mismatches = m; }
/* a rule whose filter fits an unclassified document (every slot None or unset) makes its fields mandatory */
FN(void, SESS, nativeAddDocumentRule, jlong ctx, jintArray filter, jintArray fields) {
    jint f[3], n = (*e)->GetArrayLength(e, fields), *v = (*e)->GetIntArrayElements(e, fields, NULL);
    (*e)->GetIntArrayRegion(e, filter, 0, 3, f);
    for (int i = 0; i + 1 < n && f[0] <= 0 && f[1] <= 0 && f[2] <= 0 && S->nRequired < N_FIELDS; i += 2)
        S->required[S->nRequired++] = v[i];
    (*e)->ReleaseIntArrayElements(e, fields, v, JNI_ABORT);
}
/* anonymization is not applied by the stand-in: it only counts the settings it was given */
FN(void, SESS, nativeAddDocumentAnonymizationSetting, jlong ctx, jintArray filter, jintArray fields, jshortArray number) {
    S->nAnonymized++;
}
FN(void, SESS, nativeSetAllowBarcodeStep, jlong ctx) { S->allowBarcodeStep = 1; }
FN(void, SESS, nativeCancel, jlong ctx) { S->cancel = 1; }

static int has_barcode(const Scan *s) { return (s->side[0].bc || s->side[1].bc); }

FN(void, SESS, nativeProcess, jlong ctx, jlong image, jlongArray out) {
    Scan *s = S;
    jlong res[2] = {0, s->retrieved ? 1 : 0};
    if (s->retrieved || s->done) { (*e)->SetLongArrayRegion(e, out, 0, 2, res); return; }
    const Img *im = (const Img *)(intptr_t)image;
    ProcRes *pr = &s->last;
    memset(pr, 0, sizeof *pr);
    pr->enums[0] = 7; /* NotScanned */
    if (!s->cancel) {
        s->frames++;
        s->digest = frame_digest(s->digest ? s->digest : 14695981039346656037ull, im);
        Det d = detect(im);
        int sideIndex = s->sides < 2 ? s->sides : 1, waitsForBarcode = s->sides == 2;
        pr->found = d.status != 0;
        pr->det[0] = d.status;
        corners(&d, pr->det + 1);
        pr->enums[1] = sideIndex;
        if (pr->found) {
            pr->enums[4] = d.color ? 2 : 1;
            pr->enums[7] = d.glare ? 2 : 1;
            pr->enums[10] = d.light;
            pr->enums[12] = d.x1 - d.x0 >= d.y1 - d.y0 ? 1 : 2; /* DocumentOrientation Horizontal / Vertical */
        }
        if (d.status != 1) pr->enums[0] = 1; /* DetectionFailed */
        else if (!(s->flags[0] && d.blur) && !(s->flags[1] && d.glare)) {
            Barcode *b = decode(e, im, sideIndex);
            pr->enums[5] = b ? 2 : 1;
            for (int k = 0; b && k < B_N; k++)
                if (b->f[k].text && FIELD_TYPE[k] >= 0) pr->extracted[pr->nExtracted++] = FIELD_TYPE[k];
            for (int i = 0; i < s->nRequired; i++) {
                int seen = s->fields[s->required[i]].text != NULL;
                for (int k = 0; k < pr->nExtracted; k++) seen |= pr->extracted[k] == s->required[i];
                if (!seen) pr->missing[pr->nMissing++] = s->required[i];
            }
            if (pr->nMissing) { pr->enums[0] = 2; barcode_free(b); } /* MandatoryFieldMissing */
            else if (waitsForBarcode && !b) pr->enums[0] = 5; /* BarcodeRecognitionFailed */
            else {
                Side *sd = &s->side[sideIndex];
                if (!waitsForBarcode) {
                    if (s->flags[6]) sd->input = img_copy(im, 0, 0, im->w, im->h);
                    if (s->cropFlags[0]) sd->crop = img_copy(im, d.x0, d.y0, d.x1 - d.x0 + 1, d.y1 - d.y0 + 1);
                    s->sides++;
                }
                if (b && !sd->bc) sd->bc = b; else barcode_free(b);
                for (int k = 0; sd->bc && k < B_N; k++)
                    if (FIELD_TYPE[k] >= 0 && sd->bc->f[k].text && !s->fields[FIELD_TYPE[k]].text)
                        s->fields[FIELD_TYPE[k]] = sd->bc->f[k];
                s->done = s->settings[1] == 0 || (s->sides == 2 && (!s->allowBarcodeStep || has_barcode(s)));
                pr->enums[0] = 0; /* Success */
            }
        }
    }
    s->cancel = 0;
    /* completeness: ScanningStatus, then the flags */
    pr->complete[0] = s->done ? 3 : s->sides == 2 ? 1 : s->sides == 1 ? 2 : 0;
    pr->complete[1] = !s->side[0].crop && !s->side[1].crop;
    pr->complete[2] = s->nRequired > 0 && pr->nMissing == s->nRequired;
    pr->complete[3] = pr->nMissing == 0;
    pr->complete[4] = pr->nMissing > 0 && pr->nMissing < s->nRequired;
    pr->complete[5] = s->cropFlags[0] && pr->complete[1];
    res[0] = (jlong)(intptr_t)pr;
    (*e)->SetLongArrayRegion(e, out, 0, 2, res);
}

/* refused once the document is scanned (reason 0) or its result retrieved (reason 1) */
FN(void, SESS, nativeReset, jlong ctx, jintArray out) {
    jint r[2] = {!S->retrieved && !S->done, S->retrieved ? 1 : 0};
    if (r[0]) scan_clear(S);
    (*e)->SetIntArrayRegion(e, out, 0, 2, r);
}

FN(jlong, SESS, nativeGetResult, jlong ctx) { S->retrieved = 1; return ctx; }
FN(jlong, SESS, nativeGetSignedPayload, jlong ctx, jstring user) { return sign(e, user, S->frames, S->digest); }

/* process result */
#define PR ((ProcRes *)(intptr_t)p)
static jintArray ints(JNIEnv *e, const int *v, int n) {
    jintArray a = (*e)->NewIntArray(e, n);
    (*e)->SetIntArrayRegion(e, a, 0, n, (const jint *)v);
    return a;
}
FN(jintArray, PRES, nativeGetMissingMandatoryFields, jlong p) { return ints(e, PR->missing, PR->nMissing); }
FN(jintArray, PRES, nativeGetExtractedFields, jlong p) { return ints(e, PR->extracted, PR->nExtracted); }
FN(jintArray, PRES, nativeGetInvalidCharacterFields, jlong p) { return ints(e, NULL, 0); }
FN(jintArray, PRES, nativeGetExtraPresentFields, jlong p) { return ints(e, NULL, 0); }
FN(jintArray, PRES, nativeGetImageExtractionFailures, jlong p) { return ints(e, NULL, 0); }
FN(jboolean, PRES, nativeGetDocumentDetectionResult, jlong p, jintArray out) {
    (*e)->SetIntArrayRegion(e, out, 0, 9, PR->det);
    return (jboolean)PR->found;
}
FN(jlong, PRES, nativeGetDocumentClassInfoPointer, jlong p) { return 0; }
FN(void, PRES, nativeGetInputImageAnalysisResultEnums, jlong p, jintArray out) { (*e)->SetIntArrayRegion(e, out, 0, 14, PR->enums); }
FN(void, PRES, nativeGetResultCompleteness, jlong p, jintArray out) { (*e)->SetIntArrayRegion(e, out, 0, 7, PR->complete); }

/* scanning result: the handle is the session; text and date fields by FieldType */
#define P ((Scan *)(intptr_t)p)
static jlong field(Scan *s, int type) { return s->fields[type].text ? (jlong)(intptr_t)&s->fields[type] : 0; }
#define F(name, type) FN(jlong, SRES, nativeGet##name, jlong p) { return field(P, type); }
F(FirstName, 19) F(LastName, 22) F(FullName, 20) F(AdditionalNameInformation, 2) F(LocalizedName, 0)
F(FathersName, 18) F(MothersName, 25) F(Address, 5) F(AdditionalAddressInformation, 1) F(AdditionalOptionalAddressInformation, 3)
F(PlaceOfBirth, 29) F(Nationality, 27) F(Race, 31) F(Religion, 32) F(Profession, 30)
F(MaritalStatus, 24) F(ResidentialStatus, 33) F(Employer, 16) F(Sex, 35) F(Sponsor, 36)
F(BloodType, 6) F(DocumentNumber, 14) F(PersonalIdNumber, 28) F(DocumentAdditionalNumber, 13) F(DocumentOptionalAdditionalNumber, 15)
F(AdditionalPersonalIdNumber, 4) F(IssuingAuthority, 21) F(DocumentSubtype, 43) F(Remarks, 46) F(ResidencePermitType, 47)
F(ManufacturingYear, 45) F(VehicleType, 50) F(VehicleOwner, 49) F(EligibilityCategory, 44) F(SpecificDocumentValidity, 48)
F(VisaType, 38) F(DateOfBirth, 10) F(DateOfIssue, 12) F(DateOfExpiry, 11) F(CountryCode, 52)
F(CertificateNumber, 53) F(NationalInsuranceNumber, 51)
/* RecognitionMode BarcodeId when a barcode gave the fields, else None */
FN(jint, SRES, nativeGetRecognitionMode, jlong p) { return has_barcode(P) ? 6 : 0; }
FN(jlong, SRES, nativeGetDocumentClassInfo, jlong p) { return 0; }
FN(jlong, SRES, nativeGetDataMatchResult, jlong p) { return 0; }
FN(jlong, SRES, nativeGetDriverLicenseDetailedInfo, jlong p) { return 0; }
FN(jboolean, SRES, nativeGetDateOfExpiryPermanent, jlong p, jintArray v) { return JNI_FALSE; }
FN(jlongArray, SRES, nativeGetDependentsInfo, jlong p) { return NULL; }
static jintArray sides_with(JNIEnv *e, Scan *s, int crop) {
    int v[2], n = 0;
    for (int i = 0; i < 2; i++) if (crop ? s->side[i].crop != NULL : s->side[i].input != NULL) v[n++] = i;
    return n ? ints(e, v, n) : NULL;
}
FN(jintArray, SRES, nativeGetInputImagesScanningSide, jlong p) { return sides_with(e, P, 0); }
FN(jintArray, SRES, nativeGetDocumentImagesScanningSide, jlong p) { return sides_with(e, P, 1); }
FN(jint, SRES, nativeGetBarcodeInputImageScanningSide, jlong p) { return -1; }
FN(jint, SRES, nativeGetFaceImageScanningSide, jlong p) { return -1; }
FN(jint, SRES, nativeGetSignatureImageScanningSide, jlong p) { return -1; }
FN(jlongArray, SRES, nativeGetSubResults, jlong p) {
    jlong h[2] = {(jlong)(intptr_t)&P->side[0], (jlong)(intptr_t)&P->side[1]};
    int n = P->sides < 2 ? P->sides : 2;
    jlongArray a = (*e)->NewLongArray(e, n);
    (*e)->SetLongArrayRegion(e, a, 0, n, h);
    return a;
}

/* one scanned side */
#define SD ((Side *)(intptr_t)p)
FN(jlong, SIDE, nativeGetVizResult, jlong p) { return 0; }
FN(jlong, SIDE, nativeGetMrzResult, jlong p) { return 0; }
FN(jlong, SIDE, nativeGetBarcodeResult, jlong p) { return (jlong)(intptr_t)SD->bc; }
FN(jlong, SIDE, nativeGetInputImage, jlong p) { return (jlong)(intptr_t)SD->input; }
FN(jlong, SIDE, nativeGetBarcodeInputImage, jlong p) { return 0; }
FN(jlong, SIDE, nativeGetDocumentImage, jlong p) { return (jlong)(intptr_t)SD->crop; }
FN(jlong, SIDE, nativeGetFaceImage, jlong p) { return 0; }
FN(jlong, SIDE, nativeGetSignatureImage, jlong p) { return 0; }

/* images of a result */
#define IM ((Img *)(intptr_t)p)
FN(jlong, INIMG, nativeGetImage, jlong p) { return p; }
FN(jint, INIMG, nativeGetImageRotation, jlong p) { return IM->orient; }
FN(jlong, CROP, nativeGetImage, jlong p) { return p; }
FN(jint, BMP, nativeGetWidth, jlong p) { return IM ? IM->w : 1; }
FN(jint, BMP, nativeGetHeight, jlong p) { return IM ? IM->h : 1; }
FN(jboolean, BMP, nativeConvertToBitmap, jlong p, jobject bmp) {
    if (!IM) return JNI_FALSE;
    jintArray a = (*e)->NewIntArray(e, IM->w * IM->h);
    (*e)->SetIntArrayRegion(e, a, 0, IM->w * IM->h, (const jint *)IM->px);
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, bmp), "setPixels", "([IIIIIII)V");
    (*e)->CallVoidMethod(e, bmp, m, a, 0, IM->w, 0, 0, IM->w, IM->h);
    return !(*e)->ExceptionCheck(e);
}

/* text fields (one Latin value) and dates; a zero handle reads as empty */
#define FD ((Field *)(intptr_t)p)
static jstring str(JNIEnv *e, const char *s) { return (*e)->NewStringUTF(e, s ? s : ""); }
FN(jobjectArray, STRR, nativeGetStringResult, jlong p, jintArray sides, jfloatArray locations, jbooleanArray filled) {
    jint sd[4] = {FD->side, -1, -1, -1};
    (*e)->SetIntArrayRegion(e, sides, 0, 4, sd);
    jobjectArray a = (*e)->NewObjectArray(e, 1, (*e)->FindClass(e, "java/lang/String"), NULL);
    (*e)->SetObjectArrayElement(e, a, 0, str(e, FD->text));
    return a;
}
static void date_ints(JNIEnv *e, jlong p, jintArray out) {
    jint v[3] = {FD ? FD->d : 0, FD ? FD->m : 0, FD ? FD->y : 0};
    (*e)->SetIntArrayRegion(e, out, 0, 3, v);
}
static void date_bools(JNIEnv *e, jlong p, jbooleanArray out) {
    jboolean v[2] = {JNI_FALSE, (jboolean)(FD && FD->parsed)};
    (*e)->SetBooleanArrayRegion(e, out, 0, 2, v);
}
FN(void, DATE, nativeGetStringResultDateInts, jlong p, jintArray out) { date_ints(e, p, out); }
FN(void, DATE, nativeGetStringResultDateBools, jlong p, jbooleanArray out) { date_bools(e, p, out); }
FN(jlong, DATE, nativeGetOriginalStringResultPointer, jlong p) { return p; }
FN(void, DATE, nativeGetSimpleStringDateInts, jlong p, jintArray out) { date_ints(e, p, out); }
FN(void, DATE, nativeGetSimpleStringDateBools, jlong p, jbooleanArray out) { date_bools(e, p, out); }
FN(jstring, DATE, nativeGetOriginalString, jlong p) { return str(e, FD ? FD->text : NULL); }

/* class info: never classified */
FN(void, CLASSINFO, nativeGetEnums, jlong p, jintArray out) {}
FN(jstring, CLASSINFO, nativeGetCountryName, jlong p) { return NULL; }
FN(jstring, CLASSINFO, nativeGetIsoAlpha3CountryCode, jlong p) { return NULL; }
FN(jstring, CLASSINFO, nativeGetIsoAlpha2CountryCode, jlong p) { return NULL; }
FN(jstring, CLASSINFO, nativeGetIsoNumericCountryCode, jlong p) { return NULL; }

/* barcode result: the handle is the Barcode, for its data, address, licence details and elements alike */
#define BC ((Barcode *)(intptr_t)p)
#define BT(name, k) FN(jstring, BCR, nativeGet##name, jlong p) { return str(e, k >= 0 ? BC->f[k].text : NULL); }
BT(FirstName, B_FIRST) BT(MiddleName, B_MIDDLE) BT(LastName, B_LAST) BT(FullName, B_FULL) BT(AdditionalNameInformation, -1)
BT(Address, B_ADDRESS) BT(PlaceOfBirth, -1) BT(Nationality, -1) BT(Race, -1) BT(Religion, -1) BT(Profession, -1)
BT(MaritalStatus, -1) BT(ResidentialStatus, -1) BT(Employer, -1) BT(Sex, B_SEX) BT(DocumentNumber, B_DOCNUM)
BT(PersonalIdNumber, -1) BT(DocumentAdditionalNumber, -1) BT(IssuingAuthority, -1)
FN(jlong, BCR, nativeGetDateOfBirth, jlong p) { return (jlong)(intptr_t)&BC->f[B_BIRTH]; }
FN(jlong, BCR, nativeGetDateOfIssue, jlong p) { return (jlong)(intptr_t)&BC->f[B_ISSUE]; }
FN(jlong, BCR, nativeGetDateOfExpiry, jlong p) { return (jlong)(intptr_t)&BC->f[B_EXPIRY]; }
FN(jlong, BCR, nativeGetBarcodeData, jlong p) { return p; }
FN(jlong, BCR, nativeGetAddressDetailedInfo, jlong p) { return p; }
FN(jlong, BCR, nativeGetDriverLicenseDetailedInfo, jlong p) { return p; }
FN(jlong, BCR, nativeGetExtendedElements, jlong p) { return p; }
FN(jstring, BCD, nativeGetStringData, jlong p) { return str(e, BC->text); }
FN(jbyteArray, BCD, nativeGetRawData, jlong p) {
    jbyteArray a = (*e)->NewByteArray(e, BC->rawLen);
    (*e)->SetByteArrayRegion(e, a, 0, BC->rawLen, BC->raw);
    return a;
}
FN(jint, BCD, nativeGetBarcodeType, jlong p) { return BC->type; }
FN(jboolean, BCD, nativeIsUncertain, jlong p) { return JNI_FALSE; }
FN(jint, BCE, nativeGetBarcodeElementSize, jlong p) { return BC->nel; }
FN(jstring, BCE, nativeGetBarcodeElement, jlong p, jint i, jintArray key) {
    (*e)->SetIntArrayRegion(e, key, 0, 1, &BC->el[i].key);
    return str(e, BC->el[i].value);
}
FN(jstring, ADDR, nativeGetStreet, jlong p) { return str(e, BC->f[B_STREET].text); }
FN(jstring, ADDR, nativeGetPostalCode, jlong p) { return str(e, BC->f[B_POSTAL].text); }
FN(jstring, ADDR, nativeGetCity, jlong p) { return str(e, BC->f[B_CITY].text); }
FN(jstring, ADDR, nativeGetJurisdiction, jlong p) { return str(e, BC->f[B_JUR].text); }
/* restrictions, endorsements, vehicle classes and conditions are not parsed */
FN(jstring, DL, nativeGetBarcodeRestrictions, jlong p) { return str(e, NULL); }
FN(jstring, DL, nativeGetBarcodeEndorsements, jlong p) { return str(e, NULL); }
FN(jstring, DL, nativeGetBarcodeVehicleClass, jlong p) { return str(e, NULL); }
FN(jstring, DL, nativeGetBarcodeConditions, jlong p) { return str(e, NULL); }
FN(jlongArray, DL, nativeGetBarcodeVehicleClassesInfo, jlong p) { return (*e)->NewLongArray(e, 0); }

/* ------------------------------------------------------------------ capture session */

enum { FRONT, BACK, BARCODE };

typedef struct {
    int settings[19], allowBarcodeStep, frames, found, got[3], analysis[9], location[9];
    volatile int cancel;
    uint64_t digest;
    Img *frame[3];
} Capture;

#define C ((Capture *)(intptr_t)ctx)

static void capture_clear(Capture *c) {
    for (int i = 0; i < 3; i++) { img_free(c->frame[i]); c->frame[i] = NULL; c->got[i] = 0; }
    memset(c->analysis, 0, sizeof c->analysis);
    c->found = 0;
}

FN(void, VSESS, nativeSessionInitialize, jlongArray results, jstring assets, jintArray settings) {
    jlong r[2] = {0, load_error(e, assets)};
    if (!r[1]) {
        Capture *c = calloc(1, sizeof(Capture));
        (*e)->GetIntArrayRegion(e, settings, 0, 19, c->settings);
        r[0] = (jlong)(intptr_t)c;
    }
    (*e)->SetLongArrayRegion(e, results, 0, 2, r);
}
FN(void, VSESS, nativeSessionTerminate, jlong ctx) { capture_clear(C); free(C); }
FN(void, VSESS, nativeSessionRestart, jlong ctx) { capture_clear(C); C->cancel = 0; }
FN(void, VSESS, nativeCancel, jlong ctx) { C->cancel = 1; }
FN(void, VSESS, nativeSetAllowBarcodeStep, jlong ctx, jboolean allow) { C->allowBarcodeStep = allow; }
FN(jlong, VSESS, nativeGetSignedPayload, jlong ctx, jstring user) { return sign(e, user, C->frames, C->digest); }

/* the first good frame (found, sharp, no glare) is the front, the next the back; a frame whose barcode decodes is
   the barcode frame. Returns whether the frame was taken. */
FN(jlong, VSESS, nativeProcess, jlong ctx, jlong image) {
    Capture *c = C;
    const Img *im = (const Img *)(intptr_t)image;
    int taken = 0;
    memset(c->analysis, 0, sizeof c->analysis);
    c->analysis[7] = 7; /* NotScanned */
    c->found = 0;
    if (!c->cancel && im) {
        c->frames++;
        c->digest = frame_digest(c->digest ? c->digest : 14695981039346656037ull, im);
        Det d = detect(im);
        c->found = d.status != 0;
        corners(&d, c->location);
        c->location[8] = d.x1 - d.x0 >= d.y1 - d.y0 ? 0 : 1; /* CardOrientation Horizontal / Vertical */
        int a[9] = {d.blur, d.status, d.glare, 0, 0, c->found ? (d.color ? 2 : 1) : 0, 0, d.status ? 7 : 1, 0};
        if (c->found && !c->got[BARCODE]) {
            Barcode *b = decode(e, im, 0);
            if (b) { c->frame[BARCODE] = img_copy(im, 0, 0, im->w, im->h); c->got[BARCODE] = taken = 1; }
            barcode_free(b);
        }
        if (d.status == 1 && !d.blur && !d.glare)
            for (int i = FRONT; i <= BACK; i++)
                if (!c->got[i]) { c->frame[i] = img_copy(im, 0, 0, im->w, im->h); c->got[i] = taken = 1; break; }
        if (taken) a[7] = 0; /* Success */
        memcpy(c->analysis, a, sizeof a);
    }
    c->cancel = 0;
    return taken;
}

FN(jboolean, VPRES, nativeObtainStatusEnums, jlong ctx, jintArray completeness, jintArray analysis, jintArray location) {
    jint done[4] = {C->got[BACK], C->got[BARCODE], C->got[FRONT],
                    C->got[FRONT] && C->got[BACK] && (!C->allowBarcodeStep || C->got[BARCODE])};
    (*e)->SetIntArrayRegion(e, completeness, 0, 4, done);
    (*e)->SetIntArrayRegion(e, analysis, 0, 9, C->analysis);
    (*e)->SetIntArrayRegion(e, location, 0, 9, C->location);
    return (jboolean)C->found;
}

/* captured frames: [front, back, barcode], each encoded as JPEG on request */
FN(void, LOADER, nativeDocVerCaptureResultSubobjects, jlong ctx, jlongArray out) {
    jlong h[3];
    for (int i = 0; i < 3; i++) h[i] = (jlong)(intptr_t)C->frame[i];
    (*e)->SetLongArrayRegion(e, out, 0, 3, h);
}
FN(jbyteArray, LOADER, nativeDocVerEncodedImageSubobjects, jlong p, jintArray out) {
    (*e)->SetIntArrayRegion(e, out, 0, 1, &IM->orient);
    jclass c = (*e)->FindClass(e, HELPERS);
    if (!c) { (*e)->ExceptionClear(e); return NULL; }
    Img whole = *IM;
    whole.rx = whole.ry = 0; whole.rw = whole.w; whole.rh = whole.h;
    jintArray px = crop_pixels(e, &whole);
    return (*e)->CallStaticObjectMethod(e, c, (*e)->GetStaticMethodID(e, c, "encodeJpeg", "([III)[B"), px, whole.w, whole.h);
}
