package com.lanvenix.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

import yeti.util.Convert;
import yeti.vm.IDataType;
import yeti.vm.IValue;
import yeti.vm.data.DataType;
import yeti.vm.data.ObjectDataType;
import yeti.vm.data.ObjectValue;
import yeti.vm.data.PropertyDescriptor;

/**
 * A Data object maintains the raw data obtained from an HTTP request.  This object is exposed to
 * Yeti as a datatype so scripts can read and set its timestamp, content type and encoding.
 */
public class Data extends ObjectValue {
	/**
	 * Data.java. Class-wide settings. The single IDataType instance is shared by every Data object
	 * and handed to Yeti through getType.
	 */
	private static final String LOG_TAG = "HttpData";
	
	/**
	 * The greedy first group keeps everything before the last "; charset=". For example,
	 * "text/plain; charset=UTF-8" gives "text/plain" and "UTF-8".
	 */
	private static final Pattern contentTypePattern = 
		Pattern.compile("^(.*);\\s*charset=(.*)$");
	
	// class settings
	private static int CHUNK_SIZE = 4096;
	private static final IDataType type = new HttpDataType();

	private byte[] bytes = null;
	private Context context;
	private String fileName;
	private AssetManager assetManager;
	// kept when the entity is repeatable so its content can be read later
	private HttpResponse httpResponse;
	private long timestamp = 0;
	private String contentType = null;
	private String encoding = null;
	
	private int statusCode = 0;
	
	// if the item was not loaded from the network
	private boolean fromCache = false;
	private String objectId = null;
	private Header[] headers;
	private CookieStore cookies;
	
    /**
     * Creates a data object backed by a private application file.
     */
    public Data(String anObjectId, Context aContext, String aFileName, String aContentType, String anEncoding, long aTimestamp, boolean isFromCache) {
    	objectId = anObjectId;
    	fromCache = isFromCache;
    	context = aContext;
    	fileName = aFileName;
    	contentType = aContentType;
    	encoding = anEncoding;
    	timestamp = aTimestamp;
    }
    
    /**
     * Creates a data object backed by an asset file.
     */
    public Data(String anObjectId, AssetManager anAssetManager, String aFileName, String aContentType, String anEncoding) {
    	objectId = anObjectId;
    	fromCache = false;
    	assetManager = anAssetManager;
    	fileName = aFileName;
    	contentType = aContentType;
    	encoding = anEncoding;
    	timestamp = System.currentTimeMillis();
    }
    
    /**
     * Creates a data object from a string and the supplied content type (with optional charset at the end 
     * e.g. "text/plain; charset=UTF-8").  The string is encoded with the given encoding, or utf8 if none
     * is given.
     */
    public Data(String anObjectId, String aString, String aContentType, String anEncoding) {
    	if (null == anEncoding) {
    		anEncoding = "utf8";
    	}
    	try {
    		bytes = aString.getBytes(anEncoding);
    	}
    	catch (UnsupportedEncodingException e) {
    		// An unknown encoding yields empty data, but the encoding name given is still
    		// recorded.
    		bytes = new byte[0];
    	}
    	timestamp = System.currentTimeMillis();
    	objectId = anObjectId;
    	// Decoding runs first, and the explicit encoding below overwrites any charset parsed from
    	// the content type, so the string's real byte encoding wins.
    	this.decodeContentType(aContentType);
		this.encoding = anEncoding;
    }

    public Data(String anObjectId, HttpResponse response, CookieStore aCookies) {
    	HttpEntity entity = response.getEntity();
    	timestamp = System.currentTimeMillis();
    	headers = response.getAllHeaders();
    	cookies = aCookies;
    	objectId = anObjectId;
		this.statusCode = response.getStatusLine().getStatusCode();
		
		Header contentTypeHeader = entity != null ? entity.getContentType() : null;
		
		String contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;

		this.decodeContentType(contentType);

    	// Only a repeatable entity can be read again through getInputStream. Any other entity's
    	// stream can be consumed just once, so it is copied into memory now.
    	if (entity == null) {
    		// a response without a body gives empty data
    		bytes = new byte[0];
    	}
    	else if (entity.isRepeatable()) {
    		// save this response - it'll load the stream later!
    		httpResponse = response;
    	}
    	else {
        	// a non-repeatable entity is loaded into memory at this stage
    		try {
        		bytes = EntityUtils.toByteArray(entity);

        		// Runs only after the whole body is buffered, releasing whatever the entity still
        		// holds.
        		entity.consumeContent();
    		}
    		catch (IOException e) {
    			// A failed read leaves an empty, non-null array, so getBytes and getInputStream
    			// still work.
    			bytes = new byte[0];
    			
    			Log.w(LOG_TAG, "Failed to retrieve byte array", e);
    		}
    	}
    }
    
	/**
	 * Creates a data object from a string encoded as utf8.
	 */
	public Data(String anObjectId, String aString, String aContentType) {
    	this(anObjectId, aString, aContentType, null);
	}

	/** 
	 * The same as the constructor - but returns null if the controller says loading
	 * should not continue.
	 *  
	 * @param response http response
	 * @param cookies
	 * @param controller an optional controller deciding whether loading should continue
	 * @return Data object, or null
	 */
	static Data load(String objectId, HttpResponse response, CookieStore cookies, ILoadingController controller) {
		Data data = null;
		
		// Without a controller, loading always continues. When it stops, the constructor never
		// runs, so the response entity is not read here.
		if (controller == null || controller.shouldContinueLoading()) {
			data = new Data(objectId, response, cookies);
		}
		
		return data;
	}

