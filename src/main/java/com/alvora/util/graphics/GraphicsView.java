/*
 * Drives CanvasView's back-buffer path from its own thread, which the constructor starts at
 * minimum priority. Every 100 ms, while resumed and not in hi-res mode, the thread renders the
 * next frame into the spare bitmap and posts a redraw.
 */
package com.alvora.util.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

public abstract class GraphicsView extends CanvasView implements Runnable{

	boolean mPaused = true;
	boolean mRunning = true;
	Thread  mRenderThread  = new Thread(this);

	//CONST
	public GraphicsView(Context zContext) {
		this(zContext,null);
	}

	public GraphicsView(Context zContext, AttributeSet zAtts) {
		super(zContext, zAtts);
		mRenderThread.setPriority(Thread.MIN_PRIORITY);
		mRenderThread.start();
	}

	//Shutdown
	public void ShutDown(){
		// Cleared before the interrupt so the woken thread leaves its loop.
		mRunning = false;
		if(mRenderThread!=null){
			mRenderThread.interrupt();
		}
		super.ShutDown();
	}

	public void pauseRender(){
		mPaused = true;
	}

	public void resumeRender(){
		mPaused = false;
		postInvalidate();
	}

	public void run(){
		try {
			while(mRunning){
				if(!getHiRes() && !mPaused){
					renderLoop();
					postInvalidate();
				}

				Thread.sleep(100);
			}
		}catch (InterruptedException e) {
		}catch(Exception e){
			Log.v("AlvoRa","ERROR!! GraphicsView "+e);
		}
	}
}
