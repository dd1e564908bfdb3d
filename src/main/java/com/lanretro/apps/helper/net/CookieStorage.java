package com.lanretro.apps.helper.net;

import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.impl.client.BasicCookieStore;

/**
 * Hält das Cookie
 * 
 */
public class CookieStorage {

	/**
	 * Interner Cookie Storage
	 */
	public static CookieStore store = new BasicCookieStore();

}
