/*
 * Stream helpers and HTTP-style date parsing: closing streams while ignoring IOException, copying
 * and reading streams in bufferSize chunks, and turning a date string into epoch milliseconds or a
 * delay until that time. Dates are tried against three patterns in GMT with a US locale, and 0
 * marks a failed parse throughout.
 */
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

	/**
	 * Chunk size for copyStream and growth step for readFully.
	 */
	private static int bufferSize = 4096;

	public static void closeQuietly(InputStream inputStream)
	{
		if(inputStream != null)
		{
			try
			{
				inputStream.close();
			}
			catch(IOException ignored)
			{
				// ignored
			}
		}
	}

	public static void closeQuietly(OutputStream outputStream)
	{
		if(outputStream != null)
		{
			try
			{
				outputStream.close();
			}
			catch(IOException ignored)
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
			catch(IOException ignored)
			{
				// ignored
			}
		}
	}

	/**
	 * Parses text with the pattern. Returns epoch milliseconds, or 0 when parsing fails.
	 */
	public static long parseDate(String pattern, String text)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// The third pattern has no zone field, so its time is read as GMT; patterns with zzz take
		// the zone from the text.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try
		{
			return format.parse(text).getTime();
		}
		catch(ParseException e)
		{
			return 0L;
		}
	}

	public static int copyStream(InputStream inputStream, OutputStream outputStream)
	throws IOException
	{
		byte buffer[] = new byte[bufferSize];
		int read;
		int total = 0;
		// Returns the number of bytes copied; neither stream is closed here.
		while((read = inputStream.read(buffer)) != -1) 
		{
			total += read;
			outputStream.write(buffer, 0, read);
		}
		return total;
	}

	public static long getDelayMillis(String date)
	{
		// A past date gives a negative difference and an unparsable one parses as 0; both are
		// clamped to a delay of 0.
		long delay = parseFirstDate(date) - System.currentTimeMillis();
		if(delay < 0L)
			delay = 0L;
		return delay;
	}

	// Tries each known date format in turn; 0 when none matches.
	public static long parseFirstDate(String date)
	{
		String formats[] = DATE_FORMATS;
		int count = formats.length;
		for(int i = 0; i < count; i++)
		{
			String format = formats[i];
			long time = parseDate(format, date);
			// Only a positive time counts as a match, so a date at or before the epoch falls
			// through to the next pattern.
			if(time > 0L)
				return time;
		}

		return 0L;
	}

	public static byte[] readFully(InputStream inputStream)
	throws IOException
	{
		byte buffer[] = new byte[0];
		int length = 0;
		do
		{
			if(length >= 0x7fffffff)
				break;
			int toRead;
			if(length >= buffer.length)
			{
				// When full, the buffer grows by its current length plus bufferSize, capped at
				// Integer.MAX_VALUE: 0, then 4096, then 12288 bytes.
				toRead = Math.min(0x7fffffff - length, buffer.length + bufferSize);
				if(buffer.length < length + toRead)
					buffer = Arrays.copyOf(buffer, length + toRead);
			} else
			{
				// After a short read, the next read fills only the space left.
				toRead = buffer.length - length;
			}
			int read = inputStream.read(buffer, length, toRead);
			if(read < 0)
			{
				// At end of stream the array is trimmed to the bytes read; an empty stream gives a
				// zero-length array.
				if(buffer.length != length)
					buffer = Arrays.copyOf(buffer, length);
				break;
			}
			length += read;
		} while(true);
		return buffer;
	}

	/**
	 * Tried in this order by parseFirstDate.
	 */
	private static String DATE_FORMATS[] = {
		"EEE, dd MMM yyyy kk:mm:ss zzz", "EEEE, dd-MMM-yy kk:mm:ss zzz", "EEE MMM dd kk:mm:ss yyyy"
	};

}
