/*
 * Record filter that decrypts each stored transaction with the shared key. It accepts a record
 * only when every set criterion holds: an exact card number, substring matches on payee and
 * purpose, a minimum amount, an inclusive date range and the paid flag. A null or empty string, a
 * null date and a null paid value each turn their criterion off. Streams opened by matches() stay
 * in fields until close() releases them.
 */
package unnamed;

import com.quarelin.BankCardManagerMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordFilter;

public final class TransactionFilter
implements RecordFilter
{
	public Date startDate;

	public Date endDate;

	public String paidTo;

	public String cardNumber;

	public String paidFor;

	/**
	 * The constructor does not set this, so it stays 0 unless a caller assigns it; with 0, any
	 * record with a non-negative amount passes.
	 */
	public int minAmount;

	/**
	 * Boxed so that null can mean either paid state is accepted.
	 */
	public Boolean paid = null;

	private ByteArrayInputStream byteInput;

	private DataInputStream dataInput;

	public TransactionFilter(Date start, Date end, String pTo, String cNum, String pFor, Boolean isPaid)
	{
		startDate = start;
		endDate = end;
		paidTo = pTo;
		cardNumber = cNum;
		paidFor = pFor;
		paid = isPaid;
	}

	public final boolean matches(byte[] recValue)
	{
		String rCard = null;
		String rDate = null;
		int rAmt = 0;
		String rPaidTo = null;
		String rPaidFor = null;
		boolean rPaid = false;

		boolean startDateMatch = false;
		boolean endDateMatch = false;
		boolean paidToMatch = false;
		boolean amountMatch = false;
		boolean paidForMatch = false;
		boolean paidMatch = false;
		boolean cardNumberMatch = false;

		try
		{
			byte[] newBytes = Utils.decrypt(BankCardManagerMidlet.encryptionKey, recValue);
			byteInput = new ByteArrayInputStream(newBytes);
			dataInput = new DataInputStream(byteInput);
			// Record layout: card number, "day/month/year" date string, int amount, payee,
			// purpose, one skipped string, then the paid flag.
			rCard = dataInput.readUTF();
			rDate = dataInput.readUTF();
			rAmt = dataInput.readInt();
			rPaidTo = dataInput.readUTF();
			rPaidFor = dataInput.readUTF();
			dataInput.readUTF();
			rPaid = dataInput.readBoolean();

			// check card number
			if ((this.cardNumber == null) || this.cardNumber.equals(""))
			{
				cardNumberMatch = true;
			}
			else
			{
				if (this.cardNumber.equals(rCard))
				{
					cardNumberMatch = true;
				}
				else
				{
					cardNumberMatch = false;
				}
			}

			// check Paid For
			if ((this.paidFor == null) || this.paidFor.equals(""))
			{
				paidForMatch = true;
			}
			else
			{
				// Case-sensitive substring test: a filter of "food" matches "Seafood" but not
				// "Food".
				if (rPaidFor.indexOf(this.paidFor) != -1)
				{
					paidForMatch = true;
				}
				else
				{
					paidForMatch = false;
				}
			}

			// check payee
			if ((this.paidTo == null) || this.paidTo.equals(""))
			{
				paidToMatch = true;
			}
			else
			{
				paidToMatch = rPaidTo.indexOf(this.paidTo) != -1;
			}

			// check amount
			if (this.minAmount <= rAmt)
			{
				amountMatch = true;
			}
			else
			{
				amountMatch = false;
			}

			// check starting date
			if (this.startDate == null)
			{
				startDateMatch = true;
			}
			else
			{
				// Passes when the start is on or before the record date. For example, start
				// 1/3/2006 against "15/3/2006" has equal years and months, then day 1 < 15 gives
				// -1.
				if (compareDate(this.startDate, rDate) != 1)
				{
					startDateMatch = true;
				}
				else
				{
					startDateMatch = false;
				}
			}

			// check end date
			if (this.endDate == null)
			{
				endDateMatch = true;
			}
			else
			{
				// Passes when the end date is on or after the record date, so both bounds are
				// inclusive.
				if (compareDate(this.endDate, rDate) != -1)
				{
					endDateMatch = true;
				}
				else
				{
					endDateMatch = false;
				}
			}

			// check paid
			if (this.paid == null)
			{
				paidMatch = true;
			}
			else
			{
				if (this.paid.booleanValue() == rPaid)
				{
					paidMatch = true;
				}
				else
				{
					paidMatch = false;
				}
			}
		}
		catch (Exception e)
		{}

		// All flags start false, so a record that fails to decrypt or read is rejected.
		if (endDateMatch && startDateMatch && paidToMatch && cardNumberMatch && paidForMatch && amountMatch && paidMatch)
		{
			return true;
		}
		else
		{
			return false;
		}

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

	// compares a string in format 31/12/2006 with a date object
	// a < b returns -1, a > b returns 1, a = b or a parse error returns 0
	private static int compareDate(Date d, String str)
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

			// Year, then month, then day decide the order; the string month was shifted to 0-based
			// to match Calendar.MONTH.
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
