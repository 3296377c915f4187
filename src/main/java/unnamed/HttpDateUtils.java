package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

public class HttpDateUtils {

	private static int bufferSize = 4096;

	/**
	 * A null stream is ignored, and an IOException from close is swallowed.
	 */
	public static void closeQuietly(InputStream inputstream)
	{
		if(inputstream != null)
		{
			try
			{
				inputstream.close();
			}
			catch(IOException ioexception)
			{
				// ignored
			}
		}
	}

	public static void closeQuietly(OutputStream outputstream)
	{
		if(outputstream != null)
		{
			try
			{
				outputstream.close();
			}
			catch(IOException ioexception)
			{
				// ignored
			}
		}
	}

	public static void closeQuietly(Reader reader)
	{
		if(reader != null)
		{
			try
			{
				reader.close();
			}
			catch(IOException ioexception)
			{
				// ignored
			}
		}
	}

	/**
	 * s is the pattern and s1 the text. Returns epoch milliseconds, or 0 when parsing fails.
	 */
	public static long parseDate(String s, String s1)
	{
		// Locale.US parses English day and month names on any device locale, and times are read as
		// GMT.
		SimpleDateFormat simpledateformat = new SimpleDateFormat(s, Locale.US);
		simpledateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
		try
		{
			long l = simpledateformat.parse(s1).getTime();
			return l;
		}
		catch(ParseException parseexception)
		{
			return 0L;
		}
	}

	/**
	 * Returns the total bytes copied as an int. Neither stream is closed here.
	 */
	public static int copyStream(InputStream inputstream, OutputStream outputstream)
	throws IOException
	{
		byte buffer[] = new byte[bufferSize];
		int i;
		int j = 0;
		while((i = inputstream.read(buffer)) != -1) 
		{
			j += i;
			outputstream.write(buffer, 0, i);
		}
		return j;
	}

	public static long getDelayMillis(String s)
	{
		// A past or unparseable date gives a delay of 0, never a negative one.
		long l = parseFirstDate(s) - System.currentTimeMillis();
		if(l < 0L)
			l = 0L;
		return l;
	}

	// Tries each known date format in turn; 0 when none matches.
	public static long parseFirstDate(String s)
	{
		String formats[] = DATE_FORMATS;
		int i = formats.length;
		for(int j = 0; j < i; j++)
		{
			String s1 = formats[j];
			long l = parseDate(s1, s);
			// Only positive results count, so a date at or before the epoch counts as no match.
			if(l > 0L)
				return l;
		}

		return 0L;
	}

	public static byte[] readFully(InputStream inputstream)
	throws IOException
	{
		byte buffer[] = new byte[0];
		int i = 0;
		do
		{
			// Reading stops at Integer.MAX_VALUE bytes.
			if(i >= 0x7fffffff)
				break;
			int j;
			if(i >= buffer.length)
			{
				// A full buffer grows by bufferSize, capped to stay within int range. For example,
				// 0 grows to 4096, then 8192.
				j = Math.min(0x7fffffff - i, buffer.length + bufferSize);
				if(buffer.length < i + j)
					buffer = Arrays.copyOf(buffer, i + j);
			} else
			{
				j = buffer.length - i;
			}
			int k = inputstream.read(buffer, i, j);
			if(k < 0)
			{
				// Trimmed to the bytes read, so an empty stream returns an empty array.
				if(buffer.length != i)
					buffer = Arrays.copyOf(buffer, i);
				break;
			}
			i += k;
		} while(true);
		return buffer;
	}

	/**
	 * parseFirstDate tries these in this order.
	 */
	private static String DATE_FORMATS[] = {
		"EEE, dd MMM yyyy kk:mm:ss zzz", "EEEE, dd-MMM-yy kk:mm:ss zzz", "EEE MMM dd kk:mm:ss yyyy"
	};

}
