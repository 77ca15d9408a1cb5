/*
 * Derives a file name from a URL string.
 */
package com.ixtetec.xp.view.util;

public final class FileNameUtil {
	/**
	 * The last path segment of a URL, without its query: ".../logo/a.png?v=2" gives "a.png".
	 */
	public static String fromUrl(String url) {
		// Splitting on ? or # drops any query or fragment; a URL with no / comes back whole.
		String path = url.split("[?#]")[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
