/*
 * Opens a connection to a URL that is fixed once in the constructor. getInputStream applies
 * 15-second connect and read timeouts. On failure it logs, stores an error code in the shared
 * errCode field and returns null rather than throwing, so callers must null-check the stream and
 * read errCode afterwards. Subclasses parse the stream and report errCode through
 * FeedParser.getErrorCode.
 */
package com.vellania.powerlibrary.parsers;

import android.util.Log;

import com.vellania.powerlibrary.constants.Consts;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public abstract class BaseFeedParser implements FeedParser 
{
	static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";
	static final String NAMESPACE = "http://purl.org/dc/elements/1.1/";
	static final String CONTENT_NAMESPACE = "http://purl.org/rss/1.0/modules/content/";
	static final String SLASH_NAMESPACE = "http://purl.org/rss/1.0/modules/slash/";
	static final String DC_NAMESPACE = "http://purl.org/dc/elements/1.1/";
	/**
	 * Starts at zero and is never reset to zero here, so it holds the last Consts error code
	 * written by getInputStream or a subclass.
	 */
	protected int errCode = 0;
	static final String PROPERTY = "property";

	private final URL url;
	private String feedUrl = "";

	/**
	 * A malformed URL is rethrown unchecked, so construction fails instead of leaving the final
	 * url field unassigned.
	 */
	protected BaseFeedParser(String feedUrl) 
	{
		try 
		{
			this.feedUrl = feedUrl;
			this.url = new URL(feedUrl);
		} 
		catch (MalformedURLException e) 
		{
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream() throws IOException, Exception{
		InputStream inputStream = null;
		try {
			URLConnection feedCon = url.openConnection();
			feedCon.setConnectTimeout(15000);
			feedCon.setReadTimeout(15000);
			inputStream = feedCon.getInputStream();
		}catch (SocketTimeoutException e) {
			errCode = Consts.TIMEOUT_ERR;
			Log.e("BaseFeedParser", "SocketException"+((e.getMessage()!=null)?e.getMessage():""));
		}catch (IOException e) {
			Log.e("BaseFeedParser", "IOException"+((e.getMessage()!=null)?e.getMessage():""));
			errCode = Consts.URL_NOT_FOUND_ERR;
		}catch (Exception e) {
			errCode = Consts.PARSER_ERR;
			Log.e("BaseFeedParser", "Exception"+((e.getMessage()!=null)?e.getMessage():""));
		}
		return inputStream;
	}

	protected String getFeedUrl(){
		return this.feedUrl;
	}
}
