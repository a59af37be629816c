/*
 * Activity showing one tutorial page, whose layout ID it reads from the intent extras under the
 * com.alvora.prodj.tutorial key.
 */
package com.alvora.prodj.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class tutview extends Activity{

	@Override
	public void onCreate(Bundle zBundle){
		super.onCreate(zBundle);
		
		Intent thisint = this.getIntent();
		Bundle thebundle = thisint.getExtras();
		
		int layoutid = thebundle.getInt("com.alvora.prodj.tutorial");
		
		setContentView(layoutid);
	}
}
