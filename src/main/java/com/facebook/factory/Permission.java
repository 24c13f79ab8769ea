package com.facebook.factory;

/**
 * Each constant's lowercased name is sent as an OAuth scope.
 */
public enum Permission {
	EMAIL,OFFLINE_ACCESS;
}
