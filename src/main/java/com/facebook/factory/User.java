package com.facebook.factory;

/**
 * The profile that getUser binds; the picture fields carry the exact keys it adds.
 */
public class User {
	public String id, name, username, email, ProfilePictureLarge, ProfilePictureSmall;
}
