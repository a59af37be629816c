/*
 * Keeps a segment's endpoints and its direction End minus Start, computed once; later edits to the
 * points won't update it.
 */
package com.alvora.util.vector;

public class line {

	public vector3d mStart;
	public vector3d mEnd;
	public vector3d mLine;
	
	public line(vector3d zStart,vector3d zEnd){
		mStart = zStart;
		mEnd   = zEnd;
		mLine  = mEnd.subtract(mStart);
	}
	
	//Get the line
	public vector3d getLine(){
		return mLine;
	}
	
	//Print out
	public String toString(){
		return "["+mStart+"] => ["+mEnd+"] vec:"+mLine;
	}
}
