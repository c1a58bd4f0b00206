/*
 * Static helpers for records and dates. A repeating-key XOR both encodes and decodes records, and
 * the remaining methods convert between Date and "day/month/year" strings.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class Utils
{
	/**
	 * Each byte is XORed with the key byte at the same position modulo the key length; with a
	 * 3-byte key, a 5-byte record uses key bytes 0,1,2,0,1. The key must be non-empty whenever the
	 * record is.
	 */
	public static byte[] encrypt(byte[] key, byte[] record)
	{
		byte[] out = new byte[record.length];
		int kIndex = 0;
		for (int i = 0; i < record.length; i++)
		{
			out[i] = (byte)(record[i] ^ key[kIndex]);
			kIndex++;
			if (kIndex >= key.length)
			{
				kIndex = 0;
			}
		}

		return out;
	}

	/**
	 * Identical to encrypt(), so decrypting the encrypted bytes with the same key restores the
	 * original.
	 */
	public static byte[] decrypt(byte[] key, byte[] record)
	{
		byte[] out = new byte[record.length];
		int kIndex = 0;
		for (int i = 0; i < record.length; i++)
		{
			out[i] = (byte)(record[i] ^ key[kIndex]);
			kIndex++;
			if (kIndex >= key.length)
			{
				kIndex = 0;
			}
		}
		return out;
	}

	// formats the given date to string in format "dd/MM/yyyy";
	public static String formatDate(Date d)
	{
		// No zero padding: 5 March 2006 gives "5/3/2006", and a null date gives an empty string.
		StringBuffer sb = new StringBuffer("");

		if (d != null)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			sb.append(calendar.get(Calendar.DAY_OF_MONTH));
			sb.append("/");
			sb.append(calendar.get(Calendar.MONTH) + 1);
			sb.append("/");
			sb.append(calendar.get(Calendar.YEAR));
		}
		return sb.toString();
	}

	// parses a string in format 31/12/2006 into Date Object
	public static Date parseDate(String dateStringIn)
	{
		// The calendar starts at the current moment, so the time of day is kept from now. On a
		// parse failure, any field not yet set also keeps today's value.
		Calendar cl = Calendar.getInstance();
		try
		{
			int i = 0;
			int i0 = 0;
			i = dateStringIn.indexOf('/', i0);
			int strDate = Integer.parseInt(dateStringIn.substring(i0, i));
			cl.set(Calendar.DAY_OF_MONTH, strDate);
			i0 = i + 1;
			i = dateStringIn.indexOf('/', i0);
			int strMonth = Integer.parseInt(dateStringIn.substring(i0, i)) - 1;
			cl.set(Calendar.MONTH, strMonth);
			i0 = i + 1;
			int strYear = Integer.parseInt(dateStringIn.substring(i0, dateStringIn.length()));
			cl.set(Calendar.YEAR, strYear);
		}
		catch (Exception e) {}
		return cl.getTime();
	}

	// compares a string in format 31/12/2006 with a date object
	// a < b returns -1, a> b returns 1, a = b returns 0
	public static int compareDate(Date d, String str)
	{
		Calendar cl = null;
		try
		{
			cl = Calendar.getInstance();
			cl.setTime(d);

			int day = cl.get(Calendar.DAY_OF_MONTH);
			int month = cl.get(Calendar.MONTH);
			int year = cl.get(Calendar.YEAR);
			int i = 0;
			int i0 = 0;
			i = str.indexOf('/', i0);
			int strDate = Integer.parseInt(str.substring(i0, i));
			i0 = i + 1;
			i = str.indexOf('/', i0);
			int strMonth = Integer.parseInt(str.substring(i0, i)) - 1;
			i0 = i + 1;
			int strYear = Integer.parseInt(str.substring(i0, str.length()));

			// A parse error is caught below and returns 0, the same result as equal dates.
			if (year < strYear)
			{
				return -1;
			}
			else if (year > strYear)
			{
				return 1;
			}
			if (month < strMonth)
			{
				return -1;
			}
			else if (month > strMonth)
			{
				return 1;
			}
			if (day < strDate)
			{
				return -1;
			}
			else if (day > strDate)
			{
				return 1;
			}
			return 0;
		}
		catch (Exception e)
		{}
		return 0;
	}
}
