package unnamed;

import com.quarelin.BankCardManagerMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Acts as the midlet's persistence object to save and retrieve
 * the card and its related transaction details.
 * The class uses the midlet's encryption key to encrypt and
 * decrypt the records to and fro from the disk space.
 */
public final class CardRecordStore{
    
    /**
     * Used to communicate with the main midlet.
     */
    public BankCardManagerMidlet midlet      = null;
    /**
     * RMS name for transaction records.
     */
    public String transactionStoreName       = "transactionrms";
    /**
     * RMS name for card records.
     */
    private String cardStoreName             = "cardRms";

    
    /**
     * Creates an object for the <class>CardRecordStore</class> class.
     *
     * @param obj Reference to the main midlet.
     */
    public CardRecordStore(BankCardManagerMidlet obj){
        this.midlet = obj;
    }
    
    /**
     * Saves transaction details to the RMS.
     * 
     * @param transactionDetails  The transaction details.
     * @param  update Whether to update the existing record or insert a new one.
     * @return True if the transaction details saved successfully else false.
     */
    public final boolean saveTransaction(Transaction transactionDetails, boolean update){
        
        //Used to save the transaction details
        RecordStore     recordStore             = null;
        //Used to collect the bytes written for the record
        ByteArrayOutputStream  byteArrayOS      = null;
        //Used to write to the RecordStore
        DataOutputStream       dataOutputStream = null;
        //Used to store the encrypted bytes
        byte[] encryptedBytes                   = null;
        //Used to store the transaction details to be saved
        byte[] transactionDetailBytes           = null;
        //Used to tell Whether the transaction details saved successfully else false
        boolean hasSaved                        = false;
                
                try{
                       
                        // The second argument creates the store on first use, so opening never
                        // fails just because the store is absent.
                        recordStore     = RecordStore.openRecordStore(this.transactionStoreName, true);
                        byteArrayOS     = new ByteArrayOutputStream();
                        dataOutputStream= new DataOutputStream(byteArrayOS);
                        
                        // This write order is the transaction record layout. findTransactions and
                        // deletePaidTransactions read fields in exactly this order: number, date,
                        // amount, paidTo, paidFor, description, paid. writeUTF throws on a null
                        // string; the catch then leaves hasSaved false.
                        dataOutputStream.writeUTF(transactionDetails.cardNumber);
                        // Dates are stored as text from Utils.formatDate and read back with
                        // Utils.parseDate, so both must use the same format.
                        dataOutputStream.writeUTF(Utils.formatDate(transactionDetails.date));
                        dataOutputStream.writeInt(transactionDetails.amount);
                        dataOutputStream.writeUTF(transactionDetails.paidTo);
                        dataOutputStream.writeUTF(transactionDetails.paidFor);
                        dataOutputStream.writeUTF(transactionDetails.description);
                        dataOutputStream.writeBoolean(transactionDetails.paid);
                        
                        dataOutputStream.flush();
                        transactionDetailBytes = byteArrayOS.toByteArray();
                        
                        //Encrypt the bytes
                        encryptedBytes = Utils.encrypt(BankCardManagerMidlet.encryptionKey, transactionDetailBytes);
                        
                        // The record is written only if the store reports more free space than the
                        // record length. Otherwise the user is alerted and false is returned.
                        if(recordStore.getSizeAvailable()>transactionDetailBytes.length){
                             //Update the values
                             if( update )
                                recordStore.setRecord(transactionDetails.index, encryptedBytes, 0, encryptedBytes.length);
                             //Save the values as new
                             else
                                recordStore.addRecord(encryptedBytes, 0, encryptedBytes.length);
                             hasSaved       = true;
                        }
                        else{
                              
                              Alert message  = new Alert("", "Add Failed..Phone memory less than required", null, null);
                              //show the message
                              midlet.showAlert(message,midlet.homeScreen);
                        }
                        
                        // Streams and store are nulled after closing, so the finally block does
                        // not close them a second time.
                        byteArrayOS.close();
                        byteArrayOS         = null;
                        dataOutputStream.close();
                        dataOutputStream    = null;
                        
                        if(recordStore!=null){
                            recordStore.closeRecordStore();
                            recordStore = null;
                        }
                }
                catch(Exception exp){
                          exp.printStackTrace();
                }
                finally{
                        try{
                                if( byteArrayOS!=null ){
                                        byteArrayOS.close();
                                        byteArrayOS         = null;
                                }
                                if( byteArrayOS!=null )
                                dataOutputStream.close();
                                if( recordStore!=null )
                                recordStore.closeRecordStore();
                        }
                        catch(Exception exp){
                                
                        }
                }
                return hasSaved;
    }
    
