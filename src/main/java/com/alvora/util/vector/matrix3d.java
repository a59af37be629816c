/*
 * A 3x3 matrix held as three column vectors. multiply forms x*col1 + y*col2 + z*col3 into a new
 * vector, and the static factories build rotations from degrees.
 */
package com.alvora.util.vector;

public class matrix3d {

	//3 column vectors
	public vector3d mCol1,mCol2,mCol3;
	
	public matrix3d(){
		mCol1 = new vector3d();
		mCol2 = new vector3d();
		mCol3 = new vector3d();
	}
	
	/**
	 * Keeps the given vectors by reference, so later edits to them change this matrix.
	 */
	public matrix3d(vector3d zCol1,vector3d zCol2,vector3d zCol3){
		mCol1 = zCol1;
		mCol2 = zCol2;
		mCol3 = zCol3;
		
	}
	
	public vector3d multiply(vector3d zVector){
		float x = mCol1.mX * zVector.mX + mCol2.mX * zVector.mY + mCol3.mX * zVector.mZ;
		float y = mCol1.mY * zVector.mX + mCol2.mY * zVector.mY + mCol3.mY * zVector.mZ;
		float z = mCol1.mZ * zVector.mX + mCol2.mZ * zVector.mY + mCol3.mZ * zVector.mZ;
		
		return new vector3d(x,y,z);
	}
	
	/**
	 * Rotation about X: at 90 degrees col2 becomes (0,0,1), so (0,1,0) maps to Z, within the float
	 * error of cos.
	 */
	public static matrix3d getRotMatrixX(float zAngleDeg){
		float rad   = (float)Math.toRadians(zAngleDeg);
		float cos   = (float)Math.cos(rad);
		float sin   = (float)Math.sin(rad);
		
		vector3d col1 = new vector3d(1,0,0);
		vector3d col2 = new vector3d(0,cos,sin);
		vector3d col3 = new vector3d(0,-sin,cos);
		
		return new matrix3d(col1, col2, col3);
	}
	
	/**
	 * At 90 degrees col3 is (1,0,0), so Z maps to X.
	 */
	public static matrix3d getRotMatrixY(float zAngleDeg){
		float rad   = (float)Math.toRadians(zAngleDeg);
		float cos   = (float)Math.cos(rad);
		float sin   = (float)Math.sin(rad);
		
		vector3d col1 = new vector3d( cos, 0, -sin);
		vector3d col2 = new vector3d(   0, 1,    0);
		vector3d col3 = new vector3d( sin, 0,  cos);
		
		return new matrix3d(col1, col2, col3);
	}
	
	/**
	 * At 90 degrees col1 is (0,1,0), so X maps to Y.
	 */
	public static matrix3d getRotMatrixZ(float zAngleDeg){
		float rad   = (float)Math.toRadians(zAngleDeg);
		float cos   = (float)Math.cos(rad);
		float sin   = (float)Math.sin(rad);
		
		vector3d col1 = new vector3d(   cos, sin, 0);
		vector3d col2 = new vector3d(  -sin, cos, 0);
		vector3d col3 = new vector3d( 0,   0, 1);
		
		return new matrix3d(col1, col2, col3);
	}
}
