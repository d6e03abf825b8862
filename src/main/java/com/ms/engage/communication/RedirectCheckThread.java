/*
 * Performs one GET on the manager's current URL without following redirects and reports the
 * outcome to the manager's listener as a map. A 200 delivers the body, and a 301 or 302 rewrites
 * the manager's URL to the resolved Location. Any other status leaves the map empty, and an
 * exception adds an errorMessage entry. The listener is called from the finally block on this
 * worker thread, so it fires once per run on every path, provided one is set.
 */
package com.ms.engage.communication;

import com.ms.engage.utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.SSLException;

import ms.imfusion.communication.MHttpsConnection;

import org.apache.http.client.ClientProtocolException;

public final class RedirectCheckThread extends Thread{

	/**
	 * Echoed to the listener under key "extraInfo", while the extraInfo field is echoed under
	 * "extra_info".
	 */
	public final String url;
	public final String extraInfo;
	public final CommunicationManager manager;

	public RedirectCheckThread(CommunicationManager manager, String url, String extraInfo) {
		this.url = url;
		this.extraInfo = extraInfo;
		this.manager = manager;
	}

	@Override
	public final void run() {

		HashMap<String, Object> responseMap = new HashMap<>();
		InputStream inputStream = null;
		BufferedReader reader = null;
		StringBuffer sb = null;
		HttpURLConnection connection = null;
		try {
			// The request URL is read from the manager, not from this.url, which holds the value
			// passed as url to the constructor.
			if(CommunicationManager.getUrl(manager).startsWith("https://")){
				String replacedUrl = CommunicationManager.getUrl(manager);
				connection = MHttpsConnection.getConnection(replacedUrl, false);
			}else{
				URL url = new URL(CommunicationManager.getUrl(manager));
				connection = (HttpURLConnection)url.openConnection();
			}

			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			// Both timeouts are 40000 ms, so a silent server can take up to 40 seconds to connect
			// and 40 more per stalled read.
			connection.setConnectTimeout(40000);
			connection.setReadTimeout(40000);
			// Automatic redirects are off, so 301 and 302 responses reach the branch below instead
			// of being followed.
			connection.setInstanceFollowRedirects(false);

			String cookie = Utility.getCookie();
			if(cookie != null){
				connection.setRequestProperty("Cookie", cookie);
			}

			int responeCode = connection.getResponseCode();
			String extraInfo = this.extraInfo;
			String returnedExtraInfo = this.url;
			if(responeCode == 200) {

				inputStream = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				sb = new StringBuffer(1024);
				String line = "";
				// readLine strips line breaks and they are not added back, so a body of "a\nb" is
				// stored as "ab".
				while ((line = reader.readLine()) != null){
					sb.append(line);
				}
				// Despite its key, "response_code" carries the body text, and key "200" carries
				// the URL that was fetched.
				responseMap.put("response_code", sb.toString());
				responseMap.put("200", CommunicationManager.getUrl(manager));
				responseMap.put("extraInfo", returnedExtraInfo);
				responseMap.put("extra_info", extraInfo);
				inputStream.close();
				reader.close();

			}else if(responeCode == 301 || responeCode == 302){

				// The manager's url is replaced by the Location value, resolved against the current
				// url; listeners read the new target from key "200".
				String redirectUrl = connection.getHeaderField("Location");
				redirectUrl = new URL(new URL(CommunicationManager.getUrl(manager)), redirectUrl).toString();
				CommunicationManager.setUrl(manager, redirectUrl);
				responseMap.put("response_code", "");
				responseMap.put("200", CommunicationManager.getUrl(manager));
				responseMap.put("extraInfo", returnedExtraInfo);
				responseMap.put("extra_info", extraInfo);

				redirectUrl = CommunicationManager.getUrl(manager);
			}

		}catch (SSLException sSLException) {
			// SSLException is caught before IOException, its superclass, so TLS failures get their
			// own "sslException" message.
			responseMap.put("errorMessage", "sslException");
		} catch (ClientProtocolException clientProtocolException) {
			clientProtocolException.printStackTrace();
			responseMap.put("errorMessage", "No data network available");
		} catch (IOException ioException) {
			ioException.printStackTrace();
			responseMap.put("errorMessage", "No data network available");
		} catch (Exception e) {
			e.printStackTrace();
			responseMap.put("errorMessage", "Network connection error");
		} finally{
			// The reader and stream are closed here as well, which covers the paths where an
			// exception skipped the closes above.
			if(reader != null){
				try{ reader.close(); }catch(IOException ignored){}
			}
			if(inputStream != null){
				try{ inputStream.close(); }catch(IOException ignored){}
			}
			if(connection != null){
				connection.disconnect();
			}
			// Every path reaches this call, including statuses other than 200, 301 and 302.
			if(CommunicationManager.getListener(manager)!=null){
				CommunicationManager.getListener(manager).gotResponse(responseMap);
			}
		}
	}
}
