/*
 * Four UI refresh callbacks, two of them passing a boolean flag.
 */
package com.alvora.util.graphics;

public interface updateui {

	public void UpdateUI();
	public void UpdateUIFast();
	public void UpdateChosen(boolean zChosen);
	public void UpdateRenderMode(boolean zMode);
}
