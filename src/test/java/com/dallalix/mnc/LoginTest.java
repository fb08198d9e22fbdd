package com.dallalix.mnc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void goodAccountLogsInAndListsOnlineCameras() throws Exception {
		login("admin", "admin");
		assertEquals("Logged in", latestToast());
		assertEquals(6, activity.mTotalDeviceNum);
		assertEquals("admin", activity.mMenuFrag.mTvUserInfo.getText().toString());
	}
}
