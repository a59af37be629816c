/*
 * Native decoders for com.open.audio.io: MP3 through libmpg123 (reading and converting to a
 * WAV file with its .djscan levels) and Ogg Vorbis through libvorbisfile.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <mpg123.h>
#include <vorbis/vorbisfile.h>

/* Frames per scan window, as mediainfo.readScan expects */
#define SCAN_WINDOW 128

/* ---------------------------------------------------------------- MP3 */

static int mpg123_ready = 0;

/* An MP3 opened for 16-bit stereo output at its own rate (a mono one on both channels); NULL when it is not one */
static mpg123_handle *open_mp3(const char *path, long *rate, int *channels)
{
	int err, encoding;
	mpg123_handle *mh;

	if (!mpg123_ready) {
		mpg123_init();
		mpg123_ready = 1;
	}
	mh = mpg123_new(NULL, &err);
	if (mh == NULL)
		return NULL;
	mpg123_param(mh, MPG123_ADD_FLAGS, MPG123_QUIET | MPG123_FORCE_STEREO, 0);
	if (mpg123_open(mh, path) != MPG123_OK
			|| mpg123_getformat(mh, rate, channels, &encoding) != MPG123_OK) {
		mpg123_delete(mh);
		return NULL;
	}
	mpg123_format_none(mh);
	mpg123_format(mh, *rate, *channels, MPG123_ENC_SIGNED_16);
	return mh;
}

/* Reads up to count shorts; the number read, 0 at the end */
static int read_mp3(mpg123_handle *mh, short *out, int count)
{
	size_t done = 0;
	int err;
	do {
		err = mpg123_read(mh, (unsigned char *)out, (size_t)count * 2, &done);
	} while (err == MPG123_NEW_FORMAT && done == 0);
	if (err != MPG123_OK && err != MPG123_DONE && err != MPG123_NEW_FORMAT)
		return done > 0 ? (int)(done / 2) : -1;
	return (int)(done / 2);
}

JNIEXPORT jlong JNICALL Java_com_open_audio_io_MP3Decoder_openFile(JNIEnv *env, jobject obj, jstring file)
{
	long rate;
	int channels;
	const char *path = (*env)->GetStringUTFChars(env, file, NULL);
	mpg123_handle *mh = open_mp3(path, &rate, &channels);
	(*env)->ReleaseStringUTFChars(env, file, path);
	return (jlong)(intptr_t)mh;
}

JNIEXPORT jint JNICALL Java_com_open_audio_io_MP3Decoder_readSBSamples(JNIEnv *env, jobject obj, jlong handle, jobject samples, jint count)
{
	short *out = (short *)(*env)->GetDirectBufferAddress(env, samples);
	if (handle == 0 || out == NULL)
		return -1;
	return read_mp3((mpg123_handle *)(intptr_t)handle, out, count);
}

JNIEXPORT jint JNICALL Java_com_open_audio_io_MP3Decoder_readFBSamples(JNIEnv *env, jobject obj, jlong handle, jobject samples, jint count)
{
	float *out = (float *)(*env)->GetDirectBufferAddress(env, samples);
	short *pcm;
	int i, read;

	if (handle == 0 || out == NULL || count <= 0)
		return -1;
	pcm = malloc((size_t)count * sizeof(short));
	read = read_mp3((mpg123_handle *)(intptr_t)handle, pcm, count);
	for (i = 0; i < read; i++)
		out[i] = pcm[i] / 32768.0f;
	free(pcm);
	return read;
}

JNIEXPORT void JNICALL Java_com_open_audio_io_MP3Decoder_closeFile(JNIEnv *env, jobject obj, jlong handle)
{
	mpg123_handle *mh = (mpg123_handle *)(intptr_t)handle;
	if (mh != NULL) {
		mpg123_close(mh);
		mpg123_delete(mh);
	}
}

static void put16(unsigned char *p, int v) { p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; }
static void put32(unsigned char *p, long v) { put16(p, v & 0xffff); put16(p + 2, (v >> 16) & 0xffff); }

static void write_wav_header(FILE *f, long rate, int channels, long datalen)
{
	unsigned char h[44];
	memcpy(h, "RIFF", 4);
	put32(h + 4, 36 + datalen);
	memcpy(h + 8, "WAVEfmt ", 8);
	put32(h + 16, 16);
	put16(h + 20, 1);
	put16(h + 22, channels);
	put32(h + 24, rate);
	put32(h + 28, rate * channels * 2);
	put16(h + 32, channels * 2);
	put16(h + 34, 16);
	memcpy(h + 36, "data", 4);
	put32(h + 40, datalen);
	fseek(f, 0, SEEK_SET);
	fwrite(h, 1, 44, f);
}

static void write_scan_int(FILE *f, long v)
{
	unsigned char b[4];
	put32(b, v);
	fwrite(b, 1, 4, f);
}

static void write_scan_float(FILE *f, float v)
{
	union { float f; unsigned int i; } u;
	u.f = v;
	write_scan_int(f, (long)u.i);
}

/* Per channel: low, high, mean of the negative samples, mean of the positive ones, in -1..1 */
static void write_scan_window(FILE *f, const short *pcm, int frames, int channels)
{
	int c, i;
	for (c = 0; c < channels; c++) {
		int low = 0, high = 0, nneg = 0, npos = 0;
		double sneg = 0, spos = 0;
		for (i = 0; i < frames; i++) {
			int s = pcm[i * channels + c];
			if (s < low) low = s;
			if (s > high) high = s;
			if (s < 0) { sneg += s; nneg++; }
			if (s > 0) { spos += s; npos++; }
		}
		write_scan_float(f, low / 32768.0f);
		write_scan_float(f, high / 32768.0f);
		write_scan_float(f, nneg ? (float)(sneg / nneg / 32768.0) : 0.0f);
		write_scan_float(f, npos ? (float)(spos / npos / 32768.0) : 0.0f);
	}
}

