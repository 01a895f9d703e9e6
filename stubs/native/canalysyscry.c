/*
 * Stand-in for the native library "canalysyscry" (libcanalysyscry.so), the maker's proprietary cry
 * analysis, because it cannot be had and no served package does the same. It is a plain
 * replacement written from its one caller, com.lorledex.cryingbebe.ActivityRecording:
 *
 *     static { System.loadLibrary("canalysyscry"); }
 *     private native int accompare(short[] shBuffer);   // 80 000 samples, 8 kHz, 16-bit PCM
 *
 * The answer indexes ActivityAnalysisResult.mResultBackground and the analysis_code_NN /
 * analysis_eng_code_NN strings (ExtraFileUploadService):
 *
 *     -1 no samples at all (the result screen shows no image)
 *      0 failed       nothing that sounds like a cry was heard (silence, a click)
 *      1 sleepiness   a soft, whining cry
 *      2 discomport   a steady, unbroken cry of middle loudness
 *      3 burp         only short bursts with long pauses between them
 *      4 hunger       a rhythmic cry: repeated bursts with short pauses
 *      5 flatulency   a very loud, unbroken cry
 *      6 noresult     sound was heard but it is no cry (a hum or a hiss), or it fits no pattern
 *
 * It uses only a few plain signal measures, no trained model: the samples are cut into 20 ms
 * frames (160 samples at 8 kHz); a frame is "active" when its RMS is at least ACTIVE_RMS. Over
 * the active frames it takes the mean RMS (loudness) and the zero-crossing rate, whose pitch
 * estimate (crossings per second / 2) tells a cry from a low hum or broadband noise; over all
 * frames it takes the share of active frames and the number of bursts (runs of active frames).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>

#define SAMPLE_RATE       8000
#define FRAME_SIZE        160      /* 20 ms */
#define ACTIVE_RMS        1000.0   /* about -30 dBFS */
#define MIN_ACTIVE_SHARE  0.05     /* less than half a second of sound in 10 s: nothing heard */
#define MIN_CRY_PITCH     150.0    /* Hz, below: a hum */
#define MAX_CRY_PITCH     1500.0   /* Hz, above: a hiss (white noise gives about 2000) */
#define SOFT_RMS          3000.0   /* mean active RMS below: a soft cry */
#define LOUD_RMS          12000.0  /* mean active RMS at or above: a very loud cry */
#define CONTINUOUS_SHARE  0.8
#define SHORT_SHARE       0.3
#define MIN_RHYTHM_BURSTS 3

enum {
	RESULT_NONE = -1,
	RESULT_FAILED = 0,
	RESULT_SLEEPINESS = 1,
	RESULT_DISCOMFORT = 2,
	RESULT_BURP = 3,
	RESULT_HUNGER = 4,
	RESULT_FLATULENCY = 5,
	RESULT_NORESULT = 6
};

static int analyse(const jshort *samples, jsize count)
{
	jsize frames = count / FRAME_SIZE;
	jsize active = 0, bursts = 0, f, i;
	int inBurst = 0;
	double sumActiveRms = 0.0;
	int64_t crossings = 0, activeSamples = 0;

	if (count <= 0) return RESULT_NONE;
	if (frames == 0) return RESULT_FAILED;

	for (f = 0; f < frames; f++) {
		const jshort *frame = samples + (size_t)f * FRAME_SIZE;
		double mean = 0.0, energy = 0.0, rms;

		for (i = 0; i < FRAME_SIZE; i++) mean += frame[i];
		mean /= FRAME_SIZE;
		for (i = 0; i < FRAME_SIZE; i++) {
			double d = frame[i] - mean;
			energy += d * d;
		}
		rms = sqrt(energy / FRAME_SIZE);

		if (rms >= ACTIVE_RMS) {
			active++;
			sumActiveRms += rms;
			if (!inBurst) { bursts++; inBurst = 1; }
			/* zero crossings around the frame's mean, so a DC offset does not hide them */
			for (i = 1; i < FRAME_SIZE; i++) {
				if ((frame[i - 1] - mean < 0.0) != (frame[i] - mean < 0.0)) crossings++;
			}
			activeSamples += FRAME_SIZE;
		} else {
			inBurst = 0;
		}
	}

	if (active == 0 || (double)active / frames < MIN_ACTIVE_SHARE) return RESULT_FAILED;

	{
		double share = (double)active / frames;
		double loudness = sumActiveRms / active;
		double pitch = (double)crossings / activeSamples * SAMPLE_RATE / 2.0;

		if (pitch < MIN_CRY_PITCH || pitch > MAX_CRY_PITCH) return RESULT_NORESULT;
		if (loudness < SOFT_RMS) return RESULT_SLEEPINESS;
		if (share >= CONTINUOUS_SHARE)
			return (loudness >= LOUD_RMS) ? RESULT_FLATULENCY : RESULT_DISCOMFORT;
		if (share < SHORT_SHARE) return RESULT_BURP;
		if (bursts >= MIN_RHYTHM_BURSTS) return RESULT_HUNGER;
		return RESULT_NORESULT;
	}
}

JNIEXPORT jint JNICALL
Java_com_lorledex_cryingbebe_ActivityRecording_accompare(JNIEnv *env, jobject thiz, jshortArray buffer)
{
	jsize count;
	jshort *samples;
	int result;

	(void)thiz;
	if (buffer == NULL) return RESULT_NONE;

	count = (*env)->GetArrayLength(env, buffer);
	samples = (*env)->GetShortArrayElements(env, buffer, NULL);
	if (samples == NULL) return RESULT_NONE;

	result = analyse(samples, count);

	(*env)->ReleaseShortArrayElements(env, buffer, samples, JNI_ABORT);
	return result;
}
