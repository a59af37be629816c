package com.alvora.util.vector;

public class plane {

	public vector3d mP1;
	public vector3d mP2;
	public vector3d mP3;
	public line     mLine1;
	public line     mLine2;
	
	public vector3d mXAxis;
	public vector3d mYAxis;
	
	public vector3d mNormal;
	
	public plane(vector3d zP1,vector3d zP2, vector3d zP3){
		mP1 = zP1;
		mP2 = zP2;
		mP3 = zP3;
		
		mLine1 = new line(mP1, mP2);
		mLine2 = new line(mP1, mP3);
		
		// Unit vectors along P1->P2 and P1->P3. They need not be perpendicular. Collinear points
		// give a zero cross product, which makes the normal NaN.
		mXAxis = mLine1.getLine().normalize();
		mYAxis = mLine2.getLine().normalize();
		
		mNormal = mXAxis.scalarproduct(mYAxis).normalize();
	}
	
	//The normal to this plane
	public vector3d normal(){
		return mNormal;
	}
	
	//The Intersection in UV form
	public vector3d checkPointRatio(vector3d zPoint){
		//Project onto the 2 axis, from P1, as a ratio of each edge's length..
		vector3d point = zPoint.subtract(mP1);
		float x = point.dotproduct(mLine1.getLine()) / (mLine1.mLine.length() * mLine1.mLine.length());
		float y = point.dotproduct(mLine2.getLine()) / (mLine2.mLine.length() * mLine2.mLine.length());
	
		return new vector3d(x,y,0);
	}
	
	//Check line intersection..
	//You can use this to intersect with polys since they are just subsets of planes
	public float intersects(line zLine){
		
		vector3d planepoint = mP1;
		
		//Do the 2 lie in the same plane..
		
		vector3d norm   = normal();
		vector3d line   = zLine.getLine();
		
		float bottom = norm.dotproduct(line);
		if(bottom == 0){
			//No interference
			return -1;
		}
		
		float top    = norm.dotproduct(planepoint.subtract(zLine.mStart));
		return top / bottom;
	}
	
	//toSTring()
	public String toString(){
		return "p1:"+mP1+" l1:"+mLine1+" l2:"+mLine2+" n:"+mNormal;
	}
}
