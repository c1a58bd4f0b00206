/*
 * Holds one card transaction. The validating constructors reject bad input with an Exception whose
 * message names the failing field, checking card number, date, amount, payee and purpose in that
 * order.
 */
package unnamed;

import java.util.Date;

public final class Transaction
{
	public String cardNumber = null;

	public Date date = null;

	public int amount;

	public String paidTo = null;

	public String paidFor = null;

	public String description = null;

	public int index;

	public boolean paid = false;

	public Transaction()
	{}

	public Transaction(String pCardNumber, Date pDate, String pAmount, String pPaidTo, String pPaidFor, String pDescription) throws Exception
	{
		try
		{
			if ((pCardNumber == null) || pCardNumber.equals(""))
			{
				throw new Exception("Card number is invalid");
			}
			else
			{
				this.cardNumber = pCardNumber;
			}
			if ((pDate == null) || !isValidDate())
			{
				throw new Exception("invalid date");
			}
			else
			{
				this.date = pDate;
			}
			// Non-numeric text throws NumberFormatException, which the catch below rethrows like
			// the other failures; "0" or "-5" parse but are rejected as non-positive.
			this.amount = Integer.parseInt(pAmount);
			if (this.amount <= 0)
			{
				throw new Exception("invalid amount");
			}
			if ((pPaidTo == null) || pPaidTo.equals(""))
			{
				throw new Exception("Paid to value not valid");
			}
			else
			{
				this.paidTo = pPaidTo;
			}
			if (pPaidFor == null || pPaidFor.equals(""))
			{
				throw new Exception("Paid For value not Valid");
			}
			else
			{
				this.paidFor = pPaidFor;
			}
			// A null description is stored as an empty string; this is the only field that may be
			// empty.
			if (pDescription == null)
			{
				this.description = "";
			}
			else
			{
				this.description = pDescription;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public Transaction(String pCardNumber, Date pDate, String pAmount, String pPaidTo, String pPaidFor, String pDescription, int pIndex, boolean pPaid) throws Exception
	{
		// index and paid are set only after all checks in the six-argument constructor pass.
		this(pCardNumber, pDate, pAmount, pPaidTo, pPaidFor, pDescription);
		this.index = pIndex;
		this.paid = pPaid;
	}

	private static boolean isValidDate()
	{
		return true;
	}

	/**
	 * Space-separated dump of every field, using Date's own toString for the date.
	 */
	public final String toString()
	{
		return this.cardNumber + " " + this.date + " " + this.amount + " " + this.paidTo + " " + this.paidFor + " " + this.description + " " + this.index + " " + this.paid;
	}
}
