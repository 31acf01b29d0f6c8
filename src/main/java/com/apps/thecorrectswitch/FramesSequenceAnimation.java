/*
 * Animates an ImageView by cycling its background through an array of drawable resource ids, one
 * frame every 100 ms, on a Handler bound to the thread that built the object. start() posts a
 * Runnable that reposts itself after each frame. stop() clears mShouldRun so the next tick ends
 * the loop and clears mIsRunning, and it shows frame 0 at once. The view is held through a
 * SoftReference, so the loop also ends once the view has been collected.
 */
package com.apps.thecorrectswitch;

import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public class FramesSequenceAnimation {

	private Handler mHandler;
	private int mDelayMillis;
	private int mIndex;
	private boolean mShouldRun;
	private boolean mIsRunning;
	private SoftReference<ImageView> mSoftReferenceImageView;
	private int[] mFrames;

	public FramesSequenceAnimation(ImageView imageView, int[] frames) {
		mHandler = new Handler();
		mFrames = frames;
		mIndex = 0;
		mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
		mShouldRun = false;
		mIsRunning = false;
		mDelayMillis = 100;
	}

	/**
	 * Advances and returns the next frame id. With frames {idle, a, b} and mIndex starting at 0,
	 * successive calls give a, b, a, b.
	 */
	private int getNext() {
		mIndex++;
		// Frame 0 is the idle image, so looping restarts at frame 1
		if (mIndex >= mFrames.length)
			mIndex=1;
		return mFrames[mIndex];
	}

	public synchronized void start() {
		mShouldRun = true;
		if (mIsRunning)
			return ;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The reference and the run flag are re-read on every tick, so a stop() or a
				// collected view ends the loop on its next run.
				ImageView imageView = mSoftReferenceImageView.get();
				if (!mShouldRun || imageView == null) {
					mIsRunning = false;
					return ;
				}
				
				// While the view is hidden, frames are skipped but the loop keeps reposting.
				if(imageView.isShown()){
					imageView.setBackgroundResource(getNext());
				}
				mHandler.postDelayed(this, mDelayMillis);
			}
		};

		// Set before posting, so a second start() before the first tick posts no second loop
		mIsRunning = true;
		mHandler.post(runnable);
	}

	public synchronized void stop() {
		// Resetting the index makes the next start() begin again at frame 1.
		mIndex = 0;
		mShouldRun = false;
		ImageView imageView = mSoftReferenceImageView.get();
		imageView.setBackgroundResource(mFrames[mIndex]);
	}

	public synchronized void setDefaultImage() {
		ImageView imageView = mSoftReferenceImageView.get();
		imageView.setBackgroundResource(mFrames[0]);
	}

	public boolean isRunning() {
		return mIsRunning;
	}
}
