/*
 * Stand-in for the Xamarin.Android (Mono) runtime, which can't run here: the native half of
 * mono.android.Runtime. Where the real runtime binds a Java peer's native methods to managed code,
 * this binds each one, with JNI RegisterNatives, to a trampoline that carries the call back to
 * Runtime.dispatch, which hands it to the handler registered for the managed type the method
 * table names. Nothing here answers the call.
 *
 * A peer's native methods each take a slot; a slot's trampoline passes its number with the call.
 * There is one slot, for the one native method of the one peer, with its shape: void, two object
 * arguments.
 */
#include <jni.h>

#define SLOT_COUNT 1

static jclass runtimeClass;
static jmethodID dispatchMethod;

static void dispatch(JNIEnv *env, jint slot, jobject peer, jobject a, jobject b)
{
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    if (objectClass == NULL)
        return;
    jobjectArray args = (*env)->NewObjectArray(env, 2, objectClass, NULL);
    if (args == NULL)
        return;
    (*env)->SetObjectArrayElement(env, args, 0, a);
    (*env)->SetObjectArrayElement(env, args, 1, b);
    /* An exception the handler throws stays pending and reaches the peer's Java caller. */
    (*env)->CallStaticVoidMethod(env, runtimeClass, dispatchMethod, slot, peer, args);
}

#define TRAMPOLINE(n) \
    static void trampoline##n(JNIEnv *env, jobject peer, jobject a, jobject b) \
    { dispatch(env, n, peer, a, b); }

TRAMPOLINE(0)

static void *const trampolines[SLOT_COUNT] = { trampoline0 };

/*
 * Runtime.bindNative(Class peerClass, String name, String signature, int slot): binds the peer's
 * native method to the slot's trampoline; false when the slot is out of range or JNI refuses.
 */
JNIEXPORT jboolean JNICALL Java_mono_android_Runtime_bindNative(JNIEnv *env, jclass runtime, jclass peerClass,
        jstring name, jstring signature, jint slot)
{
    if (slot < 0 || slot >= SLOT_COUNT)
        return JNI_FALSE;
    if (runtimeClass == NULL) {
        dispatchMethod = (*env)->GetStaticMethodID(env, runtime, "dispatch",
                "(ILjava/lang/Object;[Ljava/lang/Object;)V");
        if (dispatchMethod == NULL)
            return JNI_FALSE;
        runtimeClass = (*env)->NewGlobalRef(env, runtime);
    }
    const char *nameChars = (*env)->GetStringUTFChars(env, name, NULL);
    const char *signatureChars = (*env)->GetStringUTFChars(env, signature, NULL);
    JNINativeMethod method = { (char *) nameChars, (char *) signatureChars, trampolines[slot] };
    jint result = (*env)->RegisterNatives(env, peerClass, &method, 1);
    (*env)->ReleaseStringUTFChars(env, name, nameChars);
    (*env)->ReleaseStringUTFChars(env, signature, signatureChars);
    return result == JNI_OK ? JNI_TRUE : JNI_FALSE;
}
