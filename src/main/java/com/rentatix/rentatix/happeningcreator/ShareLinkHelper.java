package com.rentatix.rentatix.happeningcreator;

import android.net.Uri;
import android.util.Base64;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.exceptions.RentatixException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper class for the share methods and retrieval on an application level, which will adhere to the
 * share anywhere spec.
 */
public final class ShareLinkHelper {

	/** The logger for this class. */
	private static final AurLogger log = new AurLogger("sharedUrl");

	/** The scheme of the specified URL. */
	private final String scheme;

	/** The host of the specified URL. */
	private final String host;

	/**
	 * Creates a new share content helper.
	 *
	 * @param scheme The scheme to use.
	 * @param host The host to use.
	 */
	public ShareLinkHelper(final String scheme, final String host) {
		this.scheme = scheme;
		this.host = host;
	}

	/**
	 * Builds an HTTP url for the specified augmentation.
	 *
	 * @param outlink The resulting augmentation link.
	 * @return The url or {@code null}.
	 */
	private URL buildHttpUrl(final String outlink) {
		// Create the final URL.
		String encodedUrl = Base64.encodeToString(outlink.getBytes(), Base64.NO_WRAP);
		String urlString = "http://" + this.host + "/" + encodedUrl;
		URL url = null;
		try {
			// A malformed URL gives the caller null instead of an exception.
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			// An invalid URL yields null.
		}
		return url;
	}

	/**
	 * Decodes the given string using Base64 and returns it as a URI.
	 *
	 * @param encoded The encoded URI.
	 * @return The decoded URI.
	 * @throws RentatixException If the argument is not a legal string-encoded URI.
	 */
	public static Uri decodeSharedUri(final String encoded) throws RentatixException {
		try {
			// A string that is not valid Base64 makes decode throw IllegalArgumentException, which
			// is rethrown as RentatixException. Uri.parse itself does not validate.
			return Uri.parse(new String(Base64.decode(encoded, Base64.NO_WRAP)));
		} catch (IllegalArgumentException e) {
			throw new RentatixException(R.string.rentatix_receivedSharedAnywhereFailure);
		}
	}

	/**
	 * Builds a subscribe url for the specified channel id.
	 *
	 * @param channelId The id of the channel.
	 * @return The resulting url.
	 */
	public final URL buildSubscribeUrl(final String channelId) {
		String outlink = this.scheme + "://?" + "channelid=" + channelId + "&action=subscribe";
		return buildHttpUrl(outlink);
	}

}
