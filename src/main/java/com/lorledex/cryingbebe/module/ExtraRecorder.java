/*
 * Records a fixed number of microphone samples with AudioRecord. Each sample is written as a
 * big-endian short to a file and also stored in an in-memory array. startRecording runs two
 * threads that share that array: the writer thread advances mWritePos, and the status thread
 * trails it with mReadPos, passing samples one at a time to the listener. When the reader reaches
 * index mRecordingValue-1, a Handler delivers the whole array through onRecordingFinished. release
 * clears mIsRecording and joins both threads. The file path must be set before starting; otherwise
 * the error is reported through onError.
 */
package com.lorledex.cryingbebe.module;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ExtraRecorder {

	private final String TAG = ExtraRecorder.class.getSimpleName();
	private final boolean DEBUG = false;
	
	/**
	 * The only message code the finish Handler checks for.
	 */
	private final int MSG_RECORDING_FINISHED = 0;
	
	// 녹음 데이터 수량
	private int mRecordingValue = 80000;
	
	// 녹음 샘플레이트
	private int mSampleRateInHz = 8000;
	// 녹음 포멧
	private int mAudioFormat = 2;
	// 녹음 채널
	private int mChannelConfig = 2;
	
	private ExtraRecodingThread mExtraRecodingThread = null;
	private ExtraRecodingStatusThread mExtraRecodingStatusThread = null;
	
	private OnRecordingListener mOnRecordingListener = null;
	
	private String mStrFilePath = null;
	private boolean mIsRecording = false;
	private short[] mSamplesResult = null;
	
	/**
	 * Volatile so the status thread sees the writer thread's progress; recording() resets both
	 * positions to 0 at the start of each run.
	 */
	private volatile int mWritePos = 0;
	private int mReadPos = 0;

	public void setOnRecordingListener(OnRecordingListener listener) {
		this.mOnRecordingListener = listener;
	}
	
	public void setRecordingValue(int value){
		// Enforces a floor of 10000 samples, so 500 becomes 10000 and 20000 stays 20000.
		this.mRecordingValue = (value<10000)?10000:value;
	}

	public int getRecordingValue(){
		return this.mRecordingValue;
	}
	
	public void setSampleRateInHz(int sampleRateInHz) {
		this.mSampleRateInHz = sampleRateInHz;
	}
	
	public void setChannelConfig(int channelConfig) {
		this.mChannelConfig = channelConfig;
	}

	public void setFilePath(String path) {
		this.mStrFilePath = path;
	}
	
	public String getFilePath() {
		return this.mStrFilePath;
	}
	
	public void setAudioFormat(int audioFormat) {
		this.mAudioFormat = audioFormat;
	}
	
	/**
	 * The sample rate, format, channel config, path and count are read when the writer thread runs
	 * recording(), so set them before this call.
	 */
	public void startRecording() {
		mIsRecording = true;

		mExtraRecodingThread = new ExtraRecodingThread();
		mExtraRecodingStatusThread = new ExtraRecodingStatusThread();

		mExtraRecodingThread.start();
		mExtraRecodingStatusThread.start();
	}
	
	private class ExtraRecodingThread extends Thread {

		private final String TAG = ExtraRecodingThread.class.getSimpleName();
		private final boolean DEBUG = false;
		
		private boolean mIsCancel = false;

		public ExtraRecodingThread() {
		}

		public void cancel() {
			this.mIsCancel = true;
		}
		
		public boolean isRunning(){
			return !mIsCancel;
		}

		@Override
		public void run() {
			// recording() cancels this thread in its finally block, so the loop normally runs
			// once.
			while (!mIsCancel)
				recording();
			super.run();
		}
	}

	private class ExtraRecodingStatusThread extends Thread {
		
		private final String TAG = ExtraRecodingStatusThread.class.getSimpleName();
		private final boolean DEBUG = false;
		
		private boolean mIsCancel = false;

		public ExtraRecodingStatusThread() {

		}

		public void cancel() {
			this.mIsCancel = true;
		}
		
		public boolean isRunning(){
			return !mIsCancel;
		}

		@Override
		public void run() {
			
			while (!mIsCancel) {
				// Reads only indices the writer has already stored, so the listener gets samples
				// in order, one per loop pass.
				if (mReadPos < mWritePos) {
					
					if (mOnRecordingListener != null)
						mOnRecordingListener.onRecording(mReadPos, mSamplesResult[mReadPos]);
					
					mReadPos++;
				}
				
				// Finishes at index mRecordingValue-1. With 10000, the listener receives indices 0
				// to 9998 and then the full array is sent.
				if(mReadPos==mRecordingValue-1){
					mFinishedHandler.sendEmptyMessage(MSG_RECORDING_FINISHED);
					mIsCancel = true;
				}
			}
			super.run();
		}
	}
	
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * the ExtraRecorder. onRecordingFinished runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mFinishedHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				if(msg.what==MSG_RECORDING_FINISHED){
					if(mOnRecordingListener!=null)
						mOnRecordingListener.onRecordingFinished(mSamplesResult);
				}
			}
		}
		
	};

	public boolean isRecording() {
		return this.mIsRecording;
	}

	public void release() {
		mIsRecording = false;
		stopRecordingThread();
		stopRecordingStatusThread();
	}

	public interface OnRecordingListener {
		/**
		 * The first argument is the sample index and the second is the sample value.
		 */
		public void onRecording(int bufferReadResult, short buffer);
		public void onError(Exception e);
		public void onRecordingFinished(short buffer[]);
	}

	private void recording() {

		int bufferReadResult;
		AudioRecord audioRecord = null;
		DataOutputStream dos = null;

		// Each run gets a fresh array and both positions start from zero.
		mSamplesResult = new short[mRecordingValue];
		
		mWritePos=0;
		mReadPos=0;
		
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			
			if(mStrFilePath==null || "".equals(mStrFilePath))
				throw new Exception("Recording File Path Error");
			
			File file = new File(mStrFilePath);
			file.createNewFile();

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			dos = new DataOutputStream(bos);

			// The read buffer and AudioRecord's internal buffer both use the platform minimum for
			// these settings. A negative error result makes the array allocation throw, which is
			// reported through onError.
			int bufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
			
			short[] buffer = new short[bufferSize];

			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRateInHz, mChannelConfig, mAudioFormat, bufferSize);
			audioRecord.startRecording();

			while (mIsRecording) {
				bufferReadResult = audioRecord.read(buffer, 0, buffer.length);

				// 녹음이 취소되거나 정지된 상태에서는 갱신하지 않는다
				for (int i = 0; i < bufferReadResult && mIsRecording; i++) {
						// Once mRecordingValue samples are stored, the next one clears
						// mIsRecording, which ends both the inner loop and the outer read loop.
						if(mWritePos<mRecordingValue){
							dos.writeShort(buffer[i]);
							mSamplesResult[mWritePos] = buffer[i];
						}
						else
							mIsRecording = false;

						mWritePos++;
				}
			}

		} catch (Exception e) {

			if (mOnRecordingListener != null)
				mOnRecordingListener.onError(e);
		} finally {

			// stop() may throw if recording never started, so it is guarded separately and
			// release() still runs.
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (Exception e) {
					// recorder was not started
				}
				audioRecord.release();
			}

			try {
				dos.close();
				bos.close();
				fos.close();
			} catch (Exception e) {
				// stream close error
			}
			// Ends the writer thread's loop so recording() is not repeated.
			mExtraRecodingThread.cancel();
		}
	}
	
	private void stopRecordingThread() {

		if (mExtraRecodingThread != null) {
			if (mExtraRecodingThread.isAlive()) {

				if (mExtraRecodingThread.isRunning())
					mExtraRecodingThread.cancel();

				// Retries join after an interruption, so release() blocks until the thread has
				// exited.
				boolean retry = true;
				while (retry) {
					try {
						mExtraRecodingThread.join();
						retry = false;
					} catch (InterruptedException e) {
						e.getStackTrace();
					}
				}
			}
		}
		mExtraRecodingThread = null;
	}
	
	private void stopRecordingStatusThread() {

		if (mExtraRecodingStatusThread != null) {
			if (mExtraRecodingStatusThread.isAlive()) {

				if (mExtraRecodingStatusThread.isRunning())
					mExtraRecodingStatusThread.cancel();

				boolean retry = true;
				while (retry) {
					try {
						mExtraRecodingStatusThread.join();
						retry = false;
					} catch (InterruptedException e) {
						e.getStackTrace();
					}
				}
			}
		}
		mExtraRecodingStatusThread = null;
	}
}
