package com.alvora.util.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Hands all drawing to a CanvasThread. setRenderer must be called before any surface or lifecycle
 * callback, because each of them uses mCanvasThread.
 */
public class CanvasSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private CanvasThread mCanvasThread;
	/**
	 * Starts true, so the first loop pass calls sizeChanged with 0x0 until surfaceChanged reports
	 * the real size.
	 */
	private boolean mSizeChanged = true;
	private SurfaceHolder mHolder;

	public CanvasSurfaceView(Context context) {
		super(context);
		init();
	}

	public CanvasSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
	}

	public SurfaceHolder getSurfaceHolder() {
		return mHolder;
	}

	public void setRenderer(Renderer renderer) {
		// Every call creates and starts another thread, so call it once per view.
		mCanvasThread = new CanvasThread(mHolder, renderer);
		mCanvasThread.start();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		log("surfaceCreated");
		mCanvasThread.surfaceCreated();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		log("surfaceDestroyed");
		// Surface will be destroyed when we return
		mCanvasThread.surfaceDestroyed();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		log("surfaceChanged");
		mCanvasThread.onWindowResize(w, h);
	}

	public void onPause() {
		mCanvasThread.onPause();
		setVisibility(View.INVISIBLE);
	}

	public void onResume() {
		mCanvasThread.onResume();
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mCanvasThread.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Inform the view that the activity is finishing.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Blocks the UI thread until the loop next checks mDone. That can take one sleep of up to
		// 250 ms plus a frame.
		mCanvasThread.requestExitAndWait();
	}

	protected void stopDrawing() {
		mCanvasThread.requestExitAndWait();
	}

	/**
	 * A general renderer class.
	 */
	public interface Renderer {
		/**
		 * The user interface has changed size. If your app has limited available
		 * space then you would test for size changes here.
		 */
		public void sizeChanged(int w, int h);

		/**
		 * Draw a frame on the canvas.
		 */
		public void drawFrame(Canvas c);
	}

	class CanvasThread extends Thread {
		/**
		 * Starts paused, so nothing is drawn until onResume.
		 */
		private volatile boolean mPaused = true;
		private volatile boolean mDone = false;
		private boolean mHasFocus;
		private boolean mHasSurface;
		private boolean mContextLost;
		private int mWidth = 0;
		private int mHeight = 0;
		private Renderer mRenderer;
		private Runnable mEvent;
		private SurfaceHolder mSurfaceHolder;

		CanvasThread(SurfaceHolder holder, Renderer renderer) {
			super();
			mRenderer = renderer;
			mSurfaceHolder = holder;
			this.setName("CanvasThread");

		}

		@Override
		public void run() {
			log("Thread Started..");

			while (!mDone) {
				// The size is read and the flag cleared together, so a resize is never lost; one
				// that lands after them is reported on the next pass.
				boolean tellRendererSurfaceChanged;
				int w, h;
				synchronized (this) {
					tellRendererSurfaceChanged = mSizeChanged;
					w = mWidth;
					h = mHeight;
					mSizeChanged = false;
				}

				if (tellRendererSurfaceChanged) {
					mRenderer.sizeChanged(w, h);
				}

				// When paused, the loop polls every 250 ms. When running, it draws at most about 5
				// frames per second (200 ms sleep plus draw time).
				if (mPaused || mDone) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {

					}
				} else {
					Canvas canvas = mSurfaceHolder.lockCanvas();
					// lockCanvas returns null when no surface is available, and that frame is
					// skipped.
					if (canvas != null) {
						mRenderer.drawFrame(canvas);
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {

					}
				}
			}

			log("Canvas Thread Finished!");
		}

		public void surfaceCreated() {
			mHasSurface = true;
			mContextLost = false;
		}

		public void surfaceDestroyed() {
			mHasSurface = false;
		}

		public void onPause() {
			mPaused = true;
			log("Canvas Paused..");
		}

		public void onResume() {
			log("Canvas Resume..");
			mPaused = false;
		}

		public void onWindowFocusChanged(boolean hasFocus) {
			mHasFocus = hasFocus;
		}

		public synchronized void onWindowResize(int w, int h) {
			mWidth = w;
			mHeight = h;
			mSizeChanged = true;
		}

		public void requestExitAndWait() {
			// don't call this from CanvasThread thread or it is a guaranteed
			// deadlock!
			mDone = true;
			try {
				join();
			} catch (InterruptedException ex) {
				// Restores the interrupt flag so the caller can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	//Log
	public void log(String zLog){
		Log.v("AlvoRa","CanvasSurfaceView : "+zLog);
	}
}
