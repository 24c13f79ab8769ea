/*
 * Builds the Graph OAuth authorize URL and turns an authorization code into a User through three
 * HTTP GETs against the address from graphURL. getUser exchanges the code for a token response,
 * appends that response as the query of a /me request, and parses the JSON into a map. It then
 * adds two picture entries from a request keyed by the map's username value, and converts the map
 * to a User through a JSON round trip. Nothing is kept between calls.
 */
package com.facebook.factory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class Facebook {
	/** The Graph address: the facebook.graph system property, by default the real one. */
	private static String graphURL() {
		return System.getProperty("facebook.graph", "https://graph.facebook.com");
	}
	public static String getRedirectURL(String AppID, String redirectURL,
			Display display) throws UnsupportedEncodingException {
		// Scope is always email plus offline_access, and only redirectURL is URL-encoded; for
		// example, POPUP yields display=popup.
		return graphURL() + "/oauth/authorize?client_id=" + AppID
				+ "&redirect_uri="
				+ URLEncoder.encode(redirectURL, "UTF-8") + "&scope="
				+ Permission.EMAIL.toString().toLowerCase() + ","
				+ Permission.OFFLINE_ACCESS.toString().toLowerCase()
				+ "&display="
				+ display.toString().toLowerCase();
	}
	/**
	 * Exchanges the code for a token, then reads /me and the large picture; a failed token or /me
	 * request throws an IOException, a failed picture request is printed and the method continues.
	 */
	public static User getUser(String code, String AppID,
			String AppSecret, String redirectURL) throws IOException {
		String token = null;
		try {
			String requestUrl = graphURL() + "/oauth/access_token?client_id="
					+ AppID
					+ "&redirect_uri="
					+ URLEncoder.encode(redirectURL,"UTF-8")
					+ "&client_secret="
					+ AppSecret
					+ "&code=" + code;
			URL url = new URL(requestUrl);
			URLConnection connection = url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			StringBuffer buffer = new StringBuffer();
			String inputLine;

			while ((inputLine = reader.readLine()) != null)
				buffer.append(inputLine);
			reader.close();
			// The whole body is kept as the token and later used verbatim as the /me query string.
			token = buffer.toString();
			// A body opening with a brace is an error object, so it is rethrown and wrapped into
			// an IOException below.
			if (token.startsWith("{"))
				throw new Exception("error on requesting token: " + token
						+ " with code: " + code);
		} catch (Exception e) {
			throw new IOException(e);
		}
		String graph = null;
		try {
			String requestUrl = graphURL() + "/me?" + token;
			URL url = new URL(requestUrl);
			URLConnection connection = url.openConnection();
			// Only this response is decoded as UTF-8; the other two use the platform default
			// charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));

			StringBuffer buffer = new StringBuffer();
			String inputLine;

			while ((inputLine = reader.readLine()) != null)
				buffer.append(inputLine);
			reader.close();
			graph = buffer.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
		ObjectMapper objectmapper = new ObjectMapper();
		// This setting matters for the final User read, where map keys without a matching property
		// are skipped instead of failing.
		objectmapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		Map<String, Object> BasicInfo = new HashMap<String, Object>();
		BasicInfo = objectmapper.readValue(graph, BasicInfo.getClass());
		try {
			// A missing username puts the text null into the path.
			String requestUrl = graphURL()+"/"+BasicInfo.get("username")+"?"+"fields=picture.type(large)";
			URL url = new URL(requestUrl);
			URLConnection connection = url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			StringBuffer buffer = new StringBuffer();
			String inputLine;
			while ((inputLine = reader.readLine()) != null)
				buffer.append(inputLine + "\n");
			reader.close();
			graph = buffer.toString();
			Map<String, Object> profilePic = new HashMap<String, Object>();
			profilePic = objectmapper.readValue(graph, profilePic.getClass());
			// Expects picture.data nested objects; if either is missing, a cast or null
			// dereference lands in the catch below.
			profilePic = (HashMap<String, Object>) ((HashMap<String, Object>) profilePic.get("picture")).get("data");
			if(profilePic.get("is_silhouette").toString().equals("false")){
				BasicInfo.put("ProfilePictureLarge",profilePic.get("url").toString());
				// The small URL swaps every _t for _n, so ..._t.jpg becomes ..._n.jpg.
				BasicInfo.put("ProfilePictureSmall",profilePic.get("url").toString().replace("_t", "_n"));
			}else{
				BasicInfo.put("ProfilePictureSmall","");
				BasicInfo.put("ProfilePictureLarge", "");
			}
		} catch (Exception e) {
			// The user is still returned, without picture entries.
			e.printStackTrace();
		}
		return objectmapper.readValue(objectmapper.writeValueAsString(BasicInfo), User.class);
	}
}
