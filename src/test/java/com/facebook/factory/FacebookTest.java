/*
 * Checks Facebook's two public steps: getRedirectURL against an exact expected URL, and getUser
 * end to end through a local Graph stub whose address Facebook reads from the facebook.graph
 * system property, with signIn acting as the browser that gets a code.
 */
package com.facebook.factory;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Graph;

public class FacebookTest {
	@Test
	public void redirectURLEncodesRedirectAndNamesScopeAndDisplay() throws Exception {
		assertEquals("https://graph.facebook.com/oauth/authorize?client_id=42&redirect_uri=http%3A%2F%2Fa.test%2Fback%3Fx%3D1+2"
				+ "&scope=email,offline_access&display=touch",
				Facebook.getRedirectURL("42", "http://a.test/back?x=1 2", Display.TOUCH));
	}

	@Test
	public void getUserReadsProfileAndPictureOrNone() throws Exception {
		// Port 0 lets the system pick a free port, which the next line reads back.
		HttpServer graph = Graph.start(0, "stubs/users.txt");
		System.setProperty("facebook.graph", "http://localhost:" + graph.getAddress().getPort());
		try {
			User alice = signIn("alice"), bob = signIn("bob");
			assertEquals("1001 Alice Example alice alice@example.com", alice.id + " " + alice.name + " " + alice.username + " " + alice.email);
			assertEquals("http://localhost/photos/alice_t.jpg", alice.ProfilePictureLarge);
			assertEquals("http://localhost/photos/alice_n.jpg", alice.ProfilePictureSmall);
			// The stub answers an empty photo with a silhouette URL and is_silhouette true, so
			// these asserts need getUser to turn that case into empty strings.
			assertEquals("", bob.ProfilePictureLarge);
			assertEquals("", bob.ProfilePictureSmall);
		} finally {
			graph.stop(0);
			System.clearProperty("facebook.graph");
		}
	}

	private static User signIn(String username) throws Exception {
		URL authorize = new URL(Facebook.getRedirectURL("app", "http://localhost/back", Display.PAGE) + "&login=" + username);
		HttpURLConnection browser = (HttpURLConnection) authorize.openConnection();
		browser.setInstanceFollowRedirects(false);
		// The greedy .* removes everything through the last code=, which the stub always puts at
		// the end of Location.
		return Facebook.getUser(browser.getHeaderField("Location").replaceAll(".*code=", ""), "app", "secret", "http://localhost/back");
	}
}