    /**
     * Tries to filter the data Records in (transactions) record-store
     * by the Date from and to given.
     * 
     * @param  fromDate    If this is not null then it filters the data by from date.
     * @param  toDate      If this is not null then it filters the data by to   date.
     * @param  paidFor     If this is not null then it filters the data
     *                     by paid-for person/item.
     * @param  paidTo      If this is not null then it filters the data
     *                     by paid-to   person/item.
     * @param  cardNumber  If this is not null then it filters the data by cardNumber.
     * @param  amount      If this is not 0 then it lists only the transactions of
     *                     at least this amount.
     * @param  isPaid      If this is not null then it filters the data by
     *                     whether the transaction is paid.
     * @return The list of <classname>Transaction</classname> objects that has been
     *         retrieved with given values.
     */
    public final Vector findTransactions(Date   fromDate,          Date toDate,
                                         String paidFor,           String paidTo,
                                         String cardNumber,        int    amount,
                                         Boolean isPaid
                                        ){
        //Used to store the card objects that has been retrieved
        Vector                 list             = new Vector();
        //Used to store the values that has been read from RecordStore
        ByteArrayInputStream   byteArrayIS      = null;
        //Used to read values from RecordStore
        DataInputStream        dataInputStream  = null;
        //Used to store the values and used to show to the user
        Date                   date             = null;        
        //Used to retrieve and save the values to/from record-store
        RecordStore            recordStore      = null;
        //Used as the parameter to filter the record store.
        TransactionFilter      rf               = null;
        //Used to iterate the record store
        RecordEnumeration listTrans = null;
        
                //Used to store the values and used to show to the user
                String                   cNumber         = null;
                String topersonitemname              = null;
                String foritemname              = null;
                String            desc = null;
                
                try{
                        recordStore         = RecordStore.openRecordStore(this.transactionStoreName, true);
                        // An empty store throws here. The empty catch below then turns it into an
                        // empty result list.
                        if( recordStore.getNumRecords()==0 ){
                              throw new Exception("trasanction Record Store Empty");
                        }
                        
                        // When no criterion is given, including amount 0, every record is listed
                        // without a filter.
                        if( fromDate==null && toDate==null &&
                            paidFor==null  && paidTo==null &&
                            cardNumber==null && amount ==0 && isPaid == null
                          ){
                               // No comparator is given, so record order is whatever the RMS
                               // implementation returns.
                               listTrans   = recordStore.enumerateRecords(null, null, false);
                        }
                        else{
                               rf       = new TransactionFilter(fromDate, toDate, paidTo,cardNumber,paidFor,isPaid);
                               rf.minAmount = amount;
                               listTrans   = recordStore.enumerateRecords(rf, null, false);
                        }
                        
                        byteArrayIS      = null;
                        dataInputStream  = null;
                        date             = null;        
                     
                        cNumber          = null;
                        topersonitemname = null;
                        foritemname      = null;
                        desc             = null;
                        
                        int recID;
                        while(listTrans.hasNextElement()) {
                            recID     = listTrans.nextRecordId();
                            byte[] b = recordStore.getRecord(recID);
                            
                            //Decrypt the retrieved record
                            b= Utils.decrypt(BankCardManagerMidlet.encryptionKey, b);
                            
                            // Fields are read in the same order saveTransaction writes them. A
                            // different order would misread every record.
                            byteArrayIS      = new ByteArrayInputStream(b);
                            dataInputStream  = new DataInputStream(byteArrayIS);
                            cNumber           = dataInputStream.readUTF();
                            date              = Utils.parseDate(dataInputStream.readUTF());
                            // The amount and isPaid parameters are reused as read buffers. Their
                            // incoming values matter only for the branch and the filter above.
                            amount            = dataInputStream.readInt();
                            
                            topersonitemname  = dataInputStream.readUTF() + "";
                            foritemname       = dataInputStream.readUTF() + "";
                            desc              = dataInputStream.readUTF();
                            isPaid            = new Boolean(dataInputStream.readBoolean());
                            
                            list.addElement(
                                    new Transaction(cNumber,date,amount+"",
                                            topersonitemname, foritemname,desc,
                                            recID,isPaid.booleanValue()
                                    )
                            );
                            byteArrayIS.reset();
                            
                        }
                        
                        if(byteArrayIS!=null){
                          byteArrayIS.close();
                          byteArrayIS = null;
                        }
                        if(dataInputStream!=null){
                          dataInputStream.close();
                          dataInputStream = null;
                        }
                        if(recordStore!=null){
                          recordStore.closeRecordStore();
                          recordStore = null;
                        }
                        if( rf!=null )
                        rf.close();
                        if(listTrans!=null)
                        listTrans.destroy();
                }
                catch (Exception e) {
                }
                finally{
                    try{
                            if( recordStore!=null )
                            recordStore.closeRecordStore();
                            if( rf!=null )
                            rf.close();
                            if(byteArrayIS!=null)
                            byteArrayIS.close();
                            if(dataInputStream!=null)
                            dataInputStream.close();
                    }
                    catch(Exception exp){
                    
                    }
                }
                return list;
    }
    
