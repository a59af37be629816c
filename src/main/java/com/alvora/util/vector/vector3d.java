/*
 * Mutable float 3D vector. add, subtract, divide, scale, scalarproduct and normalize return new
 * objects and leave the receiver as is, while set and the public fields change it in place.
 */
package com.alvora.util.vector;

public class vector3d {
	public float mX,mY,mZ;

	//XYZ Axis
	public static final vector3d VECTOR_AXIS_X = new vector3d(1,0,0);
	/**
	 * These are shared instances with public fields; changing one through set or its fields
	 * changes it for all users, so copy first.
	 */
	public static final vector3d VECTOR_AXIS_Y = new vector3d(0,1,0);
	public static final vector3d VECTOR_AXIS_Z = new vector3d(0,0,1);
	
	//CONST!
	public vector3d(){
		this(0,0,0);
	}
	
	/**
	 * Copies the components, so the new vector doesn't follow later edits to zVec.
	 */
	public vector3d(vector3d zVec){
		this(0,0,0);
		set(zVec);
	}
	
	public vector3d(float zX,float zY,float zZ){
		mX = zX;
		mY = zY;
		mZ = zZ;
	}
	
	public vector3d copy(){
		return new vector3d(mX,mY,mZ);
	}
	
	//Change values..
	public void set(vector3d zVec3D){
		mX = zVec3D.mX; mY = zVec3D.mY; mZ = zVec3D.mZ;
	}
	
	public void set(float zX,float zY,float zZ){
		mX = zX; mY = zY; mZ = zZ;
	}
	
	//Basic Functions
	public vector3d add(vector3d zVec3D){
		vector3d ret = new vector3d();
		ret.mX = this.mX + zVec3D.mX;
		ret.mY = this.mY + zVec3D.mY;
		ret.mZ = this.mZ + zVec3D.mZ;
		
		return ret;
	}
	
	public vector3d subtract(vector3d zVec3D){
		vector3d ret = new vector3d();
		ret.mX = this.mX - zVec3D.mX;
		ret.mY = this.mY - zVec3D.mY;
		ret.mZ = this.mZ - zVec3D.mZ;

		return ret;
	}
	
	/**
	 * A zero divisor follows float rules, giving Infinity or NaN rather than an exception.
	 */
	public vector3d divide(float zDivideBy){
		vector3d ret = new vector3d();
		ret.mX = this.mX / zDivideBy;
		ret.mY = this.mY / zDivideBy;
		ret.mZ = this.mZ / zDivideBy;
		
		return ret;
	}
	
	public vector3d scale(float zScaleBy){
		vector3d ret = new vector3d();
		ret.mX = this.mX * zScaleBy;
		ret.mY = this.mY * zScaleBy;
		ret.mZ = this.mZ * zScaleBy;
		
		return ret;
	}
	
	//dotProduct of 2 vectors
	public float dotproduct(vector3d zVec3D){
		float ret = 0;
		ret += this.mX * zVec3D.mX;
		ret += this.mY * zVec3D.mY;
		ret += this.mZ * zVec3D.mZ;
		
		return ret;
	}
	
	//scalarProduct
	public vector3d scalarproduct(vector3d zVec3D){
		vector3d ret = new vector3d();
		ret.mX = this.mY * zVec3D.mZ - this.mZ * zVec3D.mY;
		ret.mY = this.mZ * zVec3D.mX - this.mX * zVec3D.mZ;
		ret.mZ = this.mX * zVec3D.mY - this.mY * zVec3D.mX;
		
		return ret;
	}
	
	//Length of vector
	public float length(){
		return (float) (Math.sqrt(this.mX*this.mX + this.mY*this.mY + this.mZ*this.mZ));
	}
	
	//Normalize
	public vector3d normalize(){
		// A zero vector has length 0, so 0/0 makes every component NaN.
		float len = this.length();
		return this.copy().divide(len);
	}
	
	//Return distance to point
	public float distanceToPoint(vector3d zPoint){
		return this.subtract(zPoint).length();
	} 
	
	//toSTring()
	public String toString(){
		return " x:"+mX+" y:"+mY+" z:"+mZ;
	}
}
