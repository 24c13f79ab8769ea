package com.facebook.factory;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FacebookTest {
	@Test
	public void redirectURLEncodesRedirectAndNamesScopeAndDisplay() throws Exception {
		assertEquals("https://graph.facebook.com/oauth/authorize?client_id=42&redirect_uri=http%3A%2F%2Fa.test%2Fback%3Fx%3D1+2"
				+ "&scope=email,offline_access&display=touch",
				Facebook.getRedirectURL("42", "http://a.test/back?x=1 2", Display.TOUCH));
	}
}
