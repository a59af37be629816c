package com.alvora.util.graphics;

/**
 * Plain data holder. All fields are public and start at zero.
 */
public abstract class Renderable {

	//Position and size in 3d space
	public float x,y,z;
	public float width,height;
	public float velocityX,velocityY,velocityZ;

	public Renderable(){	
	}

}
