/*
 * Two-tier cache with a 24-hour lifetime. An in-memory map holds objects by name with absolute
 * expiry times. A file cache on external storage stores downloaded data at paths built from each
 * URL's path, and judges freshness by file modification time. writeDataToCache streams data in,
 * and the read methods return only files modified within TTL. A static initializer starts a
 * background task at class load that removes folders other than datacache and prunes expired
 * files.
 */
package com.lanvenix.rei.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DataCache
{
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int before widening.
	 */
	public static final long TTL = 1000 * 60 * 60 * 24; // Time To Live = 24 hours = 86,400,000 miliseconds
    /**
     * Both flags are refreshed by updateStorageStatus on every isStorageWritable or
     * isStorageReadable call.
     */
    private static boolean mExternalStorageWriteable;
    private static boolean mExternalStorageAvailable;
    
    /**
     * Expired entries are removed only when getObjectFromMemoryCache looks them up.
     */
    private final static Map<String,CacheObject> inMemoryCache = new HashMap<String,CacheObject>();
    
    private static class CacheObject {
    	public long expirationTime;
    	public Object object;
    }
    
    
    private static final File rootCache = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.lanvenix.rei/cache/datacache");
    

    public static void writeObjectToMemoryCache(String name, Object object) {
    	CacheObject cacheObj = new CacheObject();
    	// The expiry is absolute, so writing the same name again replaces the entry and restarts
    	// its 24 hours.
    	cacheObj.expirationTime = System.currentTimeMillis() + TTL;
    	cacheObj.object = object;
    	inMemoryCache.put(name, cacheObj);
    }
    
    public static Object getObjectFromMemoryCache(String name) {
    	
    	CacheObject cacheObj = inMemoryCache.get(name);
    	if (cacheObj != null) {
    		// Written at t and read at exactly t+86,400,000, the entry is not strictly newer, so
    		// it is removed and null is returned.
    		if (cacheObj.expirationTime > System.currentTimeMillis()) {
    			return cacheObj.object;
    		}
    		else {
    			inMemoryCache.remove(name);
    			return null;
    		}
    	}
    	return null;
    }
    
    public static File getCacheFileForURL(String url) {
    	File cacheFile = null;
    	try {
        	cacheFile = new File(rootCache, new URL(url).getFile());
    		cacheFile.getParentFile().mkdirs();
        } catch (Exception e) {
        	e.printStackTrace();
        	cacheFile = null;
        }
    	return cacheFile;
    }
    
    private static boolean nomediaExists = false;
    
    public static File writeDataToCache(String url, InputStream is) throws Exception {
    	// The .nomedia marker keeps media scanners from indexing cached files; once it is found or
    	// created, the flag skips this check.
    	if (!nomediaExists) {
    		File nomedia = new File(rootCache,".nomedia");
    		nomediaExists = nomedia.exists();
    		if (!nomediaExists) {
    			rootCache.mkdirs();
    		   	nomediaExists = new File(rootCache,".nomedia").createNewFile();
    		}
    	}
    	
    	FileOutputStream oStream = null;
        try {
	        // A null cache file makes the FileOutputStream constructor throw, and the exception
	        // goes to the caller.
	        File cacheFile = getCacheFileForURL(url);
	        oStream = new FileOutputStream(cacheFile);
	        byte data[] = new byte[1024];
	        int count;
	        // Copies in 1 KB chunks until read returns -1 (or 0). The caller keeps ownership of
	        // the input stream, which is not closed here.
	        while ((count = is.read(data)) > 0)
	        {
	            oStream.write(data, 0, count);
	        }
	        return cacheFile;
        } finally {
			if (oStream != null)
				oStream.close();
		} 
       
    }
    
    public static boolean isDataCached(String url) {
    	if (!isStorageReadable()) {
    		return false;
    	}
    	
    	boolean retVal = false;
        File fCache = getCacheFileForURL(url);
    	if (fCache != null && fCache.exists()) {
    		// Fresh means modified less than TTL ago; a file written at t counts as cached until
    		// t+86,400,000.
    		if (fCache.lastModified() + TTL > System.currentTimeMillis()) 
    			retVal = true;
    	}
        return retVal;
    }
    
    public static void clearCache(String url) {
    	// Only a fresh file is deleted; an expired one is left for the folder sweep.
    	if (isDataCached(url) && isStorageWritable()) {
    		File f = getCacheFileForURL(url);
    		f.delete();	
    	}
    }
    
    /**
     * Recursively deletes expired files but keeps .nomedia. A folder is removed only if it was
     * already empty when listed, so folders emptied in this pass stay until a later run.
     */
    private static void clearCache(File folder) {
    	if (folder == null || !folder.isDirectory())
    		return;
    	File[] files = folder.listFiles();
    	if (files == null)
    		return;
    	for (File f : files) {
    		if (f.isDirectory()) {
    			clearCache(f);
    		}
    		else {
        		if (!f.getName().equals(".nomedia") && f.lastModified() + TTL < System.currentTimeMillis())
        			f.delete();		
    		}
    	}
    	if (files.length == 0)
    		folder.delete();
    }
		
    public static InputStream getCachedInputStream(String url) {
    	InputStream iStream = null;
    	try {
	        File fCache = getCacheFileForURL(url);
	        if (fCache != null && fCache.exists()) {
	        	// The caller owns the returned stream and must close it; null means missing,
	        	// expired or a failed lookup.
	        	if (fCache.lastModified() + TTL > System.currentTimeMillis()) {
	        		iStream = new FileInputStream(fCache);	 
	        	}
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
    	return iStream;
    }
    
    public static Bitmap getCachedBitmap(String url) {
    	Bitmap result = null;
    	InputStream iStream = null;
    	try {
    		iStream = getCachedInputStream(url);
    		if (iStream != null)
    			result = BitmapFactory.decodeStream(iStream);	
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		// Closes the stream opened by getCachedInputStream whether decoding succeeds or fails.
    		if (iStream != null)
				try {
		    		iStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    	}
    	return result;
    }
    

	/* Checks if external storage is available for read and write */
    private static void updateStorageStatus() {
        String state = Environment.getExternalStorageState();
        // A mounted volume is readable and writable, a read-only mount is only readable, and any
        // other state is neither.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }
    
    public static boolean isStorageWritable() {
    	updateStorageStatus();
    	return mExternalStorageWriteable;
    }
    
    public static boolean isStorageReadable() {
    	updateStorageStatus();
    	return mExternalStorageAvailable;
    }
    
    static {
    	// Runs once, the first time DataCache is used. It deletes every entry in the app cache
    	// folder except datacache, then prunes expired files, including those inside datacache.
    	new AsyncTask<Void,Void,Void>() {
    		@Override
    		protected Void doInBackground(Void... params) {
    			//clear all folders that are not datacache
    			File oldRootCache = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.lanvenix.rei/cache");
    			if (oldRootCache.exists()) {
    				File[] filesToDelete = oldRootCache.listFiles();
    				try {
    					for (File f : filesToDelete) {
    						if (!f.getName().equals("datacache"))
    							delete(f);
    					}
    				} catch (IOException e) {
						e.printStackTrace();
					}
    				clearCache(oldRootCache);
    			}

    			return null;
    		}
    	}.execute();
    }
    /**
     * Deletes children depth-first, because deleting a non-empty directory fails.
     */
    static void delete(File f) throws IOException {
    	  if (f.isDirectory()) {
    	    for (File c : f.listFiles())
    	      delete(c);
    	  }
    	  f.delete();
    	}
    
}