    /**
     * Removes the transaction entries in the RMS before the date given.
     *
     * @param  toDate The to Date
     * @return A list of Transaction objects that has been deleted
     *         in the record store.
     */
    public final Vector removeTransactionsBefore(Date toDate  ){
        //Used to store the Vector's
        Vector list                   = null;
        //Used to save the record-store values
        RecordStore recordStore       = null;
        
            try{
                 // Reuses findTransactions with toDate as the to-date and TRUE as the paid
                 // criterion. Exactly the returned records are deleted.
                 list  = findTransactions(null,toDate,null,null,null,0,new Boolean(true));
                 
                 recordStore            = RecordStore.openRecordStore(this.transactionStoreName, true);
                 
                 for(int i=0; i<list.size(); i++){
                      recordStore.deleteRecord(((Transaction)list.elementAt(i)).index);
                 }
                 recordStore.closeRecordStore();
            }
            catch(Exception exp){
                
            }
            return list;
    }
    
    /**
     * Store the card details to the RMS.
     *
     * @param  cardDetails The card details to be stored.
     * @param  update Whether to update the existing card details or to add new card details
     *         to the RMS.
     * @return True if the card details added or updated successfully else false.
     */
    public final boolean saveCard(CardDetails cardDetails, boolean update){
        
        //Used to save the card details
        RecordStore     recordStore             = null;
        //Used to write the values to RecordStore
        ByteArrayOutputStream  byteArrayOS      = null;
        //Used to write to the RecordStore
        DataOutputStream       dataOutputStream = null;
        //Used to store the encrypted bytes of card details
        byte[] encryptedBytes                   = null;
        //Used to store the card details to be saved
        byte[] cardDetailsBytes                 = null;
        //Used to tell whether the card details have saved successfully
        boolean hasSaved                        = false;
                      
        
        try{
            
                recordStore     = RecordStore.openRecordStore(this.cardStoreName, true);
                byteArrayOS     = new ByteArrayOutputStream();
                dataOutputStream= new DataOutputStream(byteArrayOS);
                
                // This write order is the card record layout: holder, bank, start, end, number,
                // PIN, credit flag, note. findCards reads it in the same order. The credit flag
                // comes before the note here, unlike the transaction layout.
                dataOutputStream.writeUTF(cardDetails.cardHolderName);
                dataOutputStream.writeUTF(cardDetails.bankName);
                dataOutputStream.writeUTF(Utils.formatDate(cardDetails.startDate));
                dataOutputStream.writeUTF(Utils.formatDate(cardDetails.validUpTo));
                dataOutputStream.writeUTF(cardDetails.cardNumber);
                dataOutputStream.writeUTF(cardDetails.pinNumber);
                dataOutputStream.writeBoolean(cardDetails.isCredit);
                // CardDetails turns a null note into "", so this writeUTF receives a string.
                dataOutputStream.writeUTF(cardDetails.note);
                
                dataOutputStream.flush();
                cardDetailsBytes = byteArrayOS.toByteArray();
                
                //Encrypt the bytes
                encryptedBytes       = Utils.encrypt(BankCardManagerMidlet.encryptionKey, cardDetailsBytes);
                
                if(recordStore.getSizeAvailable()>cardDetailsBytes.length){
                      if( update )
                      recordStore.setRecord(cardDetails.recordId, encryptedBytes, 0, encryptedBytes.length);
                      else
                      recordStore.addRecord(encryptedBytes, 0, encryptedBytes.length);
                      hasSaved    = true;
                }
                else{
                      
                      Alert message  = new Alert("", "Add Failed..Phone memory less than required", null, null);
                      //show the message
                      midlet.showAlert(message,midlet.homeScreen);
                }
                           
                byteArrayOS.close();
                byteArrayOS         = null;
                dataOutputStream.close();
                dataOutputStream    = null;
                   
                if(recordStore!=null){
                    recordStore.closeRecordStore();
                    recordStore = null;
                }
        }
        catch(Exception exp){
                 
        }
        finally{
                try{
                        if( byteArrayOS!=null ){
                            byteArrayOS.close();
                            byteArrayOS         = null;
                        }
                        if( byteArrayOS!=null )
                            dataOutputStream.close();
                        if( recordStore!=null )
                            recordStore.closeRecordStore();
                }
                catch(Exception exp){
                }
        }
        return hasSaved;
    }
    
