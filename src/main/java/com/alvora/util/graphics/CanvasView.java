package com.alvora.util.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * In hi-res mode it draws straight to the screen on every onDraw. In low-res mode it shows one of
 * two offscreen bitmaps filled by renderLoop.
 */
public abstract class CanvasView extends View {

	boolean mHires = true;
	int mCenterX, mCenterY;
	Bitmap mBitmap[] = new Bitmap[2];
	Canvas mCanvas[] = new Canvas[2];
	int mPictureIndex = 0;

	//CONST
	public CanvasView(Context zContext) {
		this(zContext,null);
	}

	public CanvasView(Context zContext, AttributeSet zAtts) {
		super(zContext,zAtts);
	}

	//Hi-Res or Low-Res/quality changer
	public void setHiRes(boolean zHiRes){
		// Renders a buffer before switching to low-res, so onDraw has a picture to show.
		if(!zHiRes){
			renderLoop();
		}

		mHires = zHiRes;
		postInvalidate();
	}

	public boolean getHiRes(){
		return mHires;
	}

	//Shutdown; waits for a renderLoop under way, and leaves it no canvas on a recycled bitmap
	public synchronized void ShutDown(){
		for(int i=0;i<2;i++){
			if(mBitmap[i]!=null){
				mBitmap[i].recycle();
				mBitmap[i]=null;
				mCanvas[i]=null;
			}
		}
		System.gc();
	}

	protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		//Free Up (CanvasView's own ShutDown: a subclass's may end its rendering for good)
		for(int i=0;i<2;i++){
			if(mBitmap[i]!=null){
				mBitmap[i].recycle();
				mBitmap[i]=null;
				mCanvas[i]=null;
			}
		}

		// A zero dimension leaves both buffers null, so low-res onDraw draws nothing.
		if(w==0 || h==0){
			return;
		}

		//Create Bitmap for Double Buffering
		for(int i=0;i<2;i++){

			mCenterX = w/2;
			mCenterY = h/2;

			try{
				// If this throws OutOfMemoryError, the buffer stays null, and renderLoop and
				// onDraw skip it.
				mBitmap[i] = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_4444);
				mCanvas[i]  = new Canvas(mBitmap[i]);
			}catch(OutOfMemoryError e){
				Toast tt = Toast.makeText(getContext(), "Out Of Memory ERROR!\n\nRestart Droid DJ required..!", Toast.LENGTH_LONG);
				tt.show();
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//Are we drawing on the fly..
		if(getHiRes()){
			//Nice and Slow
			drawFrame(canvas);
			// Asks for another draw from inside onDraw, so hi-res mode redraws continuously.
			invalidate();

		}else if (mBitmap[mPictureIndex] != null) {
			canvas.drawBitmap(mBitmap[mPictureIndex], 0, 0, null);
		}
	}

	public synchronized void renderLoop(){
		try{
			// Draws into the hidden buffer and only then flips mPictureIndex, so onDraw never
			// shows a half-drawn frame.
			int index = mPictureIndex==0?1:0;

			if(mCanvas[index]!=null){
				//Draw onto the canvas
				mCanvas[index].save();
				drawFrame(mCanvas[index]);
				mCanvas[index].restore();

				mPictureIndex = index;
			}

		}catch(Exception e){
			Log.v("AlvoRa","ERROR!! CanvasView "+e);
		}
	}

	public abstract void drawFrame(Canvas canvas);
}