/* Up to one scan window of whole frames; the number of shorts read, 0 at the end */
static int read_window(mpg123_handle *mh, short *pcm, int channels)
{
	int got = 0, read;
	while (got < SCAN_WINDOW * channels
			&& (read = read_mp3(mh, pcm + got, SCAN_WINDOW * channels - got)) > 0)
		got += read;
	return got - got % channels;
}

/*
 * Decodes the MP3 into a 16-bit WAV and <wav>.djscan beside it; 0 when both are written. The
 * files are only opened once the MP3 gives samples, so a failed conversion leaves them as they were.
 */
JNIEXPORT jint JNICALL Java_com_open_audio_io_MP3Decoder_convertFile(JNIEnv *env, jobject obj, jstring file, jstring wav)
{
	const char *mp3path = (*env)->GetStringUTFChars(env, file, NULL);
	const char *wavpath = (*env)->GetStringUTFChars(env, wav, NULL);
	char *scanpath = malloc(strlen(wavpath) + 8);
	long rate, datalen = 0, windows = 0;
	int channels, got = 0, result = -1;
	FILE *out = NULL, *scan = NULL;
	short pcm[SCAN_WINDOW * 2];
	mpg123_handle *mh = open_mp3(mp3path, &rate, &channels);

	if (mh != NULL)
		got = read_window(mh, pcm, channels);
	if (got == 0)
		goto done;
	sprintf(scanpath, "%s.djscan", wavpath);
	out = fopen(wavpath, "wb");
	scan = fopen(scanpath, "wb");
	if (out == NULL || scan == NULL)
		goto done;

	write_wav_header(out, rate, channels, 0);
	write_scan_int(scan, 99);
	write_scan_int(scan, 0);
	write_scan_int(scan, channels);
	while (got > 0) {
		fwrite(pcm, 2, got, out);
		datalen += got * 2;
		write_scan_window(scan, pcm, got / channels, channels);
		windows++;
		got = got < SCAN_WINDOW * channels ? 0 : read_window(mh, pcm, channels);
	}
	write_wav_header(out, rate, channels, datalen);
	fseek(scan, 4, SEEK_SET);
	write_scan_int(scan, windows);
	result = 0;

done:
	if (out != NULL) fclose(out);
	if (scan != NULL) fclose(scan);
	free(scanpath);
	if (mh != NULL) {
		mpg123_close(mh);
		mpg123_delete(mh);
	}
	(*env)->ReleaseStringUTFChars(env, file, mp3path);
	(*env)->ReleaseStringUTFChars(env, wav, wavpath);
	return result;
}

/* ---------------------------------------------------------------- Ogg Vorbis */

JNIEXPORT jlong JNICALL Java_com_open_audio_io_VorbisDecoder_openFile(JNIEnv *env, jobject obj, jstring file)
{
	const char *path = (*env)->GetStringUTFChars(env, file, NULL);
	OggVorbis_File *vf = malloc(sizeof(OggVorbis_File));
	if (ov_fopen(path, vf) != 0) {
		free(vf);
		vf = NULL;
	}
	(*env)->ReleaseStringUTFChars(env, file, path);
	return (jlong)(intptr_t)vf;
}

JNIEXPORT jint JNICALL Java_com_open_audio_io_VorbisDecoder_getNumChannels(JNIEnv *env, jobject obj, jlong handle)
{
	return ov_info((OggVorbis_File *)(intptr_t)handle, -1)->channels;
}

JNIEXPORT jint JNICALL Java_com_open_audio_io_VorbisDecoder_getRate(JNIEnv *env, jobject obj, jlong handle)
{
	return (jint)ov_info((OggVorbis_File *)(intptr_t)handle, -1)->rate;
}

/* Seconds */
JNIEXPORT jfloat JNICALL Java_com_open_audio_io_VorbisDecoder_getLength(JNIEnv *env, jobject obj, jlong handle)
{
	return (jfloat)ov_time_total((OggVorbis_File *)(intptr_t)handle, -1);
}

/* Reads up to count shorts (16-bit, interleaved); the number read, 0 at the end */
static int read_vorbis(OggVorbis_File *vf, char *out, int count)
{
	int bitstream, done = 0;
	while (done < count * 2) {
		long read = ov_read(vf, out + done, count * 2 - done, 0, 2, 1, &bitstream);
		if (read == OV_HOLE)
			continue;
		if (read <= 0)
			break;
		done += read;
	}
	return done / 2;
}

JNIEXPORT jint JNICALL Java_com_open_audio_io_VorbisDecoder_readSamples(JNIEnv *env, jobject obj, jlong handle, jobject samples, jint count)
{
	char *out = (char *)(*env)->GetDirectBufferAddress(env, samples);
	if (out == NULL)
		return -1;
	return read_vorbis((OggVorbis_File *)(intptr_t)handle, out, count);
}

JNIEXPORT jint JNICALL Java_com_open_audio_io_VorbisDecoder_skipSamples(JNIEnv *env, jobject obj, jlong handle, jint count)
{
	int skipped = 0;
	char buf[4096];
	while (skipped < count) {
		int want = count - skipped < 2048 ? count - skipped : 2048;
		int read = read_vorbis((OggVorbis_File *)(intptr_t)handle, buf, want);
		if (read <= 0)
			break;
		skipped += read;
	}
	return skipped;
}

JNIEXPORT void JNICALL Java_com_open_audio_io_VorbisDecoder_closeFile(JNIEnv *env, jobject obj, jlong handle)
{
	OggVorbis_File *vf = (OggVorbis_File *)(intptr_t)handle;
	ov_clear(vf);
	free(vf);
}
