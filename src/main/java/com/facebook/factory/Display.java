/*
 * Display modes whose lowercased name fills the authorize URL's display parameter.
 */
package com.facebook.factory;

public enum Display
{
	PAGE,POPUP,WAP,TOUCH;
}