	/**
	 * Reads the whole stream into a byte array.
	 */
    private static byte[] readBytes(InputStream in) throws IOException {
    	// Reads CHUNK_SIZE bytes at a time until end of stream; the buffer grows as needed.
    	byte[] tmp = new byte[CHUNK_SIZE];
    	ByteArrayBuffer bab = new ByteArrayBuffer(CHUNK_SIZE);

		for (int len = in.read(tmp); len != -1; len = in.read(tmp)) {
			bab.append(tmp, 0, len);
		}
		
		return bab.toByteArray();
	}

    private void decodeContentType(String aContentType) {
    	// split off the charset using the pattern above
		if (aContentType != null) {
			Matcher m = Data.contentTypePattern.matcher(aContentType);
			
			if (m.matches()) {
				encoding = m.group(2);
				
				// Only the exact spelling "UTF-8" is normalised. Other spellings such as "utf-8"
				// are kept as given.
				if ("UTF-8".equals(encoding)) {
					encoding = "utf8";
				}
				
				contentType = m.group(1).trim();
			}
			else {
				contentType = aContentType.trim();
			}
		}
		else {
			contentType = null;
		}
		
		// default to utf8
		if (null == this.encoding) {
			encoding = "utf8";
		}
    }

    /**
     * Sources are tried in a fixed order: private file, asset, retained response, in-memory bytes.
     * The caller owns the returned stream and should close it, for example with closeStream.
     */
    public InputStream getInputStream() throws IOException {
      	InputStream rv;
      	
		if (context != null && fileName != null) {
			rv = context.openFileInput(fileName);
		}
		else if (assetManager != null && fileName != null) {
			rv = assetManager.open(fileName);
		}
		else if (httpResponse != null) {
			rv = httpResponse.getEntity().getContent();
		}
		else {
			// Never returns null. Missing bytes give an empty stream.
			rv = new ByteArrayInputStream(bytes != null ? bytes : new byte[0]);
		}
		
      	return rv;
    }

	/**
	 * Closes the stream if it is not null, ignoring any IOException.
	 * @param in
	 */
	public static void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			}
			catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * Returns the raw bytes of the data, reading them from the backing file, asset or
	 * response if they are not held in memory.  If the data could not be loaded then an empty
	 * non-null array is returned.
	 * 
	 * @return byte[]
	 */
	public byte[] getBytes() {
		byte[] rv = null;
		
		if (bytes != null) {
			rv = bytes;
		}
		else {
			InputStream in = null;
		
			try {
				in = getInputStream();
				// Bytes read from a backing source are not stored, so every call reads the source
				// again.
				rv = readBytes(in);
			}
			catch (IOException e) {
				rv = new byte[0];
			}
			finally {
				closeStream(in);	
			}
		}
		
		return rv;
	}

	/**
	 * Drops the file and response sources so that getInputStream and getBytes serve these bytes.
	 */
	public void setBytes(byte[] someBytes) {
		// clear context/fileName/httpResponse
		context = null;
		fileName = null;
		httpResponse = null;
		
		bytes = someBytes;
	}
	
	public Header[] getHeaders() {
		return headers;
	}

    public CookieStore getCookies() {
		return cookies;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public boolean isFromCache() {
		return fromCache;
	}
	
    @Override
    public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("timestamp")
			.append(" = <")
			.append(new Date(this.timestamp))
			.append('>');
		sb.append("timestamp")
			.append(" = <")
			.append(new Date(this.timestamp))
			.append('>');
		sb.append("contentType")
			.append(" = <")
			.append(this.contentType)
			.append('>');
		sb.append("fromCache")
			.append(" = <")
			.append(this.fromCache)
			.append('>');
		sb.append("objectId")
			.append(" = <")
			.append(this.objectId)
			.append('>');
		
		if (headers != null) {
			for (int i = 0; i < headers.length; ++i) {
				sb.append(headers[i].toString()).append("\n");
			}
		} else {
			sb.append("headers").append(" = ").append("NULL").append('\n');
		}
		
		if (cookies != null) {
			List<Cookie> cookieList = cookies.getCookies();
			sb.append("=== Cookies ===").append("\n");
			
			for (int i = 0; i < cookieList.size(); ++i) {
				sb.append(cookieList.get(i).toString()).append("\n");
			}
		} else {
			sb.append("cookies").append(" = ").append("NULL").append('\n');
		}

		return sb.toString();
    }

	@Override
	public IDataType getType() {
		return type;
	}

	/**
	 * Exposes timestamp, contentType and encoding to scripts. Values written from a script replace
	 * the Java fields directly, so getEncoding and getContentType return them.
	 */
	private static class HttpDataType extends ObjectDataType {
		private HttpDataType() {
			addDescriptor("timestamp", new PropertyDescriptor(DataType.TYPE_LONG, true) {
				@Override
				public IValue readValue(Object anInstance) {
					return Convert.yetiValue(((Data)anInstance).timestamp);
				}
				
				@Override
				public void setValue(Object anInstance, IValue aValue) {
					((Data)anInstance).timestamp = Convert.longValue(aValue);
				} 
			});
			addDescriptor("contentType", new PropertyDescriptor(DataType.TYPE_STRING, true) {
				@Override
				public IValue readValue(Object anInstance) {
					return Convert.yetiValue(((Data)anInstance).contentType);
				}
				
				@Override
				public void setValue(Object anInstance, IValue aValue) {
					((Data)anInstance).contentType = Convert.stringValue(aValue);
				} 
			});
			addDescriptor("encoding", new PropertyDescriptor(DataType.TYPE_STRING, true) {
				@Override
				public IValue readValue(Object anInstance) {
					return Convert.yetiValue(((Data)anInstance).encoding);
				}
				
				@Override
				public void setValue(Object anInstance, IValue aValue) {
					((Data)anInstance).encoding = Convert.stringValue(aValue);
				} 
			});
		}
	}
	
	interface ILoadingController {
		boolean shouldContinueLoading();
	}
}
