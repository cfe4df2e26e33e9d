/*
 * Picture effects for CollageActivity.brightness(Bitmap, int): effect num (the effect gallery's
 * position, 0..20) changes the bitmap's pixels in place. The pixels are read and written through
 * the Bitmap's own getPixels and setPixels, so no jnigraphics is needed.
 */
#include <jni.h>
#include <stdlib.h>

static int clamp(int v) {
	return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static int gray(int r, int g, int b) {
	return (r * 77 + g * 151 + b * 28) >> 8;
}

/* Moves each channel away from (amount > 256) or towards (amount < 256) the middle grey. */
static int contrast(int v, int amount) {
	return clamp(((v - 128) * amount >> 8) + 128);
}

static int effect(int p, int num, int x, int y, int w, int h) {
	int a = p & 0xff000000;
	int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
	int l = gray(r, g, b), t;
	long dx, dy, d, max;
	switch (num) {
	case 0: /* brighter */
		r = clamp(r + 60); g = clamp(g + 60); b = clamp(b + 60);
		break;
	case 1: /* darker */
		r = r * 3 / 5; g = g * 3 / 5; b = b * 3 / 5;
		break;
	case 2: /* black and white */
		r = g = b = l;
		break;
	case 3: /* sepia */
		r = clamp(l + 40); g = clamp(l + 20); b = clamp(l - 20);
		break;
	case 4: /* negative */
		r = 255 - r; g = 255 - g; b = 255 - b;
		break;
	case 5: /* more contrast */
		r = contrast(r, 400); g = contrast(g, 400); b = contrast(b, 400);
		break;
	case 6: /* less contrast */
		r = contrast(r, 140); g = contrast(g, 140); b = contrast(b, 140);
		break;
	case 7: /* warm */
		r = clamp(r + 50); b = clamp(b - 40);
		break;
	case 8: /* cool */
		r = clamp(r - 40); b = clamp(b + 50);
		break;
	case 9: /* red tint */
		r = clamp(r + 80);
		break;
	case 10: /* green tint */
		g = clamp(g + 80);
		break;
	case 11: /* blue tint */
		b = clamp(b + 80);
		break;
	case 12: /* posterise to four levels a channel */
		r = (r >> 6) * 85; g = (g >> 6) * 85; b = (b >> 6) * 85;
		break;
	case 13: /* threshold */
		r = g = b = l >= 128 ? 255 : 0;
		break;
	case 14: /* solarise: tones above the middle are inverted */
		if (r > 127) r = 255 - r;
		if (g > 127) g = 255 - g;
		if (b > 127) b = 255 - b;
		break;
	case 15: /* channels swapped */
		t = r; r = b; b = g; g = t;
		break;
	case 16: /* more saturation */
		r = clamp(l + (r - l) * 2); g = clamp(l + (g - l) * 2); b = clamp(l + (b - l) * 2);
		break;
	case 17: /* half the saturation */
		r = (r + l) / 2; g = (g + l) / 2; b = (b + l) / 2;
		break;
	case 18: /* vignette: darker towards the corners */
		dx = x - w / 2; dy = y - h / 2;
		d = dx * dx + dy * dy;
		max = (long) w * w / 4 + (long) h * h / 4 + 1;
		r = (int) (r - r * d / max); g = (int) (g - g * d / max); b = (int) (b - b * d / max);
		break;
	case 19: /* cross process: green and red curves lifted, blue pressed */
		r = contrast(r, 330); g = clamp(g + 25); b = clamp(b / 2 + 60);
		break;
	default: /* 20: duotone from dark blue to yellow */
		r = g = l; b = 128 - l / 2;
		break;
	}
	return a | (r << 16) | (g << 8) | b;
}

JNIEXPORT void JNICALL
Java_com_example_mirrorcamera_picmontage_free_CollageActivity_brightness(JNIEnv *env, jobject thiz,
		jobject bitmap, jint num) {
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
	jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
	jint w = (*env)->CallIntMethod(env, bitmap, getWidth);
	jint h = (*env)->CallIntMethod(env, bitmap, getHeight);
	jintArray array = (*env)->NewIntArray(env, w * h);
	jint *pixels;
	int x, y;
	if (array == NULL) {
		return;
	}
	(*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, w, 0, 0, w, h);
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	pixels = (*env)->GetIntArrayElements(env, array, NULL);
	for (y = 0; y < h; y++) {
		for (x = 0; x < w; x++) {
			pixels[y * w + x] = effect(pixels[y * w + x], num, x, y, w, h);
		}
	}
	(*env)->ReleaseIntArrayElements(env, array, pixels, 0);
	(*env)->CallVoidMethod(env, bitmap, setPixels, array, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, array);
}
