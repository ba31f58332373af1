/*
 * Fixed-capacity arrays of per-touch states and coordinates, with len counting the entries in use;
 * setLength never sets len above maxLen.
 */
package com.dalbelio.Engine;

public class TouchData {
	public int		state = 0;
	public int[]	states;
	public int[]	retX, retY;
    public int      len;
	int maxLen;

	TouchData(int maxLen)
	{
		this.maxLen = maxLen;
		states = new int[maxLen];
		retX = new int[maxLen];
		retY = new int[maxLen];
	}

	// Lengths above maxLen are clamped to maxLen
	int setLength(int len)
	{
		if (len > maxLen)
		{
			len = maxLen;
		}
		this.len = len;
		return this.len;
	}
}
