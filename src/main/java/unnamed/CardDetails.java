package unnamed;

import java.util.Date;

/**
 * Data holder for stored bank card information.
 */
public final class CardDetails {
    
    /**
     * Name of the card holder.
     */
    public String cardHolderName     = null;
    /**
     * Name of the issuing bank.
     */
    public String bankName           = null;
    /**
     * Card start date.
     */
    public Date startDate            = null;
    /**
     * Card validity end date.
     */
    public Date validUpTo            = null;
    /**
     * Card number.
     */
    public String cardNumber         = null;
    /**
     * PIN associated with the card.
     */
    public String pinNumber          = null;
    /**
     * Whether the card is a credit card.
     */
    public boolean isCredit          = false;
    /**
     * Optional note associated with the card.
     */
    public String note               = null;
    /**
     * RMS record identifier for this card.
     */
    public int  recordId;
    /**
     * No-arg constructor for creating an empty <code>CardDetails</code> object.
     */
    public CardDetails(){
    }
    
    /**
     * Constructs a new <code>CardDetails</code> object after validating
     * and normalizing the supplied card fields.
     *
     * @param cardHolderName Must be filled.
     * @param bankName Must be filled.
     * @param cardType
     * <ul>
     *  <li><code>CREDIT CARD</code> means true.</li>
     *  <li><code>DEBIT CARD</code> means false.</li>
     * </ul>
     * @param cardNumber Must be filled with 16 or more digits.
     * @param startDate Must be a valid date.
     * @param validUpTo Must be a valid date.
     * @param pinNumber Must be filled with 4 or more digits.
     * @param note Can be null.
     */
public CardDetails(String cardHolderName,String bankName,String cardType,String cardNumber,Date startDate,Date validUpTo,String pinNumber,String note) throws Exception{
    
        try{
            
                // A null or empty holder or bank name is rejected with its own message. The caller
                // shows that message to the user.
                if( cardHolderName==null || cardHolderName.equals("")  ){
                    throw new Exception("Invalid card Holder name");
                }
                else{
                    this.cardHolderName = cardHolderName;
                }
                if( bankName==null || bankName.equals("")  ){
                    throw new Exception("Enter the name of the Bank");
                }
                else{
                    this.bankName   = bankName;
                }
                
                if( cardType==null || cardType.equals("") ){
                    throw new Exception("Invalid card Type");
                }
                else{
                    // A type that is neither label leaves isCredit false without an error, so it
                    // is treated as debit.
                    if (cardType.equals("CREDIT CARD")){
                            this.isCredit     = true;
                    }
                    else if( cardType.equals("DEBIT CARD") ){
                            this.isCredit = false;
                    }
                }
                
                // Only the length is checked, not the characters. Sixteen characters pass and
                // fifteen fail.
                if(cardNumber == null || cardNumber.equals("") || cardNumber.length()<16){
                    
                    throw new Exception("Invalid card number");
                }
                else{
                    this.cardNumber=cardNumber;
                }
                // isValidDate always returns true, so only a null date is rejected here and below.
                if( startDate==null || isValidDate()==false ){
                    throw new Exception("Starting date Not valid");
                }
                else{
                    this.startDate  = startDate;
                }
                
                if( validUpTo==null || isValidDate()==false  ){
                    throw new Exception("valid up to date not valid.");
                }
                else{
                    this.validUpTo  = validUpTo;
                }
                // At least 4 characters are required: "123" fails and "1234" passes.
                if( pinNumber ==null || pinNumber.equals("") ||  pinNumber.length()<4 ){
                    throw new Exception("pin number not valid");
                }
                else{
                     this.pinNumber = pinNumber;
                }
                // A null note is stored as "", so saveCard can write it with writeUTF.
                if( note ==null )
                     this.note = "";
                else
                   this.note = note;
            
        }
        catch(Exception exp){
              // Rethrows unchanged, so the caller gets the specific validation message.
              throw exp;
        }
    }
    /**
     * Constructs a new <code>CardDetails</code> with a record index
     * for saving it in RMS.
     * @param cardHolderName Must be filled.
     * @param bankName Must be filled.
     * @param cardType
     * <ul>
     *  <li><code>CREDIT CARD</code> means true.</li>
     *  <li><code>DEBIT CARD</code> means false.</li>
     * </ul>
     * @param cardNumber Must be filled with 16 or more digits.
     * @param startDate Must be a valid date.
     * @param validUpTo Must be a valid date.
     * @param pinNumber Must be filled with 4 or more digits.
     * @param note Can be null.
     * @param recordId The RMS record index.
     */
    public CardDetails(String cardHolderName,String bankName,String cardType,String cardNumber,Date startDate,Date validUpTo,String pinNumber,String note,int recordId)throws Exception{
        // Validation runs first, and recordId is set only when all fields pass.
        this(cardHolderName,bankName,cardType,cardNumber,startDate,validUpTo,pinNumber,note);
        this.recordId =recordId;
    }
    
    /**
     * Validates a date; currently accepts every date.
     *
     * @return Always true.
     */
    private static boolean isValidDate(){
        return true;
    }
    
    /**
     * Returns the string representation of the data and value members
     * that identifies the object.
     *
     * @return The string representation of the object.
     */
    public final String toString(){
         
        // Fields are joined by single spaces, and null fields appear as "null".
        return ""+cardHolderName+" "+bankName+" "+startDate+" "+validUpTo+" "+cardNumber+" "+pinNumber+" "+isCredit+" "+note;
    }
}