    /**
     * Seals the card and transaction records again, from the old key to the new one.
     *
     * @param  oldKey The key the records are sealed with.
     * @param  newKey The key they are sealed with from now on.
     */
    public final void changeKey(byte[] oldKey, byte[] newKey){
        String[] storeNames = { this.cardStoreName, this.transactionStoreName };
        for(int i=0; i<storeNames.length; i++){
            try{
                RecordStore recordStore = RecordStore.openRecordStore(storeNames[i], true);
                RecordEnumeration ids   = recordStore.enumerateRecords(null, null, false);
                while(ids.hasNextElement()){
                    int recID = ids.nextRecordId();
                    byte[] b  = Utils.encrypt(newKey, Utils.decrypt(oldKey, recordStore.getRecord(recID)));
                    recordStore.setRecord(recID, b, 0, b.length);
                }
                ids.destroy();
                recordStore.closeRecordStore();
            }
            catch(Exception exp){
                exp.printStackTrace();
            }
        }
    }
    
    /**
     * Retrieves the card details from RMS by the card
     * type and expiry date given.
     * 
     * @param  cardType  The card type.
     * @param  expiryDate The expiry date to be filtered.
     * 
     * @return The list of card details that has been retrieved with the filter criteria.
     */
    public final Vector findCards(String cardType, Date expiryDate){
        
        //Used to store the card details while retrieving from RMS
        CardDetails             cardDetails     = null;
        //Used to store the card details from RMS
        Vector            list             = new Vector();
        //Used to read the values from RecordStore
        ByteArrayInputStream  byteArrayIS      = null;
        //Used to read the values from RecordStore
        DataInputStream       dataInputStream  = null;        
        //Used as the parameter for retrieving the card record that is matched by the filter
        CardExpiryFilter      expiryFilter     = null;
        //Used to read and save the record-store
        RecordStore           recordStore      = null;
        RecordEnumeration listCards = null;
        
                //Used to store the card details for temporary.
                String holder               = null;
                String bankname              = null;
                Date startdate               = null;
                Date todate              = null;
                String cNumber               = null;
                String pin                = null;
                boolean isCredit                 = false;
                String note                  = null;
                int             recID           = 0;
                byte[]          b               = null;
                        
                try{
                       
                    recordStore     = RecordStore.openRecordStore(this.cardStoreName, true);
                    // An empty store skips enumeration and returns an empty list.
                    if( recordStore.getNumRecords()>0 ){
                        // With neither criterion given, every card is listed.
                        if( cardType==null && expiryDate==null ){
                            
                               listCards   = recordStore.enumerateRecords(null, null, false);
                        }
                        else{
                               expiryFilter     = new CardExpiryFilter(cardType, expiryDate);
                               listCards        = recordStore.enumerateRecords(expiryFilter, null, false);
                        }

                       
                        byteArrayIS      = null;
                        dataInputStream  = null;
                  

                        cardDetails      = null;
                        holder               = null;
                        bankname              = null;
                        startdate               = null;
                        todate                  = null;
                        cNumber               = null;
                        pin                 = null;
                        isCredit    = false;
                        note        = null;
                        recID   = 0;
                        b       = null;
                        
                        while(listCards.hasNextElement()) {
                             recID         = listCards.nextRecordId();
                             b          = recordStore.getRecord(recID);
                             b          =  Utils.decrypt(BankCardManagerMidlet.encryptionKey, b);
                             
                             byteArrayIS       = new ByteArrayInputStream(b);
                             dataInputStream   = new DataInputStream(byteArrayIS);
                            
                             holder     = dataInputStream.readUTF();
                             bankname   = dataInputStream.readUTF();
                             startdate  = Utils.parseDate(dataInputStream.readUTF());
                             todate     = Utils.parseDate(dataInputStream.readUTF());
                             cNumber    = dataInputStream.readUTF();
                             pin        = dataInputStream.readUTF();
                             isCredit   = dataInputStream.readBoolean();
                             note       = dataInputStream.readUTF();
                             
                             // The stored flag is turned back into a type label because the
                             // constructor takes a label. The constructor also re-validates the
                             // record: a stored card with a 15-digit number throws, and reading
                             // stops there.
                             cardDetails    = new CardDetails(
                                                    holder,
                                                    bankname,
                                                    isCredit ? "CREDIT CARD":"DEBIT CARD",
                                                    cNumber,
                                                    startdate,
                                                    todate,
                                                    pin, 
                                                    note,
                                                    recID);
                             
                             list.addElement(cardDetails);
                             byteArrayIS.reset();
                        }
                        
                        System.err.println("cards after reding from rms ");
                       
                        if(byteArrayIS!=null){
                          byteArrayIS.close();
                          byteArrayIS = null;
                        }
                        if(dataInputStream!=null){
                          dataInputStream.close();
                          dataInputStream = null;
                        }
                        if(recordStore!=null){
                          recordStore.closeRecordStore();
                          recordStore = null;
                        }
                        if(expiryFilter!=null)
                            expiryFilter.close();
                        if(listCards!=null)
                          listCards.destroy();
                    }
                }
                catch (Exception e) {
                    
                }
                finally{
                    try{
                        if(recordStore!=null)
                           recordStore.closeRecordStore();
                        if(expiryFilter!=null)
                           expiryFilter.close();
                        if(byteArrayIS!=null)
                           byteArrayIS.close();
                        if(dataInputStream!=null)
                           dataInputStream.close();
                    }
                    catch(Exception exp){
                       
                    }
                }
                return list;
    }
    
