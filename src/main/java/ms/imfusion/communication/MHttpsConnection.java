package ms.imfusion.communication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens HTTPS connections for the app's requests. Certificates are checked by the platform's
 * default trust manager and host name verifier.
 */
public final class MHttpsConnection {

	private MHttpsConnection() {
	}

	public static HttpURLConnection getConnection(String url) throws IOException {
		return getConnection(url, true);
	}

	/**
	 * followRedirects false leaves 301 and 302 replies to the caller, which then reads the
	 * Location header itself.
	 */
	public static HttpURLConnection getConnection(String url, boolean followRedirects) throws IOException {
		// Spaces in a query (e.g. note_filter=All Notes) are sent percent-encoded, as the platform's client does.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		connection.setInstanceFollowRedirects(followRedirects);
		return connection;
	}
}
