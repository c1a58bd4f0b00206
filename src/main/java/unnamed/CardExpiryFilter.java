/*
 * Selects stored card records whose card type and expiry date fit the criteria given at
 * construction. matches() decrypts each record with the shared key, pulls out the expiry string
 * and the credit flag, and passes the expiry to isExpiringSoon(), which looks warningDays ahead of
 * the reference date. A null cardType or a null expiryDate turns that check off. The streams
 * opened by matches() stay in fields until close() releases them.
 */
package unnamed;

import com.quarelin.BankCardManagerMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordFilter;

public final class CardExpiryFilter
implements RecordFilter
{
	public String cardType = null;

	public Date expiryDate = null;

	/**
	 * Look-ahead window in days: a card counts as expiring soon when its expiry falls on or before
	 * the reference date plus this many days.
	 */
	public int warningDays = 15;

	private ByteArrayInputStream byteInput;

	private DataInputStream dataInput;

	public CardExpiryFilter(String cardType, Date date)
	{
		this.cardType = cardType;
		this.expiryDate = date;
	}

	public final boolean matches(byte[] recValue)
	{
		String rExpDate = null;
		boolean rCredit = false;
		int cardTypeMatch = 0;
		boolean expiryDateMatch = false;
		boolean isMatch = false;

		try
		{
			byte[] newBytes = Utils.decrypt(BankCardManagerMidlet.encryptionKey, recValue);
			this.byteInput = new ByteArrayInputStream(newBytes);
			this.dataInput = new DataInputStream(this.byteInput);
			// Record layout as read here: three skipped strings, the expiry as a "day/month/year"
			// string, two more skipped strings, then the credit flag.
			this.dataInput.readUTF();
			this.dataInput.readUTF();
			this.dataInput.readUTF();
			rExpDate = this.dataInput.readUTF();
			this.dataInput.readUTF();
			this.dataInput.readUTF();
			rCredit = this.dataInput.readBoolean();
			if (this.cardType == null)
			{
				cardTypeMatch = 1;
			}
			else
			{
				// A cardType other than these two strings never matches.
				if (rCredit && this.cardType.equals("CREDIT CARD"))
				{
					cardTypeMatch = 1;
				}
				if (!rCredit && this.cardType.equals("DEBIT CARD"))
				{
					cardTypeMatch = 1;
				}
			}
			if (this.expiryDate == null)
			{
				expiryDateMatch = true;
			}
			else
			{
				expiryDateMatch = isExpiringSoon(rExpDate, this.expiryDate);
			}
		}
		catch (Exception e)
		{}
		// A failed decrypt or read leaves cardTypeMatch at 0, so an unreadable record is rejected.
		if ((cardTypeMatch != 0) && expiryDateMatch)
		{
			isMatch = true;
		}
		else
		{
			isMatch = false;
		}

		return isMatch;
	}

	public final void close()
	{
		try
		{
			if (this.byteInput != null)
			{
				this.byteInput.close();
				this.byteInput = null;
			}
			if (this.dataInput != null)
			{
				this.dataInput.close();
				this.dataInput = null;
			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * With warningDays 15, reference 20/3/2006 shifts to 4/4/2006, so expiry "1/4/2006" returns
	 * true and "10/4/2006" returns false. An already past expiry also returns true, and a string
	 * that fails to parse returns false.
	 */
	private boolean isExpiringSoon(String expDate, Date currDate)
	{
		Calendar cl = null;
		try
		{
			int i0 = 0;
			int i = 0;
			i = expDate.indexOf('/', i0);
			int rExpDay = Integer.parseInt(expDate.substring(i0, i));

			i0 = i + 1;
			i = expDate.indexOf('/', i0);
			int rExpMonth = Integer.parseInt(expDate.substring(i0, i)) - 1;

			i0 = i + 1;
			int rExpYear = Integer.parseInt(expDate.substring(i0, expDate.length()));

			long time = currDate.getTime() + this.warningDays * 24L * 60 * 60 * 1000;
			Date dd = new Date(time);
			cl = Calendar.getInstance();
			cl.setTime(dd);

			int dt = cl.get(Calendar.DAY_OF_MONTH);
			int mn = cl.get(Calendar.MONTH);
			int yr = cl.get(Calendar.YEAR);
			if (yr < rExpYear)
			{
				return false;
			}
			else if (yr > rExpYear)
			{
				return true;
			}

			if (mn < rExpMonth)
			{
				return false;
			}
			else if (mn > rExpMonth)
			{
				return true;
			}
			if (dt < rExpDay)
			{
				return false;
			}
			else if (dt > rExpDay)
			{
				return true;
			}
			return true;
		}
		catch (Exception e)
		{}
		return false;
	}
}