    /**
     * Delete the card from RMS with it's record id.
     * It also removes it's related transaction details if any
     * in its transaction record store.
     * @param  cardDetails The card details to be deleted.
     * @return True if the card is deleted successfully else false.
     */
    public final boolean deleteCard(CardDetails cardDetails){
        //Used to read and save the record-store
        RecordStore recordStore   = null;
        //Used to tell whether the card has been deleted
        boolean hasDeleted        = false;
        
                try{
                    
                    recordStore     = RecordStore.openRecordStore(this.cardStoreName, true);
                    // The card is deleted only when deletePaidTransactions returns true. That
                    // happens when there are no transactions, or when all matching ones are paid,
                    // which are deleted first. Any due transaction keeps the card and returns false.
                    if( deletePaidTransactions(cardDetails.cardNumber)){
                        
                           // Deletion uses the card's stored record id, not its number.
                           recordStore.deleteRecord(cardDetails.recordId);
                           hasDeleted   = true;
                    }
                    
                    recordStore.closeRecordStore();
                }
                catch(RecordStoreException exp){
                          exp.printStackTrace();  
                }
        return hasDeleted;
    }
    
    /**
     * Checks the transaction details in the transaction record-store
     * for the card number given and deletes them when all of them
     * are paid.
     *
     * @param  cardNumberString The card number.
     * @return True if there are no transaction details or
     *         if all the related transactions are paid (they are deleted), else false.
     */
    private boolean deletePaidTransactions(String cardNumberString){
       
        //Used to tell whether all the transactions of the card are paid
        boolean                 allPaid   = false;
        //Used to read the values from RecordStore 
        ByteArrayInputStream    byteArrayIS     = null;
        //Used to read the values from RecordStore
        DataInputStream         dataInputStream = null;
        //Used to store temporary values 
        RecordStore             recordStore     = null;
        //Used to filter the record store or to delete the record by cardnumber
        TransactionFilter       f               = null;
        RecordEnumeration ids = null;
        byte[] b;
                try{
                    recordStore     = RecordStore.openRecordStore(this.transactionStoreName, true);
                    // An empty transaction store counts as nothing to remove.
                    if(recordStore.getNumRecords()==0)
                        return true;
                        
                    f               = new TransactionFilter(null,null,null,cardNumberString,null,null);
                    ids             = recordStore.enumerateRecords(f, null, false);
                    // The id array is sized from the enumeration count, so every matching id has a
                    // slot.
                    int []values    = new int[ids.numRecords()];
                    int count       = 0;
                    int current         = 0;
                    boolean dueFound = false;
                    while(ids.hasNextElement()){
                        
                          current = ids.nextRecordId();
                          values[count] = current;
                          count++;
                          b = recordStore.getRecord(current);
                          
                          //Decrypt the retrieved record
                          b         = Utils.decrypt(BankCardManagerMidlet.encryptionKey, b);
          
                          byteArrayIS      = new ByteArrayInputStream(b);
                          dataInputStream  = new DataInputStream(byteArrayIS);
                          
                          // Number, date, amount, paid to, paid for and description are skipped.
                          dataInputStream.readUTF();
                          dataInputStream.readUTF();
  
                          dataInputStream.readInt();
                          dataInputStream.readUTF();
                          dataInputStream.readUTF();
                          dataInputStream.readUTF();
                          
                          boolean isPaid       = dataInputStream.readBoolean(); 
                          // The first due transaction stops the scan, and nothing is deleted.
                          if(!isPaid){
                             dueFound    = true;
                             break;
                          }
                          byteArrayIS.reset();
                    }
                    
                              
                    // Reached only when every matched record was paid. All collected ids are
                    // then deleted, and the card may be removed.
                    if(!dueFound){
                        for(int i=0;i<values.length; i++){
                             recordStore.deleteRecord(values[i]);
                        }
                        allPaid = true;
                    }
                }
                catch(Exception exp){
                }
                finally{
                    try{
                        if(ids!=null)
                            ids.destroy();
                        if(recordStore!=null)
                            recordStore.closeRecordStore();
                    }
                    catch(Exception exp){
                    }
                }
                // Any exception leaves the result false, so the card is kept.
                return allPaid;
    }
}
