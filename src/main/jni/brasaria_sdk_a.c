/*
 * libbrasaria_sdk_a: native side of brasaria.android.sdkjni.brasaria_android_SdkJni.
 * It holds the SDK key that the backend shares; DES goes through the SDK's own
 * DK_CreateSecret and MD5 through java.security.MessageDigest.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SDK_KEY "Br4s4r1a"
#define JNI_NAME(m) Java_brasaria_android_sdkjni_brasaria_1android_1SdkJni_##m

static jstring des(JNIEnv *env, const char *method, jstring data)
{
	jclass secret = (*env)->FindClass(env, "brasaria/tools/android/secret/DK_CreateSecret");
	if (secret == NULL)
		return NULL;
	jmethodID m = (*env)->GetStaticMethodID(env, secret, method,
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	if (m == NULL)
		return NULL;
	return (jstring)(*env)->CallStaticObjectMethod(env, secret, m, data, (*env)->NewStringUTF(env, SDK_KEY));
}

/* MD5 hex of the arguments in order followed by the SDK key */
static jstring md5_sign(JNIEnv *env, jstring *args, int count)
{
	size_t len = strlen(SDK_KEY) + 1;
	for (int i = 0; i < count; i++)
		if (args[i] != NULL)
			len += (*env)->GetStringUTFLength(env, args[i]);
	char *text = malloc(len);
	if (text == NULL)
		return NULL;
	text[0] = '\0';
	for (int i = 0; i < count; i++) {
		if (args[i] == NULL)
			continue;
		const char *s = (*env)->GetStringUTFChars(env, args[i], NULL);
		strcat(text, s);
		(*env)->ReleaseStringUTFChars(env, args[i], s);
	}
	strcat(text, SDK_KEY);

	jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
	jmethodID getInstance = (*env)->GetStaticMethodID(env, md, "getInstance",
			"(Ljava/lang/String;)Ljava/security/MessageDigest;");
	jobject digester = (*env)->CallStaticObjectMethod(env, md, getInstance, (*env)->NewStringUTF(env, "MD5"));
	jmethodID digest = (*env)->GetMethodID(env, md, "digest", "([B)[B");
	jsize n = (jsize)strlen(text);
	jbyteArray input = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, input, 0, n, (const jbyte *)text);
	free(text);
	jbyteArray output = (jbyteArray)(*env)->CallObjectMethod(env, digester, digest, input);

	jbyte sum[16];
	(*env)->GetByteArrayRegion(env, output, 0, 16, sum);
	char hex[33];
	static const char digits[] = "0123456789abcdef";
	for (int i = 0; i < 16; i++) {
		hex[2 * i] = digits[(sum[i] >> 4) & 0x0f];
		hex[2 * i + 1] = digits[sum[i] & 0x0f];
	}
	hex[32] = '\0';
	return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT void JNICALL JNI_NAME(RunSign)(JNIEnv *env, jobject thiz, jobject context)
{
}

JNIEXPORT jstring JNICALL JNI_NAME(getPublicKey)(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, SDK_KEY);
}

JNIEXPORT jstring JNICALL JNI_NAME(EncryptToDESFromKey)(JNIEnv *env, jobject thiz, jstring data, jstring key)
{
	return des(env, "EncryptByDESFromStringKey", data);
}

JNIEXPORT jstring JNICALL JNI_NAME(DecryptByDESFromKey)(JNIEnv *env, jobject thiz, jstring data)
{
	return des(env, "DecryptByDESFromStringKey", data);
}

JNIEXPORT jstring JNICALL JNI_NAME(CreateToMD5ToScore)(JNIEnv *env, jobject thiz,
		jstring a1, jstring a2, jstring a3, jstring a4, jstring a5,
		jstring a6, jstring a7, jstring a8, jstring a9, jstring a10)
{
	jstring args[] = { a1, a2, a3, a4, a5, a6, a7, a8, a9, a10 };
	return md5_sign(env, args, 10);
}

JNIEXPORT jstring JNICALL JNI_NAME(CreateToMD5To3C)(JNIEnv *env, jobject thiz,
		jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6)
{
	jstring args[] = { a1, a2, a3, a4, a5, a6 };
	return md5_sign(env, args, 6);
}
