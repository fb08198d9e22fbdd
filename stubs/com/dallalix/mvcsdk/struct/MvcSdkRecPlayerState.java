package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's record player state (the real SDK is native and not available
 * here): the date and time the player has reached.
 */
public class MvcSdkRecPlayerState {
	public MvcSdkTime tProgress = new MvcSdkTime();
}
