/*
 * Draws and drives a full-screen manager for bank cards and their transactions on one MIDP Canvas.
 * The int field screen picks which draw method paint runs and which key table keyPressed uses. Key
 * handlers load the images the next screen needs, release the current screen's images, then set
 * screen and repaint. Card and transaction data come from BankCardManagerMidlet.appSession and are
 * cached in creditCards, debitCards and transactions. cardCount tells when that cache must be
 * rebuilt. A background thread repaints about every 200 ms while the canvas is shown, which also
 * animates the sliding popup menu, and forms for editing, searching and exporting are handed to
 * app for display.
 */
package unnamed;

import com.quarelin.BankCardManagerMidlet;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The class implements Runnable so that the canvas itself is the body of the repaint thread
 * created in startThread, and it is final so paint and keyPressed cannot be overridden.
 */
public final class BankCardCanvas extends Canvas implements Runnable{
    /*========================Static Attribute of class===================================================*/
    public static final int MAIN_MENU				=2;
    public static final int CARD_LIST				=3;
    public static final int CARD_SUMMARY 			=4;
    public static final int TRANSACTION_MENU		=8;
    public static final int REMINDER_MENU			=9;
    public static final int VIEW_EDIT_REMINDERS		=11;
    public static final int REPORT_LIST				=12;
    public static final int REPORT_MENU				=13;
    public static final int BROWSE					=18;
    public static final int SHOW_ALL				=21;
    public static final int HELP					=31;
    public static final int ABOUT					=61;


    //variables related to maintaing screen id
    public BankCardManagerMidlet app	=null;
    /**
     * While true, the draw methods render the popup list instead of the Options/Back labels, and
     * keyPressed sends up, down, select and cancel to the popup cursor instead of to the screen.
     */
    private boolean menuOpen	=false;
    /**
     * Upper bound checked against cardCount by the Add new card action; reaching it shows an alert
     * instead of opening the edit form.
     */
    private int maxCards		=10;
    /**
     * Non-null while a repaint thread is considered running; startThread creates a new thread only
     * when this is null, and stopThread clears it.
     */
    private Thread thread		=null;
    /**
     * Cached total of stored cards. Wherever creditCards.size()+debitCards.size() differs from it,
     * the lists are rebuilt. reloadCards assigns it only when it is 0, so callers zero it first to
     * force a fresh count.
     */
    public int cardCount		=0;
    /**
     * Current screen id; starts on the main menu, and every navigation step is an assignment to
     * this field followed by a repaint.
     */
    public int screen=MAIN_MENU;


    //variables rteated to the main menu starts form here
    public Image backgroundImage		=null;
    public Image headerImage			=null;
    public Image footerImage			=null;
    public Image menuBarImage			=null;
    public Image iconImage			=null;

    /**
     * Selected main menu item, 1 to 6 in reading order: cards, transactions, reminders, browse,
     * report, about. The left and right keys wrap between 1 and 6.
     */
    public int menuSelection			=1;
    /**
     * Main menu grid metrics, all assigned by initLayout; a new row starts rowHeight+rowOffset
     * pixels below the previous one.
     */
    public int rowHeight;
    public int itemGap;
    public int rowOffset;
    /**
     * Grows by one every time drawMainMenu wraps to a new row, on every paint, so it keeps
     * counting. maxRow keeps the value seen after the first paint.
     */
    public int rowCount					=1;
    public int startX;
    public int startY;
    /**
     * Caption of the selected main menu item, drawn centred just below the header bar.
     */
    public Image menuLabelImage			=null;
    public Image pointerImage			=null;
    public Image cardImage				=null;
    public Image transactionImage		=null;
    public Image remainderImage			=null;
    public Image browseImage			=null;
    public Image reportImage			=null;
    public Image aboutImage				=null;
    public Image selectedCardImage		=null;
    public Image selectedTransactionImage =null;
    public Image selectedRemainderImage	=null;
    public Image selectedBrowseImage	=null;
    public Image selectedReportImage	=null;
    public Image selectedAboutImage		=null;
    public Image exitImage				=null;
    public Image helpImage				=null;
    //variables related to the main menu finish here

    //variables rteated to viewing the list of cards starts form here
    public Image bottomBarImage			=null;
    public Image bottomBarSelected		=null;
    public Image topBarImage			=null;
    public Image topBarSelected			=null;
    public Image whiteBoxImage			=null ;
    /**
     * Starts at 35 but initLayout sets it to 55 before the first paint; drawMainMenu uses it to
     * step across a row and to test for wrapping.
     */
    public int itemWidth				=35;
    /**
     * maxRow is set once from rowCount. wrapRow is the number of the last item before the first
     * wrap, so it equals the items per row, and the up and down keys move the selection by that
     * many. It stays 0 when nothing wraps.
     */
    public int maxRow					=0;
    public int wrapRow					=0;
    /**
     * Active tab of the card list, held as the exact string "CREDIT CARD" or "DEBIT CARD". The
     * same strings are compared with equals throughout and passed to reloadCards as a filter.
     */
    public String cardType				="CREDIT CARD";
    /**
     * Cached cards split by CardDetails.isCredit in reloadCards; filterActiveCards can narrow them
     * to expiring cards until the next reload.
     */
    public Vector debitCards			=null;
    public Vector creditCards			=null;
    /**
     * Focused position in each tab, kept separately so switching tabs returns to the card last
     * focused there. The draw code clamps them into range.
     */
    public int creditIndex				=0;
    public int debitIndex				=0;
    /**
     * Number of card rows drawn at once; drawCardItems scrolls its window so the focused card is
     * always among these rows.
     */
    public int visibleItems				=3;
    public Image selectedCardBox		=null;
    public Image creditText				=null;
    public Image debitText				=null;
    public Image cardText				=null;
    public Image rightArrow				=null;
    public Image arrowImage				=null;
    public Image leftArrow				=null;
    public Image scaledRightArrow		=null;
    public Image scaledLeftArrow		=null;
    public Image nextImage				=null;
    public Image previousImage			=null;
    /**
     * The card shown on the summary screen, chosen by prepareSummary from the active tab and
     * index; the summary's Delete action removes exactly this object.
     */
    public CardDetails selectedCard		=null;
    //variables rteated to viewing the list of cards end here

    //variables related to card summary starts here
    public int scrollLimit				=0;
    public int scrollY					=0;
    public int contentEnd				=0;

    //variables releted to the transaction summary screen strats here
    public Vector transactions;
    /**
     * Only one transaction is shown at a time; drawTransactionList clamps this index into
     * 0..size-1 before reading it.
     */
    public int transactionIndex;
    public Image debitIcon				=null;
    public Image creditIcon				=null;
    public Image headerLabel			=null;

    //variables related to the reminder menu starts here
    public Image unpaidImage			=null;
    public Image expiringImage			=null;
    /**
     * Highlighted reminder option: 1 for cards about to expire, 2 for unpaid payments. The up and
     * down keys keep it within 1..2.
     */
    public int reminderMode				=1;

    //variables related to the help screen starts here
    public int helpScroll				=45;
    public int helpContentEnd			=0;
    /**
     * Rounded panel shared by the summary, transaction, reminder and help screens. For a
     * 240-pixel-wide display it leaves a 4-pixel margin on the left and 6 on the right. loadHelp
     * resets panelX and panelY.
     */
    public int panelX					=4;
    public int panelY					=44;
    public int panelWidth				=230;
    public int panelHeight				=235;
    /**
     * Screen that the help screen returns to; it must be set before loadHelp runs, because
     * loadHelp picks the help text from it.
     */
    public int previousScreen;
    /**
     * When true, loadHelp keeps the help text already loaded instead of choosing it from
     * previousScreen; restoreHeader clears it on leaving help.
     */
    public boolean restorePending		=false;
    public String helpTitle				=null;
    public String[] helpLines			=null;
    public Image bulletImage			=null;
    public Image logoImage;

    //variables related to the search screen starts here
    public int reportReturnScreen		=screen;
    //variables related to the search screen ends here

    //variables for the menu
    public String[] menuItems;
    /**
     * Rows shown at once in the popup; longer menus scroll so that the cursor stays on the last
     * visible row.
     */
    public int visibleMenuCount			=5;
    /**
     * menuSize is the length of the menu passed to the last drawPopupMenu call, and moveMenuDown
     * and moveMenuUp wrap menuCursor using it.
     */
    public int menuCursor				=0;
    public int menuSize					=0;
    /**
     * Top-left corner of the popup text area, recomputed by drawPopupMenu for either the
     * off-screen buffer or the display.
     */
    public int menuX;
    public int menuY;

    /**
     * Off-screen image and current scaled size used for the popup's slide-in. loadSoftKeyImages
     * resets all three, so each opening replays the animation.
     */
    public Image popupBuffer			=null;
    public int popupX					=10;
    public int popupY					=10;

    //variables for the soft keys
    public Image optionsImage			=null;
    public Image backImage				=null;
    public Image selectImage			=null;
    public Image cancelImage			=null;
    public Image selectionBarImage		=null;
    /**
     * Look-ahead window in days for the expiring-cards reminder, used by isExpiringSoon.
     */
    public int dateRangeDays			=15;
    /**
     * Volatile because the UI thread writes it in stopThread and startThread while the repaint
     * thread reads it in run's loop condition.
     */
    private volatile boolean stopRequested		=false;

    public BankCardCanvas(BankCardManagerMidlet app)
    {
        super();
        // Full-screen mode gives paint the whole display, so the canvas draws its own soft-key
        // labels and footer.
        this.setFullScreenMode(true);
        this.app		=app;


        // The debit and credit icons mark card type on the summary and transaction screens; a load
        // failure is ignored here, and loadTransactionImages loads them again.
        try
        {
            debitIcon	=Image.createImage("/images/debit.png");
            creditIcon	=Image.createImage("/images/credit.png");
        }catch(Exception e){}

        //initialize variables
        cardCount	=0;
        // reloadCards must run before any method that calls creditCards.size() or
        // debitCards.size(); because cardCount was just zeroed, it also takes the stored card
        // total.
        reloadCards(null);
        // The chrome images must exist before startThread triggers the first paint, since
        // drawHeader reads their heights without null checks.
        loadMainImages();
        initLayout();
        loadMenuImages();

        //start the screen repaint thread
        startThread();
    }

    /**
     * Every screen first gets the shared chrome from drawHeader, then its own content. An
     * exception from any draw step ends that frame early without reporting anything.
     */
    public final void paint(Graphics g)
    {
        try
        {
            //paint the header
            drawHeader(g);

            // BROWSE and REPORT_LIST draw nothing; their branch opens a form through app, so
            // painting in those states moves the user to another Displayable. VIEW_EDIT_REMINDERS
            // only sets a colour, and an id with no case gets just the header.
            switch(screen)
            {
                case(MAIN_MENU):					{drawMainMenu(g);					break;}
                case(CARD_LIST):					{drawCardList(g);					break;}
                case(CARD_SUMMARY):					{drawCardSummary(g);				break;}
                case(TRANSACTION_MENU):				{drawTransactionMenu(g);			break;}
                case(REMINDER_MENU):				{drawReminderMenu(g);				break;}
                case(VIEW_EDIT_REMINDERS):			{setWarningColor(g);				break;}
                case(BROWSE):						{openBrowse();			break;}
                case(SHOW_ALL):						{drawShowAll(g);					break;}
                case(REPORT_MENU):					{drawReportMenu(g);                break;}
                case(REPORT_LIST):					{openReports();		break;}
                case(HELP):                         {drawHelp(g);                      break;}
                case(ABOUT):                        {drawAbout(g);                     break;}
            }
        }
        catch(Exception ex)
        {
            //errors while drawing are ignored
        }
    }
    /**
     * Thin pass-through so the forms and key handlers here reach app's display switching through
     * the canvas.
     */
    public final void showScreen(Displayable screen)
    {
        app.showScreen(screen);
    }
    public final void showAlert(Displayable current,Displayable screen)
    {
        app.showAlert(current,screen);
    }
    /*
     * -********************************************MAIN MENU RELATED METHODS START FROM HERE**************************************************************
     */

    private void loadMainImages()
    {
        try
        {
            // Garbage collection is requested before and after loading, so images dropped by the
            // previous screen can be reclaimed first. A load failure is ignored and leaves the
            // remaining fields null.
            System.gc();
            backgroundImage		=Image.createImage("/images/mainscreen/background_design.png");
            headerImage			=Image.createImage("/images/mainscreen/header_bar.png");
            footerImage			=Image.createImage("/images/mainscreen/footer_bar.png");
            menuBarImage		=Image.createImage("/images/mainscreen/menu_bar.png");
            iconImage			=Image.createImage("/images/mainscreen/icon_card.png");
            System.gc();
        }
        catch(Exception e)
        {
        }
    }
    private void drawHeader(Graphics g)
    {
        // The whole display is first filled with light blue; that colour is still visible in any
        // strip the later images do not cover.
        g.setColor(138,193,222);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(headerImage, 0, 0,Graphics.TOP|Graphics.LEFT);
        g.drawImage(headerLabel,getWidth()/2,5,Graphics.TOP|Graphics.HCENTER);
        if(iconImage != null)
        {
            g.drawImage(iconImage,1,1,Graphics.TOP|Graphics.LEFT);
        }


        // yPosition accumulates downward: header height, a 1-pixel white line, the menu bar
        // height, another line, then the background image height.
        int yPosition=0;

        yPosition+=headerImage.getHeight();


        g.setColor(255,255,255);
        g.drawLine(0,yPosition,getWidth(),yPosition);
        yPosition+=1;

        // The menu bar is drawn only on the main menu, but its height is added on every screen, so
        // the background starts at the same y everywhere.
        if(screen==MAIN_MENU)
        {
            g.drawImage(menuBarImage,0, yPosition, Graphics.TOP|Graphics.LEFT);
        }
        yPosition+=menuBarImage.getHeight();
        if(screen==MAIN_MENU)
        {
            g.drawLine(0,yPosition,getWidth(),yPosition);
        }
        yPosition+=1;
        g.drawImage(backgroundImage, 0, yPosition, Graphics.TOP|Graphics.LEFT);

        yPosition+=backgroundImage.getHeight();
        // Height of the gap between the bottom of the background image and the top of the footer,
        // filled in white. If the background already reaches the footer the height is zero or
        // negative and fillRect draws nothing.
        int filledAreaHeight=getHeight()-footerImage.getHeight()-yPosition;
        g.fillRect(0,yPosition,getWidth(),filledAreaHeight);
        // BOTTOM anchoring places the footer flush with the bottom edge whatever the display
        // height is.
        g.drawImage(footerImage,0,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
    }
    /**
     * This method will initialize the local variables related to the main menu
     */
    private void initLayout()
    {
        // Fixed grid for the six main menu icons. On a 240-pixel-wide display, drawMainMenu puts
        // items at x 20, 90 and 160 on the first row at y 110 and wraps to a second row at y
        // 110+45+31 = 186.
        rowHeight				=45;
        itemGap					=15;
        rowOffset				=31;

        startX					=20;
        startY					=110;
        itemWidth=55;

    }
    public final void loadMenuImages()
    {
        // Restores the main menu's pointer, exit and help images and the bank-cards header label;
        // key handlers call this before setting screen back to MAIN_MENU. A failure sends the user
        // to the help screen through showMessage.
        try{
            //remove image form previous screen
            System.gc();
            //load icons

            pointerImage					=Image.createImage("/images/mainscreen/pointer.png");
            exitImage						=Image.createImage("/images/mainscreen/exit.png");
            helpImage						=Image.createImage("/images/mainscreen/help.png");

            headerLabel						=Image.createImage("/images/headers/lbl_bankcards.png");
        }
        catch(Exception ex)
        {
            showMessage("Exception ", ""+ex);
        }
    }
    private void releaseMainImages()
    {
        /*
         *indicate that no resource is required from main menu
         */

        pointerImage					=null;
        // Only the fields are nulled; drawMainMenu reloads each image when it finds it null, so
        // calling this before leaving the menu frees memory without breaking a later return.
        exitImage						=null;
        helpImage				=null;
        cardImage						=null;
        transactionImage				=null;
        remainderImage					=null;
        browseImage						=null;
        reportImage						=null;
        aboutImage						=null;

        selectedCardImage				=null;
        selectedTransactionImage		=null;
        selectedRemainderImage			=null;
        selectedBrowseImage				=null;
        selectedReportImage				=null;
        selectedAboutImage				=null;

        System.gc();

    }
    private void drawMainMenu(Graphics g)
    {

        // This array is created fresh on every call, so each null check below succeeds and the
        // selected item's caption and header icon are loaded from the resources on every paint.
        Image menuLabels[]				=new Image[6];


        //following code will draw the items in the menu screen
        int itemY=startY;
        int itemX=startX;
        // Each of the six items follows the same pattern: the selected item draws its highlighted
        // image with the pointer behind it, any other item draws its plain image. Loading one
        // variant nulls the other, so only one image per item stays in memory.
        if(menuSelection==1)
        {
            try
            {
                if(menuLabels[0]==null)
                {
                    menuLabels[0]	=Image.createImage("/images/mainscreen/text/card.png");
                    iconImage		=Image.createImage("/images/mainscreen/icon_card.png");
                    menuLabelImage	=menuLabels[0];
                }
            }
            catch(Exception ex){}
            if(selectedCardImage		==null)
            {
                try
                {
                    selectedCardImage	=Image.createImage("/images/mainscreen/selectedcard.png");
                    // Dropping the plain image here, and the selected one in the else branch,
                    // means a selection change swaps which variant is held.
                    cardImage			=null;
                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            // The pointer sits 11 pixels and the highlighted image 10 pixels up and left of the
            // slot, so the larger selected artwork frames the item's normal position.
            g.drawImage(pointerImage, itemX-11, itemY-11, Graphics.TOP|Graphics.LEFT);
            g.drawImage(selectedCardImage,itemX-10, itemY-10, Graphics.TOP|Graphics.LEFT);
        }
        else
        {
            if(cardImage		==null)
            {
                try
                {
                    cardImage			=Image.createImage("/images/mainscreen/card.png");
                    selectedCardImage	=null;
                    menuLabels[0]		=null;

                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(cardImage,itemX,itemY, Graphics.TOP|Graphics.LEFT);
        }
        // Wrap test: the next slot must fit within the display width. It uses a 12-pixel margin
        // after the first item and 17 after the others. On a 240-pixel display: 20+15+55+12 = 102
        // fits, so the next x is 90; 90+87 = 177 fits, so x becomes 160; 160+87 = 247 does not fit
        // after item 3, so the second row starts at x 20.
        if((itemX+itemGap+itemWidth+12)>getWidth())
        {
            itemX							=startX;
            itemY							=itemY+rowHeight+rowOffset;
            rowCount++; //to detect how many rows are there
            // The first wrap records the item number reached, which equals the items per row;
            // later wraps leave it unchanged. On a 240-pixel display it becomes 3.
            if(wrapRow						==0)
            {
                wrapRow=1;
            }
        }
        else
        {
            itemX							=itemX+itemWidth+itemGap;
        }
        if(menuSelection==2)
        {
            try
            {
                if(menuLabels[1]==null)
                {
                    menuLabels[1]	=Image.createImage("/images/mainscreen/text/transaction.png");
                    iconImage		=Image.createImage("/images/mainscreen/icon_transaction.png");
                    menuLabelImage	=menuLabels[1];
                }
            }
            catch(Exception ex)
            {
                showMessage("Exception", ""+ex);
            }
            if(selectedTransactionImage==null)
            {
                try
                {
                    selectedTransactionImage	=Image.createImage("/images/mainscreen/selectedtransaction.png");
                    transactionImage			=null;
                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(pointerImage, itemX-11, itemY-11, Graphics.TOP|Graphics.LEFT);
            g.drawImage(selectedTransactionImage,itemX-10, itemY-10, Graphics.TOP|Graphics.LEFT);



        }
        else
        {
            if(transactionImage				==null)
            {
                try
                {
                    transactionImage			=Image.createImage("/images/mainscreen/transaction.png");
                    selectedTransactionImage	=null;
                    menuLabels[1]				=null;
                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(transactionImage,itemX,itemY, Graphics.TOP|Graphics.LEFT);
        }

        if((itemX+itemGap+itemWidth+17)>getWidth())
        {
            itemX							=startX;
            itemY							=itemY+rowHeight+rowOffset;
            rowCount++;//to detect how many rows are there
            if(wrapRow			==0)
            {
                wrapRow=2;
            }
        }
        else
        {
            itemX							=itemX+itemWidth+itemGap;
        }

        if(menuSelection				==3)
        {
            try
            {
                if(menuLabels[2]==null)
                {
                    menuLabels[2]	=Image.createImage("/images/mainscreen/text/remainder.png");
                    iconImage		=Image.createImage("/images/mainscreen/icon_reminder.png");
                    menuLabelImage	=menuLabels[2];
                }
            }
            catch(Exception ex)
            {
                showMessage("Exception", ""+ex);
            }
            if(selectedRemainderImage		==null)
            {
                try
                {
                    selectedRemainderImage	=Image.createImage("/images/mainscreen/selectedremainder.png");
                    remainderImage			=null;
                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(pointerImage, itemX-11, itemY-11, Graphics.TOP|Graphics.LEFT);
            g.drawImage(selectedRemainderImage, itemX-10, itemY-10, Graphics.TOP|Graphics.LEFT);


        }
        else
        {
            if(remainderImage==null)
            {
                try
                {
                    remainderImage			=Image.createImage("/images/mainscreen/remainder.png");
                    selectedRemainderImage	=null;
                    menuLabels[2]			=null;
                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(remainderImage, itemX, itemY, Graphics.TOP|Graphics.LEFT);
        }

        if((itemX+itemGap+itemWidth+17)			>getWidth())
        {
            itemX=startX;
            itemY=itemY+rowHeight+rowOffset;

            rowCount++;//to detect how many rows are there
            if(wrapRow							==0)
            {
                wrapRow=3;
            }
        }
        else
        {
            itemX								=itemX+itemWidth+itemGap;
        }
        if(menuSelection						==4)
        {
            try
            {
                if(menuLabels[3]==null)
                {
                    menuLabels[3]	=Image.createImage("/images/mainscreen/text/browse.png");
                    iconImage		=Image.createImage("/images/mainscreen/icon_browse.png");
                    menuLabelImage	=menuLabels[3];

                }
            }
            catch(Exception ex)
            {
                showMessage("Exception", ""+ex);
            }
            if(selectedBrowseImage				==null)
            {
                try
                {
                    selectedBrowseImage			=Image.createImage("/images/mainscreen/selectedbrowse.png");
                    browseImage					=null;

                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(pointerImage, itemX-11, itemY-11, Graphics.TOP|Graphics.LEFT);
            g.drawImage(selectedBrowseImage, itemX-10, itemY-10, Graphics.TOP|Graphics.LEFT);


        }
        else
        {
            if(browseImage==null)
            {
                try
                {
                    browseImage					=Image.createImage("/images/mainscreen/browse.png");
                    selectedBrowseImage			=null;
                    menuLabels[3]				=null;

                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(browseImage, itemX, itemY, Graphics.TOP|Graphics.LEFT);

        }
        if((itemX+itemGap+itemWidth+17)>getWidth())
        {
            itemX=startX;
            itemY=itemY+rowHeight+rowOffset;

            rowCount++;//to detect how many rows are there
            if(wrapRow	==0)
            {
                wrapRow=4;
            }
        }
        else
        {
            itemX=itemX+itemWidth+itemGap;
        }

        if(menuSelection==5)
        {
            try
            {
                if(menuLabels[4]==null)
                {
                    menuLabels[4]	=Image.createImage("/images/mainscreen/text/report.png");
                    iconImage		=Image.createImage("/images/mainscreen/icon_report.png");
                    menuLabelImage	=menuLabels[4];
                }
                if(selectedReportImage==null)
                {
                    try
                    {
                        selectedReportImage	=Image.createImage("/images/mainscreen/selectedreport.png");
                        reportImage			=null;
                    }
                    catch(Exception ex)
                    {
                        showMessage("Exception ", ""+ex);
                    }
                }
            }
            catch(Exception ex)
            {
                showMessage("Exception", ""+ex);
            }
            g.drawImage(pointerImage, itemX-11, itemY-11, Graphics.TOP|Graphics.LEFT);
            g.drawImage(selectedReportImage,itemX-10, itemY-10, Graphics.TOP|Graphics.LEFT);

        }
        else
        {
            if(reportImage==null)
            {
                try
                {
                    reportImage			=Image.createImage("/images/mainscreen/report.png");
                    selectedReportImage	=null;
                    menuLabels[4]		=null;
                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(reportImage, itemX, itemY, Graphics.TOP|Graphics.LEFT);
        }
        if((itemX+itemGap+itemWidth+17)>getWidth())
        {
            itemX=startX;
            itemY=itemY+rowHeight+rowOffset;

            rowCount++;//to detect how many rows are there
            if(wrapRow	==0)
            {
                wrapRow=5;
            }
        }
        else
        {
            itemX=itemX+itemWidth+itemGap;
        }

        if(menuSelection==6)
        {
            try
            {
                if(menuLabels[5]==null)
                {
                    menuLabels[5]	=Image.createImage("/images/mainscreen/text/about.png");
                    iconImage		=Image.createImage("/images/mainscreen/icon_about.png");
                    menuLabelImage	=menuLabels[5];
                }
            }
            catch(Exception ex)
            {
                showMessage("Exception", ""+ex);
            }
            if(selectedAboutImage==null)
            {
                try
                {
                    selectedAboutImage=Image.createImage("/images/mainscreen/selectedabout.png");
                    aboutImage=null;
                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(pointerImage, itemX-11, itemY-11, Graphics.TOP|Graphics.LEFT);
            g.drawImage(selectedAboutImage, itemX-10, itemY-10, Graphics.TOP|Graphics.LEFT);
        }
        else
        {
            if(aboutImage==null)
            {
                try
                {
                    aboutImage			=Image.createImage("/images/mainscreen/about.png");
                    selectedAboutImage	=null;
                    menuLabels[5]		=null;

                }
                catch(Exception ex)
                {
                    showMessage("Exception ", ""+ex);
                }
            }
            g.drawImage(aboutImage, itemX, itemY, Graphics.TOP|Graphics.LEFT);

        }

        // The selected item's caption goes centred just under the header bar, and the exit and
        // help labels sit 5 pixels above the bottom corners.
        g.drawImage(menuLabelImage, getWidth()/2, headerImage.getHeight()+9, Graphics.TOP|Graphics.HCENTER);
        g.drawImage(exitImage, getWidth(), getHeight()-5, Graphics.RIGHT|Graphics.BOTTOM);
        g.drawImage(helpImage, 0, getHeight()-5, Graphics.LEFT|Graphics.BOTTOM);

        // Only the first paint's row count is kept, because rowCount keeps growing on every paint.
        if(maxRow==0)
        {
            maxRow=rowCount;
        }
    }

    /*
     * -********************************************CARD LIST RELATED METHODS START FROM HERE**************************************************************
     */
    private void loadCards()
    {
        // If the cached lists no longer add up to cardCount (after a reminder filter, for
        // example), the full lists are fetched again before the list screen opens.
        if((creditCards.size()+debitCards.size())!=cardCount)
        {
            cardCount	=0;
            reloadCards(null);
        }
        // Every entry to the card list starts on the credit tab with both focus indexes at 0,
        // showing three rows.
        cardType		="CREDIT CARD";
        creditIndex		=0;
        debitIndex		=0;
        visibleItems	=3;
        cardType		="CREDIT CARD";
        // Tab images and soft-key images are loaded here because drawCardList draws them without
        // loading them itself.
        loadCardImages();
        loadSoftKeyImages();
    }
    private void loadCardImages()
    {
        /*
         * read all the resources of the card list
         */
        try
        {
            System.gc();
            headerLabel		=Image.createImage("/images/headers/lbl_cards.png");
            whiteBoxImage=Image.createImage("/images/cards/white_box.png");
            selectedCardBox=Image.createImage("/images/cards/cardbox_selected.png");
            creditText	=Image.createImage("/images/cards/credit_text.png");
            debitText	=Image.createImage("/images/cards/debit_text.png");
            cardText	=Image.createImage("/images/cards/card_text.png");
            rightArrow	=Image.createImage("/images/transaction/arrow.png");
            // TRANS_MIRROR_ROT180 flips the arrow vertically, giving the opposite-pointing marker
            // from the same resource.
            leftArrow	=Image.createImage(rightArrow,0,0,rightArrow.getWidth(),rightArrow.getHeight(),Sprite.TRANS_MIRROR_ROT180);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * this method will clear the the instance variables related to card list
     */
    private void releaseCardImages()
    {
        // Only the tab bars and the text images are dropped; the card boxes stay loaded. The
        // summary's back key calls loadCardImages again because drawCardList draws the text images
        // without reloading them.
        bottomBarImage		=null;
        bottomBarSelected	=null;
        topBarImage			=null;
        topBarSelected		=null;

        creditText			=null;
        debitText			=null;
        cardText			=null;

        System.gc();
    }

    /**
     * draw the list of cards
     * @param g
     */
    private void drawCardList(Graphics g)
    {
        // Red is the colour used by the "No credit Card" and "No debit Card" messages;
        // drawCardItems sets its own colours for the rows.
        g.setColor(255,0,0);
        // The credit branch shows the lower tab bar as selected and the debit branch the upper
        // one. Both draw the same "DEBIT CARD" text at the upper right and "CREDIT CARD" text at
        // the upper left, so only the bar images change.
        if(cardType.equals("CREDIT CARD"))
        {
            try
            {
                // The selected bar for this tab is loaded once, and the bars belonging to the
                // other tab's state are nulled, which releases them when the user switches tabs.
                if(bottomBarSelected==null)
                {
                    bottomBarSelected	=Image.createImage("/images/cards/bottom_barselected.png");
                    topBarSelected		=null;
                    bottomBarImage		=null;
                }
                if(topBarImage==null)
                {
                    topBarImage=Image.createImage("/images/cards/top_bar.png");
                }
                g.drawImage(topBarImage,getWidth()-4,headerImage.getHeight()+1,Graphics.TOP|Graphics.RIGHT);
                g.drawImage(debitText,getWidth()-4-100+2,headerImage.getHeight()+8+4,Graphics.TOP|Graphics.LEFT);
                g.drawImage(cardText,getWidth()-4-100+2+debitText.getWidth()+3,headerImage.getHeight()+8+4,Graphics.TOP|Graphics.LEFT);
                g.drawImage(bottomBarSelected,4,headerImage.getHeight()+9,Graphics.TOP|Graphics.LEFT);
                g.drawImage(creditText,14,headerImage.getHeight()+16+4,Graphics.TOP|Graphics.LEFT);
                g.drawImage(cardText,14+creditText.getWidth()+3,headerImage.getHeight()+16+4,Graphics.TOP|Graphics.LEFT);
            }
            catch(Exception ex)
            {}

            // The focus index is clamped first. After a delete it can be -1 or past the end, and
            // clamping moves it to the nearest valid card.
            if(creditCards!=null && creditCards.size()>0)
            {
                if(creditIndex		<0)
                {
                    creditIndex	=0;
                }
                else if(creditIndex	>creditCards.size()-1)
                {
                    creditIndex	=creditCards.size()-1;
                }
                drawCardItems(creditCards,4,100,creditIndex,visibleItems,g);
                // Scroll markers appear only when the tab holds more cards than fit. While focus
                // is within the first visibleItems only leftArrow is shown. Past that, rightArrow
                // is shown, plus leftArrow unless focus is on the last card.
                if(creditCards.size()>visibleItems)
                {
                    if(creditIndex<visibleItems)
                    {
                        g.drawImage(leftArrow,getWidth()/2-8,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                    }
                    else
                    {
                        g.drawImage(rightArrow,getWidth()/2+8,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                        if(creditIndex<creditCards.size()-1)
                        {
                            g.drawImage(leftArrow,getWidth()/2-8,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                        }
                    }
                }
            }
            else
            {
                g.drawString("No credit Card",getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.BOTTOM);
            }
        }
        else if(cardType.equals("DEBIT CARD"))
        {

            try
            {
                if(this.topBarSelected==null)
                {
                    this.topBarSelected		=Image.createImage("/images/cards/top_barselected.png");
                    bottomBarSelected		=null;
                    this.topBarImage		=null;
                }
                if(bottomBarImage==null)
                {
                    bottomBarImage=Image.createImage("/images/cards/bottom_bar.png");
                }
                g.drawImage(topBarSelected,getWidth()-4,headerImage.getHeight()+1,Graphics.TOP|Graphics.RIGHT);
                g.drawImage(debitText,getWidth()-4-100+2,headerImage.getHeight()+8+4,Graphics.TOP|Graphics.LEFT);
                g.drawImage(cardText,getWidth()-4-100+2+debitText.getWidth()+3,headerImage.getHeight()+8+4,Graphics.TOP|Graphics.LEFT);
                g.drawImage(bottomBarImage,4,headerImage.getHeight()+9,Graphics.TOP|Graphics.LEFT);
                g.drawImage(creditText,14,headerImage.getHeight()+16+4,Graphics.TOP|Graphics.LEFT);
                g.drawImage(cardText,14+creditText.getWidth()+3,headerImage.getHeight()+16+4,Graphics.TOP|Graphics.LEFT);
            }
            catch(Exception ex)
            {}

            if(debitCards!=null&&debitCards.size()>0)
            {
                if(debitIndex<0)
                {
                    debitIndex=0;
                }
                else if(debitIndex>debitCards.size()-1)
                {
                    debitIndex=debitCards.size()-1;
                }
                drawCardItems(debitCards,4,100,debitIndex,visibleItems,g);
                if(debitCards.size()>visibleItems)
                {
                    if(debitIndex<visibleItems)
                    {
                        g.drawImage(leftArrow,getWidth()/2-8,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                    }
                    else
                    {
                        g.drawImage(rightArrow,getWidth()/2+8,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                        if(debitIndex<debitCards.size()-1)
                        {
                            g.drawImage(leftArrow,getWidth()/2-8,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                        }
                    }
                }
            }
            else
            {
                g.drawString("No debit Card",getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.BOTTOM);
            }
        }
        // With the popup closed only the two soft-key labels are drawn; the nine entries are built
        // only while the menu is open, and their order is the menuCursor numbering used in
        // keyPressed.
        if(!menuOpen)
        {
            menuItems	=null;
            menuItems	=new String[2];
            menuItems[0]="Options";
            menuItems[1]="Back";
            drawPopupMenu(menuOpen,menuItems,g);
        }
        else
        {
            menuItems	=null;
            menuItems	=new String[9];
            menuItems[0]="Add new card";
            menuItems[1]="Transaction";
            menuItems[2]="View Summary";
            menuItems[3]="Edit";
            menuItems[4]="WEB Export";
            menuItems[5]="Text Export";
            menuItems[6]="Delete card";
            menuItems[7]="HELP";
            menuItems[8]="Show all";
            drawPopupMenu(menuOpen,menuItems,g);
        }
    }
    /**
     * Draws a window of numberOfItem cards starting at y, 62 pixels per row, scrolled so that
     * focusIndex is the last visible row once it passes the first window.
     */
    private void drawCardItems(Vector cards,int x,int y,int focusIndex,int numberOfItem,Graphics g)
    {
        int startIndex	    =0;
        int endIndex		=0;
        int size			=0;

        int textX			=0;

        textX			=x+15;
        size			=cards.size();

        // Scrolling starts only when the list is longer than the window and focus is past its last
        // row. Example with 5 cards, 3 rows and focus 4: start = 4-2 = 2.
        if(size>numberOfItem && focusIndex>numberOfItem-1)
        {
            startIndex		=(focusIndex-(numberOfItem-1));
        }
        // The end index is capped at the last card; in the example above end = min(2+2, 4) = 4, so
        // cards 2, 3 and 4 are drawn with card 4 highlighted.
        endIndex				=(startIndex+numberOfItem-1<size)?(startIndex+numberOfItem-1):size-1;

        int row					=0;
        for(int i=startIndex;
            row<numberOfItem &&i<=endIndex;
            i++,row++
        )
        {
            CardDetails card =(CardDetails)cards.elementAt(i);
            // The focused card is drawn in white on the selected box, with its number and holder
            // name; other cards show only their number in black on a white box.
            if(i==focusIndex)
            {
                g.setColor(255,255,255);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
                g.drawImage(this.selectedCardBox,x,y-5,Graphics.TOP|Graphics.LEFT);
                g.drawString(""+card.cardNumber,textX,y+4,Graphics.TOP|Graphics.LEFT);
                String  holderName	=card.cardHolderName;
                StringBuffer sb		=new StringBuffer();
                // Names of 20 or more characters are cut to their first 16 characters plus "...",
                // so the line is at most 19 characters.
                if(holderName.length()>=20)
                {
                    sb.append(holderName.substring(0,20-4));
                    sb.append("...");
                }
                else
                {
                    sb.append(holderName);
                }
                y+=20;
                g.drawString(sb.toString(),textX,y,Graphics.TOP|Graphics.LEFT);

                // Both branches advance y by 20+42 = 62 in total, so the focused row's extra name
                // line fits inside the same row height.
                y+=42;
            }
            else
            {
                g.setColor(0,0,0);
                g.drawImage(this.whiteBoxImage,x,y-5,Graphics.TOP|Graphics.LEFT);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
                g.drawString(""+card.cardNumber,textX,y+10,Graphics.TOP|Graphics.LEFT);
                y+=20;

                y+=42;
            }
        }
        // The small font and the full-screen clip are restored for the popup and labels drawn
        // after the rows.
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setClip(0,0,getWidth(),getHeight());

    }

    /*
     * -********************************************CARD_SUMMARY RELATED METHODS RELATED TO DB START FROM HERE**************************************************************
     */
    /**
     * this method will reset the scroll position and load the selected card for the summary
     */
    private void prepareSummary()
    {
        // Scrolling restarts at the top: scrollLimit = 44+6 = 50, and the first line is drawn at
        // that y.
        contentEnd	=0;
        scrollLimit	=panelY+6;
        scrollY		=scrollLimit;
        // The card is taken from the active tab at its focus index, so callers open the summary
        // only when that tab is non-empty.
        if(cardType.equals("DEBIT CARD")){selectedCard=(CardDetails)debitCards.elementAt(debitIndex);}
        else{selectedCard=(CardDetails)creditCards.elementAt(creditIndex);}
        try
        {
            System.gc();
            arrowImage	=Image.createImage("/images/transaction/arrow.png");
            // arrowImage and its vertically flipped copy act as the scroll-up and scroll-down
            // markers on the summary screen.
            leftArrow	=Image.createImage(arrowImage,0,0,arrowImage.getWidth(),arrowImage.getHeight(),Sprite.TRANS_MIRROR_ROT180);
            headerLabel	=Image.createImage("/images/headers/lbl_summary.png");
        }
        catch(IOException e)
        {e.printStackTrace();}
    }
    private void releaseSummary()
    {
        //this indicate that summary screen require no cards
        selectedCard=null;
        // Clearing selectedCard and the arrow images lets them be reclaimed once the list screen
        // is back.
        arrowImage	=null;
        leftArrow	=null;
        //this will release memory
        System.gc();
    }
    /**
     * Lays out the card fields as label–value pairs inside the panel. Each value is wrapped to the
     * right of its label, and each next row starts 20 pixels below the last wrapped line. The
     * whole block is shifted by scrollY, and the bottom reached is stored in contentEnd for the
     * scroll keys.
     */
    private void drawCardSummary(Graphics g)
    {
        int nextY	=0;
        int nextX	=0;
        //draw the panel
        g.setColor(1,40,59);
        g.drawRoundRect(panelX,panelY,panelWidth,panelHeight,20,20);
        g.drawRoundRect(panelX+1,panelY+1,panelWidth-2,panelHeight-2,20,20);
        // The clip keeps text inside the double border while the content is scrolled; it is reset
        // to the full display before the markers and soft keys are drawn.
        g.setClip(panelX+2,panelY+2+2,panelWidth-4,panelHeight-4-2);
        nextX		=panelX+6;
        nextY		=this.scrollY;
        //draw ther card detail
        g.setColor(0,0,0);
        Font labelFont	=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
        Font dataFont	=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        g.setFont(labelFont);
        g.drawString("Holder Name:",nextX,nextY,Graphics.TOP|Graphics.LEFT);
        // The value column begins 2 pixels after the bold label, so wrapped value lines stay
        // aligned under the value's first line, not under the label.
        nextX			=nextX+2+labelFont.stringWidth("Holder Name:");
        g.setFont(dataFont);
        // drawWrappedText returns the top of its last line, so adding 20 moves below it. The value
        // is drawn 2 pixels lower than its label so the smaller font lines up with it.
        nextY			=drawWrappedText(selectedCard.cardHolderName,nextX,nextY+2,20,g,20)+20;
        nextX			=panelX+6;
        g.setFont(labelFont);
        g.drawString("Issuer Bank:",nextX,nextY,Graphics.TOP|Graphics.LEFT);
        nextX			=nextX+2+labelFont.stringWidth("Issuer Bank:");
        g.setFont(dataFont);
        nextY			=drawWrappedText(selectedCard.bankName,nextX,nextY+2,20,g,20)+20;
        nextX			=panelX+6;
        // The icon comes from a lookup of the card number in the cached lists rather than from
        // selectedCard.isCredit; the label is then shifted right by creditIcon's width whichever
        // icon was drawn.
        if(this.cardTypeOf(selectedCard.cardNumber).equals("DEBIT CARD")){g.drawImage(debitIcon,nextX,nextY,Graphics.TOP|Graphics.LEFT);}
        else{g.drawImage(creditIcon,nextX,nextY,Graphics.TOP|Graphics.LEFT);}
        nextX			=nextX+creditIcon.getWidth()+3;
        g.setFont(labelFont);
        g.drawString("Card Number:",nextX,nextY,Graphics.TOP|Graphics.LEFT);
        // The card number goes on its own line under the label and wraps at 25 characters instead
        // of 20.
        nextY=nextY+20;
        g.setFont(dataFont);
        nextY			=drawWrappedText(selectedCard.cardNumber,nextX,nextY+2,25,g,20)+20;
        nextX			=panelX+6;

        g.setFont(labelFont);
        g.drawString("Pin Number:",nextX,nextY,Graphics.TOP|Graphics.LEFT);
        nextX			=nextX+2+labelFont.stringWidth("Pin Number:");
        g.setFont(dataFont);
        nextY			=drawWrappedText(selectedCard.pinNumber,nextX,nextY+2,20,g,20)+20;
        nextX			=panelX+6;
        g.setFont(labelFont);
        g.drawString("Start Date:",nextX,nextY,Graphics.TOP|Graphics.LEFT);
        nextX			=nextX+2+labelFont.stringWidth("Start Date:");
        g.setFont(dataFont);
        nextY			=drawWrappedText(Utils.formatDate(selectedCard.startDate),nextX,nextY+2,20,g,20)+20;
        nextX			=panelX+6;
        g.setFont(labelFont);
        g.drawString("End Date:",nextX,nextY,Graphics.TOP|Graphics.LEFT);
        nextX			=nextX+2+labelFont.stringWidth("End Date:");
        g.setFont(dataFont);
        nextY			=drawWrappedText(Utils.formatDate(selectedCard.validUpTo),nextX,nextY+2,20,g,20)+20;
        nextX			=panelX+6;

        g.setFont(labelFont);
        g.drawString("Note:",nextX,nextY,Graphics.TOP|Graphics.LEFT);
        nextX	=nextX+2+labelFont.stringWidth("Note:");
        g.setFont(dataFont);
        // The note is the last field, so its bottom line plus 10 pixels becomes the content end
        // the down key tests.
        contentEnd	=drawWrappedText(selectedCard.note,nextX,nextY+2,20,g,20);
        contentEnd	+=10;
        g.setClip(0,0,getWidth(),getHeight());
        // The up marker shows whenever the content has been scrolled above its start position.
        if(this.scrollY<scrollLimit)
        {
            g.drawImage(arrowImage,getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
        }
        // The down marker shows while content extends below 44+235-20 = 259, the same limit the
        // down key uses.
        if(contentEnd>(panelY+panelHeight-20))
        {
            g.drawImage(leftArrow,getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
        }
        // The open summary menu has four actions whose order is menuCursor 0 to 3 in keyPressed's
        // CARD_SUMMARY branch.
        if(!menuOpen)
        {
            menuItems	=null;
            menuItems	=new String[2];
            menuItems[0]="Options";
            menuItems[1]="Back";
            drawPopupMenu(menuOpen,menuItems,g);
        }
        else
        {
            menuItems	=null;
            menuItems	=new String[4];
            menuItems[0]="Text Export";
            menuItems[1]="WEB Export";
            menuItems[2]="Edit";
            menuItems[3]="Delete";
            drawPopupMenu(menuOpen,menuItems,g);
        }
    }

    /*
     * -********************************************TRANSACTION_SUMMARY RELATED METHODS RELATED TO DB START FROM HERE**************************************************************
     */
    public final void refreshTransactions()
    {
        // It does not fetch transactions; callers assign transactions first. It starts at the
        // first one, rebuilds the card cache if stale (the icons depend on it), and loads images
        // and the header.
        transactionIndex	=0;
        if((creditCards.size()+debitCards.size())!=cardCount)
        {
            cardCount	=0;
            reloadCards(null);
        }
        loadTransactionImages();
        loadTransactionHeader();
    }

    private void loadTransactionHeader()
    {
        try
        {
            headerLabel	=Image.createImage("/images/headers/lbl_transactions.png");
        }
        catch(Exception ex)
        {}
    }

    private void drawTransactionMenu(Graphics g)
    {

        // The list is drawn first so the popup or soft-key labels are painted over it.
        drawTransactionList(g);
        if(!menuOpen)
        {
            menuItems	=null;
            menuItems	=new String[2];
            menuItems[0]="Options";
            menuItems[1]="Back";
            drawPopupMenu(menuOpen,menuItems,g);
        }
        else
        {
            // Entry order here is the menuCursor numbering of keyPressed's TRANSACTION_MENU
            // branch: 0 add, 1 report, 2 edit, 3 and 4 exports, 5 archive, 6 help, 7 show all.
            menuItems	=null;
            menuItems	=new String[8];
            menuItems[0]="Add transaction";
            menuItems[1]="Report";
            menuItems[2]="Edit";
            menuItems[3]="WEB export";
            menuItems[4]="TEXT export";
            menuItems[5]="archive";
            menuItems[6]="HELP";
            menuItems[7]="SHOW All";
            drawPopupMenu(menuOpen,menuItems,g);
        }
    }
    private void loadTransactionImages()
    {
        try
        {
            //load resources
            System.gc();
            // Scrolling is reset along with the images, so every screen that loads them starts its
            // text at the top.
            resetScroll();
            Image arrowDown	=Image.createImage("/images/transaction/arrow.png");
            // The same arrow resource is turned sideways in two opposite directions for the
            // previous and next markers shown at the footer.
            scaledRightArrow	=Image.createImage(arrowDown,0,0,arrowDown.getWidth(),arrowDown.getHeight(),Sprite.TRANS_MIRROR_ROT90);
            scaledLeftArrow	=Image.createImage(arrowDown,0,0,arrowDown.getWidth(),arrowDown.getHeight(),Sprite.TRANS_MIRROR_ROT270);
            System.gc();
            nextImage	=Image.createImage("/images/transaction/txt_next.png");
            previousImage	=Image.createImage("/images/transaction/txt_previous.png");

            arrowImage	=Image.createImage("/images/transaction/arrow.png");
            leftArrow	=Image.createImage(arrowImage,0,0,arrowImage.getWidth(),arrowImage.getHeight(),Sprite.TRANS_MIRROR_ROT180);
            debitIcon	=Image.createImage("/images/debit.png");
            creditIcon	=Image.createImage("/images/credit.png");
            System.gc();
        }
        catch(Exception err)
        {}
    }
    private void resetScroll()
    {
        // Same reset as in prepareSummary: first line at y 50 and no recorded content. The left
        // and right keys call it so each newly shown transaction starts unscrolled.
        contentEnd	=0;
        scrollLimit	=panelY+6;
        scrollY		=scrollLimit;
    }
    /**
     * Draws the single transaction at transactionIndex as label–value rows in a panel 15 pixels
     * shorter than the summary's, leaving room above the footer for the previous/next markers and
     * an "n/total" counter.
     */
    private void drawTransactionList(Graphics g)
    {
        int nextY	=0;
        int nextX	=0;
        //draw the panel
        g.setColor(1,40,59);
        g.drawRoundRect(panelX,panelY,panelWidth,panelHeight-15,20,20);
        g.drawRoundRect(panelX+1,panelY+1,panelWidth-2,panelHeight-15-2,20,20);
        g.setClip(panelX+2,panelY+2+2,panelHeight-4,panelHeight-15-4-2);
        g.setColor(0,0,0);
        if(transactions!=null && transactions.size()>0)
        {
            //get details of the selected transaction
            if(transactionIndex<0)
            {
                transactionIndex=0;
            }
            else if(transactionIndex>transactions.size()-1)
            {
                transactionIndex=transactions.size()-1;
            }
            Transaction transaction	=(Transaction)transactions.elementAt(transactionIndex);
            nextX					=panelX+6;
            nextY					=this.scrollY;
            Font labelFont			=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
            Font dataFont			=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);

            // Transaction records carry a card number, so the icon comes from looking that number
            // up in the cached card lists.
            if(this.cardTypeOf(transaction.cardNumber).equals("DEBIT CARD")){g.drawImage(debitIcon,nextX,nextY,Graphics.TOP|Graphics.LEFT);}
            else{g.drawImage(creditIcon,nextX,nextY,Graphics.TOP|Graphics.LEFT);}
            nextX										=nextX+creditIcon.getWidth()+3;
            g.setFont(labelFont);
            g.drawString("Card Number: ",nextX,nextY+4,Graphics.TOP|Graphics.LEFT);
            nextY=nextY+20;
            g.setFont(dataFont);
            nextY										=drawWrappedText(transaction.cardNumber,nextX,nextY+2,16,g,20)+20;

            nextX		=panelX+6;
            g.setFont(labelFont);
            g.drawString("Amount: ",nextX,nextY,Graphics.TOP|Graphics.LEFT);
            nextX	=nextX+2+labelFont.stringWidth("Amount: ");
            g.setFont(dataFont);
            nextY	=drawWrappedText(""+transaction.amount,nextX,nextY+2,15,g,20)+20;

            nextX	=panelX+6;
            g.setFont(labelFont);
            g.drawString("Date: ",nextX,nextY,Graphics.TOP|Graphics.LEFT);
            nextX	=nextX+2+labelFont.stringWidth("Date: ");
            g.setFont(dataFont);
            nextY	=drawWrappedText(Utils.formatDate(transaction.date),nextX,nextY+2,14,g,20)+20;

            nextX	=panelX+6;
            g.setFont(labelFont);
            g.drawString("To: ",nextX,nextY,Graphics.TOP|Graphics.LEFT);
            nextX	=nextX+2+labelFont.stringWidth("To: ");
            g.setFont(dataFont);
            nextY	=drawWrappedText(transaction.paidTo,nextX,nextY+2,15,g,20)+20;

            nextX	=panelX+6;
            g.setFont(labelFont);
            g.drawString("For: ",nextX,nextY,Graphics.TOP|Graphics.LEFT);
            nextX	=nextX+2+labelFont.stringWidth("To: ");
            g.setFont(dataFont);
            nextY	=drawWrappedText(transaction.paidFor,nextX,nextY+2,15,g,20)+20;

            String status	=null;
            // The boolean paid field is shown as the word "Paid" or "pending".
            if(transaction.paid){status="Paid";}
            else{status="pending";}
            nextX			=panelX+6;
            g.setFont(labelFont);
            g.drawString("Status: ",nextX,nextY,Graphics.TOP|Graphics.LEFT);
            nextX	=nextX+2+labelFont.stringWidth("Status: ");
            g.setFont(dataFont);
            nextY	=drawWrappedText(status,nextX,nextY+2,14,g,20)+20;

            nextX	=panelX+6;
            g.setFont(labelFont);
            g.drawString("Note: ",nextX,nextY,Graphics.TOP|Graphics.LEFT);
            nextX	=nextX+2+labelFont.stringWidth("Note: ");
            g.setFont(dataFont);
            // The description is the last field; its end plus 20 and then 10 more is what the down
            // key compares with the panel bottom.
            contentEnd	=drawWrappedText(transaction.description,nextX,nextY+2,16,g,20)+20;
            contentEnd	+=10;

            g.setClip(0,0,getWidth(),getHeight());
            //show marker for acrolling to left
            if(transactionIndex>0)
            {
                g.drawImage(scaledLeftArrow,0,getHeight()-footerImage.getHeight(),Graphics.BOTTOM|Graphics.LEFT);
                g.drawImage(previousImage,18,getHeight()-footerImage.getHeight()-1-2,Graphics.BOTTOM|Graphics.LEFT);
            }
            //show marker for scrolling to right
            if(transactionIndex<transactions.size()-1)
            {
                g.drawImage(scaledRightArrow,getWidth(),getHeight()-footerImage.getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
                g.drawImage(nextImage,getWidth()-18,getHeight()-footerImage.getHeight()-1-2,Graphics.BOTTOM|Graphics.RIGHT);
            }
            // The counter is one-based, e.g. index 2 of 7 transactions shows "3/7", centred just
            // above the footer.
            g.drawString((transactionIndex+1)+"/"+transactions.size(),getWidth()/2,getHeight()-footerImage.getHeight(),Graphics.HCENTER|Graphics.BOTTOM);
            //show marker for scrolling
            if(this.scrollY<scrollLimit)
            {
                g.drawImage(arrowImage,getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
            }
            // Down scrolling is offered while content reaches below 44+235-20-15 = 244, the
            // shorter panel's inner bottom.
            if(contentEnd>(panelY+panelHeight-20-15))
            {
                g.drawImage(leftArrow,getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
            }
        }
        else
        {
            g.drawString("No Transactions",getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.TOP);
        }
        g.setClip(0,0,getWidth(),getHeight());
    }

    /*
     *-********************************************rempindefdr releated methods start form here******************************************************************************
     */
    private void showReminders()
    {
        // The reminder screen always opens with the first option highlighted.
        reminderMode			=1;
        loadReminderImages();
    }
    private void loadReminderImages()
    {
        try
        {
            headerLabel		=Image.createImage("/images/headers/lbl_reminder.png");
            unpaidImage		=Image.createImage("/images/unpaidpayment.png");
            expiringImage	=Image.createImage("/images/cardabouttoexpire.png");
            backImage		=Image.createImage("/images/submenu/txt_back.png");
            // The help image is loaded again here because releaseMainImages nulls it before this
            // screen opens.
            helpImage		=Image.createImage("/images/mainscreen/help.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Draws the two reminder options as icon plus wrapped text; the highlighted option is black
     * and underlined and the other is white and plain.
     */
    private void drawReminderMenu(Graphics g)
    {
        //draw the panel
        g.setColor(1,40,59);
        g.drawRoundRect(panelX,panelY,panelWidth,panelHeight,20,20);
        g.drawRoundRect(panelX+1,panelY+1,panelWidth-2,panelHeight-2,20,20);
        g.setClip(panelX+2,panelY+2,panelHeight-4,panelHeight-4);
        //draw the menu items
        String warning	=null;
        if(reminderMode==1)
        {
            g.setColor(0,0,0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_UNDERLINED,Font.SIZE_MEDIUM));
        }
        else
        {
            g.setColor(255,255,255);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
        }

        warning	="Reminder for cards about to expire";
        int nextX	=0;
        int nextY	=0;
        nextY		=panelY+25;
        nextX		=panelX+8;
        g.drawImage(expiringImage,nextX,nextY,Graphics.TOP|Graphics.LEFT);
        // Text starts after the icon column; both icons are assumed to occupy that column, as the
        // second option's icon is placed by subtracting unpaidImage's width back off.
        nextX		=nextX+unpaidImage.getWidth()+2;
        int optionY=drawWrappedText(warning,nextX,nextY,14,g,20);
        if(reminderMode==2)
        {
            g.setColor(0,0,0);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_UNDERLINED,Font.SIZE_MEDIUM));
        }
        else
        {
            g.setColor(255,255,255);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
        }
        warning	="Reminder for unpaid payment";
        // The second option starts 50 pixels below the top of the first option's last wrapped
        // line, so a longer first text pushes it down.
        optionY=optionY+50;
        g.drawImage(unpaidImage,nextX-unpaidImage.getWidth()-2,optionY,Graphics.TOP|Graphics.LEFT);

        drawWrappedText(warning,panelX+8+expiringImage.getWidth()+2,optionY,14,g,20);
        g.setClip(0,0,getWidth(),getHeight());
        g.drawImage(backImage,getWidth(),getHeight()-5,Graphics.BOTTOM|Graphics.RIGHT);
        g.drawImage(helpImage,0,getHeight()-5,Graphics.BOTTOM|Graphics.LEFT);
    }
    /*
     * -********************************************REPORT RELEATED METHODs STARTS FROM HERE********************************************************
     */
    private static void setWarningColor(Graphics g)
    {
        // Only the colour is set; with no other drawing for VIEW_EDIT_REMINDERS, that screen shows
        // the shared chrome alone.
        g.setColor(255,0,0);
    }
    /*
     * -********************************************BROWSE RELATED METHODS********************************************************
     */
    private void openBrowse()
    {
        // Runs from paint while screen is BROWSE: it refreshes the transaction state and card
        // cache, then hands the display to a new SearchForm. A second refresh of the card cache
        // here is a no-op once refreshTransactions has matched the counts.
        refreshTransactions();
        if((creditCards.size()+debitCards.size())!=cardCount)
        {
            cardCount	=0;
            reloadCards(null);
        }
        SearchForm form =new SearchForm(this);
        app.showScreen(form);
    }
    /**
     * Switches the header to the browse label and reloads the transaction images and scroll
     * position.
     */
    public final void loadBrowseHeader()
    {
        try
        {
            headerLabel=Image.createImage("/images/headers/lbl_browse.png");
        }
        catch(Exception ex){}
        loadTransactionImages();
    }

    private void drawShowAll(Graphics g)
    {
        // The show-all screen reuses the transaction list and draws plain text soft keys rather
        // than the image labels.
        drawTransactionList(g);
        drawSoftKeys("show all","Back",g);
    }

    /**
     * Runs from paint while screen is REPORT_LIST: after syncing the cache and transaction state,
     * a new ReportForm is shown through app.
     */
    private void openReports()
    {
        if((creditCards.size()+debitCards.size())!=cardCount)
        {
            cardCount	=0;
            reloadCards(null);
        }
        refreshTransactions();
        ReportForm reports =new ReportForm(this);
        app.showScreen(reports);
    }
    /**
     * Switches the header to the report label and reloads the transaction images and scroll
     * position.
     */
    public final void loadReportHeader()
    {
        try
        {
            headerLabel	=Image.createImage("/images/headers/lbl_report.png");
        }
        catch(Exception ex){}
        loadTransactionImages();
    }
    private void drawReportMenu(Graphics g)
    {
        // The report screen reuses the transaction list; its open menu offers only the two
        // exports, numbered 0 and 1 in keyPressed.
        drawTransactionList(g);
        if(!menuOpen)
        {
            menuItems	=null;
            menuItems	=new String[2];
            menuItems[0]="Options";
            menuItems[1]="Back";
            drawPopupMenu(menuOpen,menuItems,g);
        }
        else
        {
            menuItems	=null;
            menuItems	=new String[2];
            menuItems[0]="WEB export";
            menuItems[1]="Text export";
            drawPopupMenu(menuOpen,menuItems,g);
        }
    }
    /*
     * -********************************************HELP RELATED METHOD START FROM HERE********************************************************
     */

    private void showMessage(String title,String text)
    {
        // It sets restorePending before loadHelp, so loadHelp keeps the help text already loaded,
        // and the screen switches to HELP.
        restorePending	=true;
        loadHelp();
        screen			=HELP;
    }
    public final void loadHelp()
    {
        // Without a pending restore, the help text is chosen from previousScreen, which is why
        // callers assign previousScreen before calling this.
        if(!restorePending)
        {
            loadHelpFor(previousScreen);
        }
        // Help always opens at the top (offset 45) with the panel at its default position.
        helpScroll				=45;
        helpContentEnd			=0;
        panelX					=4;
        panelY					=44;
        try
        {
            headerLabel			=Image.createImage("/images/headers/lbl_help.png");
            iconImage			=Image.createImage("/images/mainscreen/icon_help.png");
            bulletImage			=Image.createImage("/images/bulletarrow.png");
            backImage			=Image.createImage("/images/submenu/txt_back.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Maps previousScreen back to its header label and icon before the help screen is left.
     * Screens with no branch keep the help header. The main menu needs no icon here because
     * drawMainMenu reloads its icon while painting.
     */
    private void restoreHeader()
    {
        try
        {
            if(previousScreen				==MAIN_MENU){headerLabel			=Image.createImage("/images/headers/lbl_bankcards.png");}
            else if(previousScreen			==CARD_LIST)
            {
                iconImage					=Image.createImage("/images/mainscreen/icon_card.png");
                headerLabel					=Image.createImage("/images/headers/lbl_cards.png");
            }
            else if(previousScreen			==TRANSACTION_MENU)
            {
                iconImage					=Image.createImage("/images/mainscreen/icon_transaction.png");
                headerLabel					=Image.createImage("/images/headers/lbl_transactions.png");
            }
            else if(previousScreen			==REMINDER_MENU)
            {
                iconImage					=Image.createImage("/images/mainscreen/icon_reminder.png");
                headerLabel					=Image.createImage("/images/headers/lbl_reminder.png");
            }
            else if(previousScreen			==BROWSE)
            {
                iconImage					=Image.createImage("/images/mainscreen/icon_browse.png");
                headerLabel					=Image.createImage("/images/headers/lbl_browse.png");
            }
            else if(previousScreen			==REPORT_LIST)
            {
                iconImage					=Image.createImage("/images/mainscreen/icon_report.png");
                headerLabel					=Image.createImage("/images/headers/lbl_report.png");
            }
            else if(previousScreen			==ABOUT)
            {
                iconImage					=Image.createImage("/images/mainscreen/icon_about.png");
                headerLabel					=Image.createImage("/images/headers/lbl_about.png");
            }
        } //if there is error while loading image just ignore it
        catch(Exception ex)
        {}
        // Clearing the flag means the next loadHelp picks text by screen again.
        restorePending	=false;
    }
    /**
     * Draws the help title and bulleted lines. Each line is wrapped at 28 characters with 22-pixel
     * line spacing and a 32-pixel step below it. Everything is shifted by helpScroll, and the
     * final y is stored for the down key.
     */
    private void drawHelp(Graphics g)
    {
        int nextY	=0;
        int nextX	=0;
        nextY		=helpScroll+5;
        g.setColor(255,0,0);
        g.setColor(1,40,59);
        g.drawRoundRect(panelX,panelY,panelWidth,panelHeight,20,20);
        g.drawRoundRect(panelX+1,panelY+1,panelWidth-2,panelHeight-2,20,20);
        g.setClip(panelX+2,panelY+2,panelHeight-4,panelHeight-4);
        //draw title
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
        nextX	=panelX+5;
        // The title wraps at 21 characters; the 32-pixel step after it separates it from the first
        // bullet.
        nextY	=drawWrappedText(helpTitle,nextX,nextY,21,g,22)+32;
        //draw help content
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        for(int i=0;i<helpLines.length;i++)
        {
            g.drawImage(bulletImage,panelX+5,nextY,Graphics.TOP|Graphics.LEFT);
            nextX	=panelX+5+bulletImage.getWidth()+3;
            nextY	=drawWrappedText(helpLines[i],nextX,nextY,28,g,22)+32;
        }
        // The down key compares this y plus 15 against the panel bottom 44+235 = 279 to decide
        // whether more text lies below.
        helpContentEnd	=nextY;
        g.setClip(0,0,getWidth(),getHeight());
        g.drawImage(backImage,getWidth(),getHeight()-5,Graphics.RIGHT|Graphics.BOTTOM);
    }

    /**
     * Draws the text wrapped at maxChars characters per line, breaking at spaces where possible.
     * @return the y position of the last drawn line
     */
    private static int drawWrappedText(String text,int x,int y,int maxChars,Graphics g,int lineHeight)
    {
        // Text that fits in maxChars is drawn as one line, and the unchanged y is returned.
        if(text.length()<=maxChars)
        {
            g.drawString(text,x,y,0);
        }
        else
        {
            // Each pass takes the next maxChars characters and breaks at the last space inside
            // them. Example, "Pay the monthly bill now" with 14: "Pay the" is drawn, then "monthly
            // bill", then "now" on a third line, and y is returned advanced by two line heights.
            int remaining	=text.length();
            int start		=0;
            while(remaining>maxChars)
            {
                try
                {
                    String line		=text.substring(start,start+maxChars);
                    int lastSpace	=line.lastIndexOf(' ');
                    // A usable break needs a space after position 0 and before the chunk's last
                    // character; otherwise the chunk is drawn whole, splitting a long word at
                    // maxChars.
                    if(lastSpace<line.length()-1 && lastSpace>0)
                    {
                        g.drawString(line.substring(0,lastSpace),x,y,0);
                        y			+=lineHeight;
                        // Skipping the space itself means the next line starts at the word after
                        // it.
                        start		+=lastSpace+1;
                        remaining	-=lastSpace+1;
                        continue;
                    }
                    g.drawString(line,x,y,0);
                    y			+=lineHeight;
                    start		+=line.length();
                    remaining	-=line.length();
                }
                catch(Exception ex){}
            }
            try
            {
                // Whatever is left, at most maxChars characters, goes on the final line.
                g.drawString(text.substring(start,text.length()),x,y,0);
            }
            catch(Exception ex){}
        }
        // The returned value is the top of the last line drawn, not the bottom, so callers add
        // their own spacing.
        return y;
    }

    private void loadRemindersHelp()
    {
        // Help text shown when help is opened from the reminder screen.
        helpTitle						="Reminders";
        helpLines						=new String[2];
        helpLines[0]					="Select \u2018reminder for card about to expire\u2019 to see all the cards going to expire in next 15 days.";
        helpLines[1]					="Select edit to update the info of the transaction.";
    }

    private void loadAboutImages()
    {
        try
        {
            // Loads the logo, about header and back label; a failure leaves the About screen drawn
            // without them.
            logoImage		=Image.createImage("/images/quarelin_logo.png");
            headerLabel		=Image.createImage("/images/headers/lbl_about.png");
            backImage		=Image.createImage("/images/submenu/txt_back.png");
        }
        catch(Exception ex)
        {}
    }

    private void releaseLogo()
    {
        // Only the logo is released when leaving About; the header label is replaced when the main
        // menu images load.
        logoImage	=null;
    }

    private void drawAbout(Graphics g)
    {
        // The logo and the three text lines are placed relative to the display centre, so the
        // layout adapts to the screen height.
        g.setColor(0,0,0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD|Font.STYLE_UNDERLINED,Font.SIZE_SMALL));
        g.drawImage(logoImage,getWidth()/2,getHeight()/2-10,Graphics.HCENTER|Graphics.VCENTER);
        g.drawString("BankCardsManager V1.0",getWidth()/2,getHeight()/2+15,Graphics.TOP|Graphics.HCENTER);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.drawString("Copyright 2006",getWidth()/2,getHeight()/2+35,Graphics.TOP|Graphics.HCENTER);
        g.drawString("All rights reserved.",getWidth()/2,getHeight()/2+55,Graphics.TOP|Graphics.HCENTER);
        g.drawImage(backImage,getWidth(),getHeight()-5,Graphics.BOTTOM|Graphics.RIGHT);
    }

    /*
     * -********************************************EVENT GENERATING METHODS START FROM HERE**************************************************************
     */
    public final void keyPressed(int keyCode)
    {
        // keyCode is matched raw, not through getGameAction. Each action accepts a negative code,
        // a small positive code and an ITU-T keypad digit (KEY_NUM2 and so on).
        switch(this.screen)
        {
            // Main menu keys move the selection in the icon grid, open help, select an item or
            // exit; left and right step through all six items in order, while up and down jump by
            // a whole row.
            case(MAIN_MENU):
            {
                switch(keyCode)
                {
                    // Moving left from item 1 wraps to item 6.
                    case KEY_NUM4:
                    case 3:
                    case -3:
                    {
                        //move left
                        int index	=menuSelection-1;
                        if(index	<=0)
                        {menuSelection	=6;}
                        else
                        {menuSelection	=index;}
                        break;
                    }
                    // Down adds wrapRow, and past 6 it moves up a row instead. With wrapRow 3,
                    // item 2 goes to 5 and item 5 goes back to 2. With wrapRow 0 (no wrap yet) the
                    // selection does not change.
                    case KEY_NUM8:
                    case 2:
                    case -2:
                    {
                        //move down
                        int index	=menuSelection+wrapRow;
                        if(index>6)
                        {
                            menuSelection	=menuSelection		-wrapRow;
                        }
                        else
                        {menuSelection	=index;}
                        break;
                    }
                    // Moving right from item 6 wraps to item 1.
                    case KEY_NUM6:
                    case 4:
                    case -4:
                    {
                        //move right
                        int index	=menuSelection+1;
                        if(index	>6)
                        {
                            menuSelection	=1;
                        }
                        else
                        {menuSelection	=index;}
                        break;
                    }
                    // Up subtracts wrapRow, and at 0 or below it moves down a row instead. With
                    // wrapRow 3, item 5 goes to 2 and item 2 goes to 5.
                    case KEY_NUM2:
                    case 1:
                    case -1:
                    {
                        //move up
                        int index	=menuSelection-wrapRow;
                        if(index	<=0)
                        {
                            menuSelection+=wrapRow;
                        }
                        else
                        {menuSelection	=index;}
                        break;
                    }
                    // previousScreen is recorded before loadHelp so the main menu help text is
                    // chosen and Back returns here.
                    case KEY_NUM1:
                    case 6:
                    case -6:
                    {
                        previousScreen	=screen;
                        loadHelp();
                        screen			=HELP;
                        break;
                    }
                    // Soft-key images are loaded before any branch, so whichever screen opens next
                    // has its popup state reset.
                    case -5:
                    case 5:
                    case KEY_NUM5:
                    {
                        //select the menu
                        loadSoftKeyImages();
                        switch(menuSelection)
                        {
                            case(1):
                            {
                                //go to the card section
                                releaseMainImages();
                                // loadCards resets tabs and images. Zeroing cardCount and
                                // reloading afterwards forces a fresh count from storage even when
                                // the cached sizes matched.
                                loadCards();
                                cardCount	=0;
                                reloadCards(null);
                                screen		=CARD_LIST;
                                break;
                            }
                            // Transaction screens need at least one card; otherwise an alert is
                            // shown and screen stays on the main menu.
                            case(2):
                            {
                                //go to the transaction menu
                                if(cardCount>0)
                                {
                                    //to get all the transactions belongs to the user
                                    loadAllTransactions();
                                    releaseMainImages();
                                    refreshTransactions();
                                    screen			=TRANSACTION_MENU;
                                }
                                else
                                {
                                    Alert alert	=new Alert("Info","NO card in the database."+"Please add card detail",null,AlertType.WARNING);
                                    alert.setTimeout(Alert.FOREVER);
                                    screen		=MAIN_MENU;
                                    showAlert(alert,this);
                                }
                                break;
                            }
                            // Reminders also need at least one card.
                            case(3):
                            {
                                //go to the remainder section
                                if(this.cardCount>0)
                                {
                                    releaseMainImages();
                                    showReminders();
                                    screen	=REMINDER_MENU;
                                }
                                else
                                {
                                    Alert alert	=new Alert("Info","NO card in the database."+"Please add card detail",null,AlertType.WARNING);
                                    alert.setTimeout(Alert.FOREVER);
                                    screen		=MAIN_MENU;
                                    showAlert(alert,this);
                                }
                                break;
                            } case(4):
                            {
                                //go to the browse section
                                if(this.cardCount>0)
                                {
                                    releaseMainImages();
                                    screen	=BROWSE;
                                }
                                else
                                {
                                    Alert alert	=new Alert("Info","NO card in the database."+"Please add card detail",null,AlertType.WARNING);
                                    alert.setTimeout(Alert.FOREVER);
                                    screen		=MAIN_MENU;
                                    showAlert(alert,this);
                                }
                                break;
                            }
                            case(5):
                            {
                                //go to the report
                                if(this.cardCount>0)
                                {
                                    // reportReturnScreen records the main menu before REPORT_LIST
                                    // is set, and the next paint opens the report form.
                                    releaseMainImages();
                                    reportReturnScreen	=screen;
                                    screen				=REPORT_LIST;
                                }
                                else
                                {
                                    Alert alert	=new Alert("Info","NO card in the database."+"Please add card detail",null,AlertType.WARNING);
                                    alert.setTimeout(Alert.FOREVER);
                                    app.showAlert(alert,this);
                                    screen		=MAIN_MENU;
                                }
                                break;
                            }
                            case(6):
                            {
                                //go to  the about screen
                                releaseMainImages();
                                // About needs no cards; its images are loaded before the screen
                                // switches.
                                this.loadAboutImages();
                                screen	=ABOUT;
                                break;
                            }
                        }
                        break;
                    }
                    // Exit releases the menu images before asking app to end the application.
                    case -7:
                    case KEY_NUM3:
                    case 7:
                    {
                        releaseMainImages();
                        app.exitApp();
                        break;
                    }
                }
                break;//end of the main menu
            }
            // The card list's keys switch tabs, move focus, open the summary or popup, or go back;
            // when the popup is open a separate table drives it.
            case(CARD_LIST):
            {
                if(!menuOpen)
                {
                    switch(keyCode)
                    {
                        // Right selects the debit tab and left the credit tab; each tab keeps its
                        // own focus index.
                        case -4:
                        case KEY_NUM6:
                        case 4:
                        {
                            //debit card selected
                            if(cardType.equals("CREDIT CARD"))
                            {
                                cardType	="DEBIT CARD";
                            }
                            break;
                        }
                        case -3:
                        case KEY_NUM4:
                        case 3:
                        {
                            //credit card selected
                            if(cardType.equals("DEBIT CARD"))
                            {
                                cardType	="CREDIT CARD";
                            }
                            break;
                        }
                        // Focus stops at the last card rather than wrapping.
                        case -2:
                        case KEY_NUM8:
                        case 2:
                        {
                            //move down
                            if(cardType.equals("DEBIT CARD"))
                            {
                                if(debitIndex<debitCards.size()-1){debitIndex++;}
                            }
                            else
                            {
                                if(creditIndex<creditCards.size()-1){creditIndex++;}
                            }
                            break;
                        }
                        case -1:
                        case KEY_NUM2:
                        case 1:
                        {
                            //move up
                            if(this.cardType.equals("DEBIT CARD"))
                            {
                                if(debitIndex>0){debitIndex--;}
                            }
                            else
                            {if(creditIndex>0){creditIndex--;}}
                            break;
                        }
                        // Opening the popup reloads the soft-key images, which also resets the
                        // slide-in animation and the cursor to the first entry.
                        case -6:
                        case KEY_NUM1:
                        case 6:
                        {
                            loadSoftKeyImages();
                            menuOpen	=true;
                            break;
                        }
                        case -5:
                        case KEY_NUM5:
                        case 5:
                        {
                            // Select opens the summary only when the active tab has cards. The
                            // list images are released before prepareSummary loads the summary's
                            // own images; an empty tab gets an alert.
                            if(cardCount>0)
                            {
                                if(cardType.equals("DEBIT CARD"))
                                {if(debitCards!=null&&debitCards.size()>0){releaseCardImages();prepareSummary();screen=CARD_SUMMARY;}else{Alert alert	=new Alert("Info","No debit cards",null,AlertType.WARNING);alert.setTimeout(Alert.FOREVER);app.showAlert(alert,this);}}
                                else if(cardType.equals("CREDIT CARD"))
                                {if(creditCards!=null&&creditCards.size()>0){releaseCardImages();prepareSummary();screen=CARD_SUMMARY;}else{Alert alert	=new Alert("Info","No credit cards",null,AlertType.WARNING);alert.setTimeout(Alert.FOREVER);app.showAlert(alert,this);}}
                            }
                            break;
                        }
                        // Back leaves the card list, dropping its images and restoring the main
                        // menu images.
                        case -7:
                        case KEY_NUM3:
                        case 7:
                        {
                            releaseCardImages();
                            loadMenuImages();
                            screen	=MAIN_MENU;
                            break;
                        }
                    }
                }
                else //the menu is opened
                {
                    switch(keyCode)
                    {
                        // Cursor movement wraps within menuSize, which the last paint set to this
                        // menu's nine entries.
                        case -2:
                        case KEY_NUM8:
                        case 2:
                        {
                            //move down
                            moveMenuDown();
                            break;
                        }
                        case -1:
                        case KEY_NUM2:
                        case 1:
                        {
                            //move up
                            moveMenuUp();
                            break;
                        }
                        // The menu is closed before the action runs, so an action that exits its
                        // case early with break still leaves the popup closed.
                        case -6:
                        case -5:
                        case KEY_NUM1:
                        case KEY_NUM5:
                        case 6:
                        case 5:
                        {
                            menuOpen	=false;
                            switch(menuCursor)
                            {
                                // New cards are refused once cardCount reaches maxCards (10).
                                case(0):
                                {
                                    //Add new card
                                    if(cardCount<maxCards)
                                    {
                                        CardEditForm form =new CardEditForm(this,null);
                                        showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("Info","can not add more than"+maxCards+" cards",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                // The transactions of the focused card are fetched by passing its
                                // card number as the only non-null filter; an empty tab leaves the
                                // menu without changing screen.
                                case(1):
                                {
                                    //show the transaction associated it
                                    String cardNum				=null;
                                    if(cardType.equals("CREDIT CARD"))
                                    {
                                        if(creditCards!=null&&creditCards.size()>0)
                                        {cardNum	=((CardDetails)creditCards.elementAt(creditIndex)).cardNumber;}
                                        else{break;}
                                    }
                                    else
                                    {
                                        if(debitCards!=null&&debitCards.size()>0)
                                        {cardNum	=((CardDetails)debitCards.elementAt(debitIndex)).cardNumber;}
                                        else{break;}
                                    }
                                    transactions	=BankCardManagerMidlet.appSession.findTransactions(null,null,null,null,cardNum,0,null);
                                    refreshTransactions();
                                    screen			=TRANSACTION_MENU;
                                    break;
                                }




                                // Same as the select key: the summary opens only when the active
                                // tab has a card.
                                case(2):
                                {
                                    //show the cards detaisl
                                    if(cardCount>0)
                                    {
                                        if(cardType.equals("DEBIT CARD"))
                                        {
                                            if(debitCards!=null&&debitCards.size()>0){releaseCardImages();prepareSummary();screen=CARD_SUMMARY;}else{Alert alert	=new Alert("Info","No debit cards",null,AlertType.WARNING);alert.setTimeout(Alert.FOREVER);app.showAlert(alert,this);}
                                        }
                                        else if(cardType.equals("CREDIT CARD"))
                                        {
                                            if(creditCards!=null&&creditCards.size()>0){releaseCardImages();prepareSummary();screen=CARD_SUMMARY;}else{Alert alert	=new Alert("Info","No credit cards",null,AlertType.WARNING);alert.setTimeout(Alert.FOREVER);app.showAlert(alert,this);}
                                        }
                                    }
                                    break;
                                }
                                // The focused card of the active tab is passed to the edit form.
                                case(3):
                                {
                                    //edit the card detaisl
                                    if(cardCount>0)
                                    {
                                        CardDetails details	=null;
                                        if(cardType.equals("CREDIT CARD")){details=(CardDetails)creditCards.elementAt(creditIndex);}else{details=(CardDetails)debitCards.elementAt(debitIndex);}
                                        CardEditForm form =new CardEditForm(this,details);
                                        showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("Info","No cards in the database.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }

                                    break;
                                }
                                // Both exports combine every cached card, credit cards first and
                                // then debit cards. With no cards, an alert replaces the export
                                // form.
                                case(4):
                                {
                                    //export  to the web format
                                    Vector vector	=new Vector();
                                    String report		=null;
                                    String filename	=null;
                                    for(int index=0;creditCards!=null&&index<creditCards.size();index++)
                                    {
                                        vector.addElement(creditCards.elementAt(index));
                                    }
                                    for(int index=0;debitCards!=null&&index<debitCards.size();index++)
                                    {
                                        vector.addElement(debitCards.elementAt(index));
                                    }
                                    if(vector.size()>0)
                                    {
                                        report			=buildCardsHtml(vector);
                                        // The file name gets the current date and time, e.g.
                                        // "Cards_Report_As_On_" followed by year, month, day,
                                        // hour, minute and second joined by underscores, then
                                        // ".HTML".
                                        filename	=reportFileName("Cards","HTML");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("INFO","No data for report generation.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                case(5):
                                {
                                    //export to the text files
                                    Vector vector	=new Vector();
                                    String report		=null;
                                    String filename	=null;
                                    for(int index=0;creditCards!=null&&index<creditCards.size();index++)
                                    {
                                        vector.addElement(creditCards.elementAt(index));
                                    }
                                    for(int index=0;debitCards!=null&&index<debitCards.size();index++)
                                    {
                                        vector.addElement(debitCards.elementAt(index));
                                    }
                                    if(vector.size()>0)
                                    {
                                        report			=buildCardsText(vector);
                                        filename	=reportFileName("Cards","TXT");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("INFO","No data for report generation.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                // Delete removes the focused card of the active tab; an empty tab
                                // throws so the catch below shows the reason in an alert.
                                case(6):
                                {
                                    //delete the selected card
                                    try
                                    {
                                        if(this.cardCount>0)
                                        {
                                            CardDetails details	=null;
                                            if(cardType.equals("CREDIT CARD")){if(creditCards!=null&&creditCards.size()>0){details	=(CardDetails)creditCards.elementAt(creditIndex);}else{throw (new Exception("No cards To delete"));}}
                                            else{if(debitCards!=null&&debitCards.size()>0){details=(CardDetails)debitCards.elementAt(debitIndex);}else{throw (new Exception("No cards To delete"));};}
                                            // A false result from deleteCard is reported as a card
                                            // that could not be deleted, for example because
                                            // transactions are pending.
                                            boolean result	=BankCardManagerMidlet.appSession.deleteCard(details);
                                            if(result)
                                            {
                                                // cardCount is lowered so the cached total matches
                                                // storage after the reload. The index is lowered
                                                // too, so focus moves to the previous card; deleting
                                                // card 0 gives -1, which drawCardList clamps to 0.
                                                cardCount--;
                                                if(cardType.equals("CREDIT CARD")){creditIndex--;}else{debitIndex--;}
                                                Alert alert	=new Alert("Info","Card Deleted",null,AlertType.WARNING);
                                                alert.setTimeout(Alert.FOREVER);
                                                // Only the active tab's vector is rebuilt.
                                                reloadCards(cardType);
                                                app.showAlert(alert,this);
                                            }
                                            else
                                            {
                                                Alert alert	=new Alert("Info","Could not delete card.\n Possible cause: pending transactions",null,AlertType.WARNING);
                                                alert.setTimeout(Alert.FOREVER);
                                                app.showAlert(alert,this);
                                            }
                                        }
                                        else
                                        {
                                            Alert alert	=new Alert("Info","NO card in the database.",null,AlertType.WARNING);
                                            alert.setTimeout(Alert.FOREVER);
                                            app.showAlert(alert,this);
                                        }
                                    }
                                    catch(Exception ex)
                                    {
                                        Alert alert	=new Alert("Info",""+ex,null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                // previousScreen is recorded first so the card help text is chosen
                                // and Back returns to the list.
                                case(7):
                                {
                                    //show help
                                    previousScreen	=screen;
                                    loadHelp();
                                    screen			=HELP;
                                    break;
                                }
                                // Show all reloads both full lists, undoing the narrowing applied
                                // by the expiring-cards reminder.
                                case(8):
                                {
                                    loadCards();
                                    cardCount	=0;
                                    reloadCards(null);
                                    break;
                                }
                            }
                            // The cursor returns to the first entry for the next time the menu
                            // opens.
                            menuCursor	=0;
                            break;
                        }

                        // Cancel only closes the popup; the card list stays as it was.
                        case -7:
                        case KEY_NUM3:
                        case 7:
                        {
                            menuOpen	=false;
                            menuCursor	=0;
                            break;
                        }
                    }
                }
                break;
            }
            // Summary keys scroll the text in 10-pixel steps, open the popup or return to the
            // list.
            case(CARD_SUMMARY):
            {
                if(!menuOpen)
                {
                    switch(keyCode)
                    {
                        // Up scrolls back in 10-pixel steps until scrollY returns to 50; e.g.
                        // after two down steps scrollY is 30, and two up steps restore 50.
                        case KEY_NUM2:
                        case -1:
                        case 1:
                        {
                            //move up
                            if(this.scrollY<scrollLimit){scrollY=scrollY+10;}
                            break;
                        }
                        // Down is allowed only while the content's bottom lies below 259, so
                        // scrolling stops once the last line is visible.
                        case KEY_NUM8:
                        case -2:
                        case 2:
                        {
                            //move down
                            if(contentEnd>panelY+panelHeight-20){scrollY=scrollY-10;}
                            break;
                        }
                        case -6:
                        case KEY_NUM1:
                        case 6:
                        {
                            loadSoftKeyImages();
                            menuOpen	=true;
                            break;
                        }
                        // Back releases the summary images and reloads the list's text images,
                        // which releaseCardImages dropped when the summary opened.
                        case -7:
                        case KEY_NUM3:
                        case 7:
                        {
                            releaseSummary();
                            this.loadCardImages();
                            screen=CARD_LIST;
                            break;
                        }

                    }
                }
                else
                {
                    switch(keyCode)
                    {
                        case -2:
                        case KEY_NUM8:
                        case 2:
                        {
                            //move down
                            moveMenuDown();
                            break;
                        }
                        case -1:
                        case KEY_NUM2:
                        case 1:
                        {
                            //move up
                            moveMenuUp();
                            break;
                        }
                        case -6:
                        case -5:
                        case KEY_NUM1:
                        case KEY_NUM5:
                        case 6:
                        case 5:
                        {
                            menuOpen	=false;
                            switch(menuCursor)
                            {
                                // Both exports re-read the card from the active tab and index,
                                // which is the same card prepareSummary stored.
                                case(0):
                                {
                                    //text export
                                    CardDetails selectedCard	=null;
                                    String report				=null;
                                    String filename				=null;
                                    if(cardType.equals("CREDIT CARD"))
                                    {
                                        selectedCard=(CardDetails)creditCards.elementAt(creditIndex);
                                    }
                                    else
                                    {
                                        selectedCard=(CardDetails)debitCards.elementAt(debitIndex);
                                    }
                                    if(selectedCard!=null)
                                    {
                                        report		=buildCardText(selectedCard);
                                        filename	=reportFileName("Card_Summary","TXT");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("INFO","No data for report generation.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                case(1):
                                {
                                    //web export
                                    CardDetails selectedCard	=null;
                                    String report				=null;
                                    String filename				=null;
                                    if(cardType.equals("CREDIT CARD"))
                                    {
                                        selectedCard=(CardDetails)creditCards.elementAt(creditIndex);
                                    }
                                    else
                                    {
                                        selectedCard=(CardDetails)debitCards.elementAt(debitIndex);
                                    }
                                    if(selectedCard!=null)
                                    {
                                        report		=buildCardHtml(selectedCard);
                                        filename	=reportFileName("Card_Summary","HTML");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("INFO","No data for report generation.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                // Edit hands the card to the edit form and sets screen to
                                // CARD_LIST, so the canvas shows the list when it is displayed
                                // again; with no cards an alert is shown and the summary stays.
                                case(2): {if(this.cardCount>0) {CardDetails details	=null;if(cardType.equals("CREDIT CARD")){details=(CardDetails)creditCards.elementAt(creditIndex);}else{details=(CardDetails)debitCards.elementAt(debitIndex);}CardEditForm form	=new CardEditForm(this,details);app.showScreen(form);this.loadCardImages();screen=CARD_LIST;}else{Alert alert	=new Alert("Info","could not performed requested action. TRY again.",null,AlertType.WARNING);alert.setTimeout(Alert.FOREVER);screen=CARD_SUMMARY;app.showAlert(alert,this);}break;}
                                case(3):
                                {
                                    //delete the selectedCard
                                    boolean result	=BankCardManagerMidlet.appSession.deleteCard(this.selectedCard);
                                    if(result)
                                    {
                                        cardCount--;
                                        Alert alert	=new Alert("Info","Card Deleted cards",null,AlertType.WARNING);
                                        // This confirmation closes after 5000 ms, unlike the other
                                        // alerts, which stay until dismissed.
                                        alert.setTimeout(5000);

                                        reloadCards(cardType);
                                        this.loadCards();
                                        screen		=CARD_LIST;
                                        app.showAlert(alert,this);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("Info","Could not delete card"+maxCards+" cards",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                            }
                            menuCursor	=0;
                            break;
                        }
                        case -7:
                        case KEY_NUM3:
                        case 7:
                        {
                            menuOpen	=false;
                            menuCursor	=0;
                            break;
                        }
                    }
                }
                break;
            }
            // The transaction screen scrolls the current record with up and down and steps between
            // records with left and right.
            case(TRANSACTION_MENU):
            {
                if(!menuOpen)
                {
                    switch(keyCode)
                    {
                        case -1:
                        case KEY_NUM2:
                        case 1:
                        {
                            if(this.scrollY<scrollLimit){scrollY=scrollY+10;}
                            break;
                        }
                        case -2:
                        case KEY_NUM8:
                        case 2:
                        {
                            // Scrolling down stops once content ends above 244, the inner bottom
                            // of the shorter transaction panel.
                            if(contentEnd>panelY+panelHeight-20-15){scrollY=scrollY-10;}
                            break;
                        }
                        case -3:
                        case 3:
                        case KEY_NUM4:
                        {
                            // Moving to another transaction resets scrolling so it starts at its
                            // first line.
                            if(transactionIndex>0)
                            {
                                transactionIndex--;
                                this.resetScroll();
                            }
                            break;
                        }
                        case -4:
                        case 4:
                        case KEY_NUM6:
                        {
                            if(transactionIndex<transactions.size()-1)
                            {
                                transactionIndex++;
                                resetScroll();
                            }
                            break;
                        }


                        case -6:
                        case 6:
                        case KEY_NUM1:
                        {
                            loadSoftKeyImages();
                            menuOpen	=true;
                            break;
                        }
                        // Back goes straight to the main menu, restoring its images.
                        case -7:
                        case 7:
                        case KEY_NUM3:
                        {
                            loadMenuImages();
                            screen		=MAIN_MENU;
                            break;
                        }
                    }
                }
                else
                {
                    switch(keyCode)
                    {
                        case -2:
                        case KEY_NUM8:
                        case 2:
                        {
                            //move down
                            moveMenuDown();
                            break;
                        }
                        case -1:
                        case KEY_NUM2:
                        case 1:
                        {
                            //move up
                            moveMenuUp();
                            break;
                        }
                        case -6:
                        case -5:
                        case KEY_NUM1:
                        case KEY_NUM5:
                        case 6:
                        case 5:
                        {
                            menuOpen=false;
                            String report=null;
                            String filename=null;
                            switch(menuCursor)
                            {
                                // The add form is opened with no existing transaction.
                                case(0):
                                {
                                    //go to the edit screen with null values
                                    AddTransactionForm form	=new AddTransactionForm(this,null);
                                    app.showScreen(form);
                                    break;
                                }
                                // Setting REPORT_LIST makes the next paint open the report form;
                                // reportReturnScreen records this screen first.
                                case(1):
                                {
                                    if(this.cardCount>0)
                                    {
                                        reportReturnScreen		=screen;
                                        screen					=REPORT_LIST;
                                    }
                                    else
                                    {
                                        Alert alert				=new Alert("Info","NO card in the database."+"Please add card detail",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        screen					=MAIN_MENU;
                                        loadMenuImages();
                                        showAlert(alert,this);
                                    }
                                    break;
                                }
                                // The transaction at the current index is passed to the edit form;
                                // with none loaded, all transactions are reloaded and an alert is
                                // shown.
                                case(2):
                                {
                                    //edit the selected transaction
                                    if(transactions!=null&&transactions.size()>0)
                                    {
                                        Transaction transaction	=null;
                                        transaction				=(Transaction)transactions.elementAt(transactionIndex);
                                        AddTransactionForm form	=new AddTransactionForm(this,transaction);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert				=new Alert("Info","could not performed requested action. TRY again.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        this.loadAllTransactions();
                                        screen					=TRANSACTION_MENU;
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                // Both exports cover every transaction currently in the vector,
                                // not just the one displayed.
                                case(3):
                                {
                                    //export to the web format
                                    if(transactions!=null&&transactions.size()>0)
                                    {
                                        report			=this.buildTransactionHtml(transactions);
                                        filename	=reportFileName("Transactions","HTML");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("INFO","No data for report generation.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                case(4):
                                {
                                    //export to the text format
                                    if(transactions!=null&&transactions.size()>0)
                                    {
                                        report			=this.buildTransactionText(transactions);
                                        filename	=reportFileName("Transactions","TXT");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("INFO","No data for report generation.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                // Archive removes transactions older than 60 days and builds an
                                // HTML report of the removed ones for export. It then reloads the
                                // remaining transactions for display.
                                case(5):
                                {

                                    Vector vector	=loadArchivedTransactions();
                                    if(vector!=null&&vector.size()>0)
                                    {
                                        report			=buildTransactionHtml(vector);
                                        loadAllTransactions();
                                        filename	=reportFileName("Archived_Transactions","HTML");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert				=new Alert("INFO","No transaction for archived.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                // previousScreen is recorded first so the transaction help is
                                // chosen and Back returns here.
                                case(6):
                                {

                                    previousScreen	=screen;
                                    loadHelp();
                                    screen			=HELP;
                                    break;
                                }
                                // Show all replaces any filtered list (one card's or the unpaid
                                // ones) with every stored transaction.
                                case(7):
                                {
                                    if(this.cardCount>0)
                                    {
                                        loadAllTransactions();
                                        this.refreshTransactions();
                                        screen=TRANSACTION_MENU;
                                    }
                                    else
                                    {
                                        Alert alert				=new Alert("Info","NO card in the database."+"Please add card detail",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                            }
                            this.menuCursor	=0;
                            break;
                        }
                        case -7:
                        case KEY_NUM3:
                        case 7:
                        {
                            menuOpen	=false;
                            menuCursor	=0;
                            break;
                        }
                    }
                }
                break;
            }
            // The report screen navigates like the transaction screen but its popup holds only the
            // two exports.
            case(REPORT_MENU):
            {
                if(!menuOpen)
                {
                    switch(keyCode)
                    {
                        case -1:
                        case KEY_NUM2:
                        case 1:
                        {
                            if(this.scrollY<scrollLimit){scrollY=scrollY+10;}
                            break;
                        }
                        case -2:
                        case KEY_NUM8:
                        case 2:
                        {
                            if(contentEnd>panelY+panelHeight-20-15){scrollY=scrollY-10;}
                            break;
                        }
                        case -3:
                        case 3:
                        case KEY_NUM4:
                        {
                            if(transactionIndex>0)
                            {
                                transactionIndex--;
                                this.resetScroll();
                            }
                            break;
                        }
                        case -4:
                        case 4:
                        case KEY_NUM6:
                        {
                            if(transactionIndex<transactions.size()-1)
                            {
                                transactionIndex++;
                                resetScroll();
                            }
                            break;
                        }
                        case -6:
                        case 6:
                        case KEY_NUM1:
                        {
                            loadSoftKeyImages();
                            menuOpen	=true;
                            break;
                        }
                        case -7:
                        case 7:
                        case KEY_NUM3:
                        {
                            loadMenuImages();
                            screen		=MAIN_MENU;
                            break;
                        }
                    }
                }
                else
                {
                    switch(keyCode)
                    {
                        case -2:
                        case KEY_NUM8:
                        case 2:
                        {
                            //move down
                            moveMenuDown();
                            break;
                        }
                        case -1:
                        case KEY_NUM2:
                        case 1:
                        {
                            //move up
                            moveMenuUp();
                            break;
                        }
                        case -6:
                        case -5:
                        case KEY_NUM1:
                        case KEY_NUM5:
                        case 6:
                        case 5:
                        {
                            menuOpen=false;
                            String report			=null;
                            String filename		=null;
                            switch(menuCursor)
                            {


                                case(0):
                                {
                                    //export  to the web format
                                    if(transactions!=null&&transactions.size()>0)
                                    {
                                        report			=this.buildTransactionHtml(transactions);
                                        filename	=reportFileName("Transactions","HTML");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("INFO","No data for report generation.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                                case(1):
                                {
                                    //export  to the text files
                                    if(transactions!=null&&transactions.size()>0)
                                    {
                                        report			=this.buildTransactionText(transactions);
                                        filename	=reportFileName("Transactions","TXT");
                                        ExportOptionsForm form	=new ExportOptionsForm(this,report,filename);
                                        app.showScreen(form);
                                    }
                                    else
                                    {
                                        Alert alert	=new Alert("INFO","No data for report generation.",null,AlertType.WARNING);
                                        alert.setTimeout(Alert.FOREVER);
                                        app.showAlert(alert,this);
                                    }
                                    break;
                                }
                            }
                            this.menuCursor	=0;
                            break;
                        }
                        case -7:
                        case KEY_NUM3:
                        case 7:
                        {
                            menuOpen		=false;
                            menuCursor		=0;
                            break;
                        }
                    }
                }
                break;
            }

            // The reminder screen keeps reminderMode within 1..2 without wrapping, and select acts
            // on the highlighted option.
            case(REMINDER_MENU):
            {
                switch(keyCode)
                {

                    case KEY_NUM8:
                    case 2:
                    case -2:
                    {
                        //move down

                        if(reminderMode<2)
                        {
                            reminderMode++;
                        }
                        break;
                    }

                    case KEY_NUM2:
                    case 1:
                    case -1:
                    {
                        //move up
                        if(reminderMode>1)
                        {
                            reminderMode--;
                        }
                        break;
                    }
                    case -6:
                    case KEY_NUM1:
                    case 6:
                    {
                        previousScreen	=screen;
                        loadHelp();
                        screen			=HELP;
                        break;
                    }
                    case -5:
                    case 5:
                    case KEY_NUM5:
                    {
                        //select the menu
                        switch(reminderMode)
                        {
                            // loadCards runs first because it may rebuild the full lists and
                            // resets tab and focus; filterActiveCards then narrows both lists to
                            // expiring cards. The narrowed sizes differ from cardCount, so the
                            // next size check elsewhere reloads the full lists.
                            case(1):
                            {
                                //show the cards which are about to expire
                                loadCards();
                                this.filterActiveCards();
                                screen		=CARD_LIST;
                                break;
                            }
                            // A Boolean false in the last filter position selects only
                            // transactions that are not yet paid.
                            case(2):
                            {
                                //go to the transaction where payments are unpaid
                                Boolean paid			=new Boolean(false);
                                Vector result			=BankCardManagerMidlet.appSession.findTransactions(null,null,null,null,null,0,paid);
                                transactions			=result;
                                refreshTransactions();
                                screen					=TRANSACTION_MENU;
                                break;
                            }
                        }
                        break;
                    }

                    case -7:
                    case KEY_NUM3:
                    case 7:
                    {
                        loadMenuImages();
                        screen		=MAIN_MENU;
                        break;
                    }
                }
                break;//end of the reminder menu
            }

            // On the show-all screen, select and back both return to the main menu, and the
            // options key switches to the full transaction menu.
            case(SHOW_ALL):
            {
                switch(keyCode)
                {

                    case -7:
                    case 7:
                    case KEY_NUM3:
                    {
                        loadMenuImages();
                        screen		=MAIN_MENU;
                        break;
                    }

                    case KEY_NUM2:
                    case -1:
                    case 1:
                    {
                        if(this.scrollY<scrollLimit){scrollY=scrollY+10;}
                        break;
                    }
                    case -2:
                    case KEY_NUM8:
                    case 2:
                    {
                        if(contentEnd>panelY+panelHeight-20-15){scrollY=scrollY-10;}
                        break;
                    }
                    case -3:
                    case 3:
                    case KEY_NUM4:
                    {
                        if(transactionIndex>0)
                        {
                            transactionIndex--;
                            this.resetScroll();
                        }
                        break;
                    }
                    case -4:
                    case 4:
                    case KEY_NUM6:
                    {
                        if(transactionIndex<transactions.size()-1)
                        {
                            transactionIndex++;
                            resetScroll();
                        }
                        break;
                    }


                    case -6:
                    case 6:
                    case KEY_NUM1:
                    {
                        if(this.cardCount>0)
                        {
                            loadAllTransactions();
                            this.refreshTransactions();
                            screen=TRANSACTION_MENU;
                        }
                        else
                        {
                            Alert alert				=new Alert("Info","NO card in the database."+"Please add card detail",null,AlertType.WARNING);
                            alert.setTimeout(Alert.FOREVER);
                            app.showAlert(alert,this);
                        }
                        break;
                    }
                    case -5:
                    case 5:
                    case KEY_NUM5:
                    {
                        this.loadMenuImages();
                        this.screen=MAIN_MENU;
                        break;
                    }


                }
                break;
            }

            // On the help screen, up and down scroll in 10-pixel steps; every soft or select key
            // returns to the previous screen.
            case(HELP):
            {
                switch(keyCode)
                {
                    case -2:
                    case KEY_NUM8:
                    case 2:
                    {
                        //move down
                        if(helpContentEnd+15>panelY+panelHeight)
                        {
                            helpScroll	=helpScroll-10;
                        }
                        break;
                    }
                    case -1:
                    case KEY_NUM2:
                    case 1:
                    {
                        //move up
                        if(helpScroll<45)
                        {
                            helpScroll	=helpScroll+10;
                        }
                        break;
                    }
                    case -7:
                    case -6:
                    case -5:
                    case 5:
                    case 6:
                    case 7:
                    case KEY_NUM1:
                    case KEY_NUM3:
                    case KEY_NUM5:
                    {
                        //this will restore the previous screen  information
                        restoreHeader();
                        screen	=previousScreen;
                        showScreen(this);
                        break;
                    }
                }
                break;
            }
            // Any soft or select key leaves About, releasing the logo and restoring the main menu
            // images.
            case(ABOUT):
            {
                switch(keyCode)
                {
                    case 7:
                    case KEY_NUM3:
                    case 6:
                    case KEY_NUM1:
                    case KEY_NUM5:
                    case -7:
                    case -6:
                    case -5:
                    {
                        //show the main screen
                        releaseLogo();
                        loadMenuImages();
                        screen=MAIN_MENU;
                        break;
                    }
                }
                break;
            }//end of about menu
        }
        // The key's effect is drawn at once instead of waiting for the next pass of the repaint
        // thread.
        repaint();
        serviceRepaints();
    }
    //*******************help related methods are here*************
    private void loadHelpFor(int screen)
    {
        // The parameter shadows the field. Screens with no case here leave the last loaded help
        // text in place.
        switch(screen)
        {
            case(MAIN_MENU):			loadBankCardsHelp();		break;
            case(CARD_LIST):			loadCardsHelp();			break;
            case(TRANSACTION_MENU):		loadTransactionsHelp();		break;
            case(REMINDER_MENU):		loadRemindersHelp();		break;
            case(BROWSE):               loadBrowseHelp();           break;
            case(REPORT_LIST):			loadReportsHelp();			break;
        }
    }
    private void loadBankCardsHelp()
    {
        // Main menu help lists the navigation keys and their numeric-key equivalents.
        helpTitle				="BankCardsManager Version1.0";
        helpLines				=new String[6];
        helpLines[0]			="Navigation:";
        helpLines[1]			="UP-> UP ARROW,2";
        helpLines[2]			="DOWN-> DOWN ARROW,8";
        helpLines[3]			="RIGHT-> RIGHT ARROW,6";
        helpLines[4]			="LEFT-> RIGHT ARROW,6";
        helpLines[5]			="SELECT-> FIRE,5";
    }
    private void loadCardsHelp()
    {
        // Card list help; its seven lines follow the order of the card popup's actions.
        helpTitle						="This menu encapsulates tasks related to cards";
        helpLines						=new String[7];
        helpLines[0]					="Select add new card to enter the detail of a card.";
        helpLines[1]					="Select transaction to see all the transaction related to the selected card.";
        helpLines[2]					="Select view summary to see the all the information of the selected card.";
        helpLines[3]					="Select edit to update the information of the card.";
        helpLines[4]					="Select web-export to generate report of the card in the HTML format and send it to Desktop PC or save in your mobile.";
        helpLines[5]					="Select text-export to generate report of the card in the text format and send it to Desktop PC or save in your mobile.";
        helpLines[6]					="Select delete to remove the card info. (Note: you cannot delete a card if there are pending transactions related to that card).";
    }

    private void loadTransactionsHelp()
    {
        // Transaction help, including the archive rule that paid transactions older than two
        // months are removed.
        helpTitle						="This menu encapsulates tasks related to transactions";
        helpLines						=new String[5];
        helpLines[0]					="Select report to go to the report screen.";
        helpLines[1]					="Select edit to update the info of the transaction.";
        helpLines[2]					="Select web-export to generate report of the transaction in the HTML format and send it to Desktop PC or save in your mobile.";
        helpLines[3]					="Select text-export to generate report of the transaction in the text format and send it to Desktop PC or save in your mobile.";
        helpLines[4]					="Select archive to remove the 2 months old  transactions whose status is paid. Application will generate a report of all the removed transactions; u can send the report to PC or save it in the phone.";
    }

    private void loadBrowseHelp()
    {
        // Browse help is a single bullet, wrapped at 28 characters by drawHelp.
        helpTitle=			"Browse";
        helpLines=  new String[1];
        helpLines[0]="You can use this menu to browse through the transaction. You can select the criteria for the selection of the transactions. If u enter value for a criteria, it will be checked with the transaction.";
    }

    private void loadReportsHelp()
    {
        // Report help: two bullets about selecting transactions by criteria and exporting the
        // result.
        helpTitle=			"Reports";
        helpLines=  new String[2];
        helpLines[0]="You can use this menu to generate report of transaction. You can select the criteria for the selection of the transactions. If u enter value for a criteria, it will be checked with the transaction. These reports can be exported to the phone memory or PC in text or HTML format.";
        helpLines[1]="You can enter the criteria for the selection of the transactions.If criteria entered, transactions would be searched according to that given criteria.";
    }


    private Vector loadArchivedTransactions()
    {
        Vector result			=null;
        Date startingDate		=null;
        // The cutoff is 60 days before now. The vector returned by removeTransactionsBefore is the
        // one the archive action reports as removed.
        startingDate			=archiveCutoffDate();
        result					=BankCardManagerMidlet.appSession.removeTransactionsBefore(startingDate);
        return result;
    }
    private static Date archiveCutoffDate()
    {
        Date startingDate			=null;
        // DAY_MILLIS is a long, so 60*86,400,000 = 5,184,000,000 ms is computed without
        // overflowing the int range.
        long DAY_MILLIS				=86400000;
        long archive_cutoff_days	=60;
        try
        {
            long current_time_minus_60days=System.currentTimeMillis()-archive_cutoff_days*DAY_MILLIS;
            startingDate			=new Date(current_time_minus_60days);
        }
        catch(Exception ex){}
        return startingDate;
    }







    //**********************this code will make the html and the text reports************************************************************
    private String buildTransactionHtml(Vector transactions)
    {
        // The builder starts with room for 200 characters and grows as rows are appended.
        StringBuffer sb		=null;
        sb					=new StringBuffer(200);
        // The title and heading use Utils.formatDate, while each row's date is appended through
        // Date's own toString.
        sb.append("<Html><Head><Title>Transaction Report on "+Utils.formatDate(new Date()));
        sb.append("</title></head><body>");
        try
        {
            sb.append("<br><br><h1>Trasaction report as on "+Utils.formatDate(new Date())+"</h1>");
            sb.append("<table border=\"1\"><tr><th>Card Number</th><th>Transaction Date</th>");
            sb.append("<th>Amount </th><th>Paid to</th><th>Note</th><th>Payment Cleard</th></h2></tr>");

            for(int index=0;index<transactions.size();index++)
            {
                Transaction transaction	=(Transaction)transactions.elementAt(index);
                sb.append("<tr><td>"+transaction.cardNumber+"</td><td>"+transaction.date+"</td>");
                sb.append("<td>"+transaction.amount+" </td><td>"+transaction.paidTo+"</td><td>"+transaction.description+"</td><td>");
                // The paid flag becomes YES or NO in the last column.
                if(transaction.paid){sb.append("YES");}
                else{sb.append("NO");}
                sb.append("</td></tr>");
            }//end of the writing data in html format
            sb.append("</table>");
            sb.append("<br><br><b>BankCardManager V1.0<br> cardvendor.example </b> <br>  "+new Date());
        }
        catch(Exception ex){}
        sb.append("</body></html>");
        return sb.toString();
    }
    private String buildTransactionText(Vector transactions)
    {
        StringBuffer sb		=null;
        sb					=new StringBuffer(200);
        // Plain-text version of the transaction report; each record sits between two rule lines,
        // and paid prints as true or false.
        sb.append("\t\tTransaction Report on "+Utils.formatDate(new Date()));
        sb.append("\n\n");
        try
        {
            for(int index=0;index<transactions.size();index++)
            {
                Transaction transaction	=(Transaction)transactions.elementAt(index);
                sb.append("\n________________________________________________________________\n");
                sb.append("Card Number"+transaction.cardNumber+"\n"+" Transaction Date"+transaction.date+"\n");
                sb.append("\nAmount"+transaction.amount+" \n Paid to"+transaction.paidTo+"\n Note"+transaction.description+"\n Payment Cleard"+transaction.paid+"\n\n\n");
                sb.append("\n________________________________________________________________\n");
            }
            sb.append("");
            sb.append("\n\nBankCardManager V1.0\n\n cardvendor.example \n\n  "+new Date());
        }
        catch(Exception ex){}
        return sb.toString();
    }



    /**
     * HTML table of cards with one row per card; the last column shows the type from isCredit.
     */
    private static String buildCardsHtml(Vector cards)
    {
        StringBuffer sb		=null;
        sb					=new StringBuffer(200);
        sb.append("<Html><Head><Title>Cards Report on "+Utils.formatDate(new Date()));
        sb.append("</title></head><body>");
        try
        {
            sb.append("<br><br><h1>Cards report as on "+Utils.formatDate(new Date())+"</h1>");
            sb.append("<table border=\"1\"><tr><th>Card Holder Name</th><th>Start Date</th>");
            sb.append("<th>Valid Up To </th><th>Card Number</th><th>Note</th><th>Type of Card</th></tr>");
            for(int index=0;index<cards.size();index++)
            {
                CardDetails card=(CardDetails)cards.elementAt(index);
                sb.append("<tr><td>"+card.cardHolderName+"</td><td>"+card.startDate+"</td>");
                sb.append("<td>"+card.validUpTo+"</td><td>"+card.cardNumber+"</td><td>"+card.note+"</td><td>");
                if(card.isCredit)
                {sb.append("CREDIT CARD");}
                else
                {sb.append("DEBIT CARD");}
                sb.append("</td></tr>");
            }//end of the writing data in html format
            sb.append("</table>");
            sb.append("<br><br><b>BankCardManager V1.0<br> cardvendor.example </b> <br>  "+new Date());
        }
        catch(Exception ex){}
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Plain-text card report with one block per card between rule lines; it has the same fields as
     * the HTML version.
     */
    private static String buildCardsText(Vector cards)
    {
        StringBuffer sb		=null;
        sb					=new StringBuffer(200);
        sb.append("\t\tCards Report on "+Utils.formatDate(new Date()));
        sb.append("\n\n");
        try
        {
            for(int index=0;index<cards.size();index++)
            {
                CardDetails card	=(CardDetails)cards.elementAt(index);
                sb.append("\n________________________________________________________________\n");
                sb.append("Card Holder name: "+card.cardHolderName+"\n Starting Date: "+card.startDate+"\n");
                sb.append("\nValid Up To: "+card.validUpTo+" \n Card Nunber: "+card.cardNumber+"\n Note: "+card.note+"\n Card Type: ");
                if(card.isCredit){sb.append("CREDIT CARD");}
                else{sb.append("DEBIT CARD");}
                sb.append("\n\n");
                sb.append("\n________________________________________________________________\n");
            }
            sb.append("\n\nBankCardManager V1.0\n\n cardvendor.example \n\n  "+new Date());
        }
        catch(Exception ex){}
        return sb.toString();
    }



    /**
     * Single-card HTML report with the same table layout as buildCardsHtml.
     */
    private static String buildCardHtml(CardDetails cardDetails)
    {
        StringBuffer sb		=null;
        sb					=new StringBuffer(200);
        sb.append("<Html><Head><Title>Cards Report on "+Utils.formatDate(new Date()));
        sb.append("</title></head><body>");
        try
        {
            sb.append("<br><br><h1>Cards report as on "+Utils.formatDate(new Date())+"</h1>");
            sb.append("<table border=\"1\"><tr><th>Card Holder Name</th><th>Start Date</th>");
            sb.append("<th>Valid Up To </th><th>Card Number</th><th>Note</th><th>Type of Card</th></tr>");

            CardDetails card=cardDetails;
            sb.append("<tr><td>"+card.cardHolderName+"</td><td>"+card.startDate+"</td>");
            sb.append("<td>"+card.validUpTo+"</td><td>"+card.cardNumber+"</td><td>"+card.note+"</td><td>");
            if(card.isCredit)
            {sb.append("CREDIT CARD");}
            else
            {sb.append("DEBIT CARD");}
            sb.append("</td></tr>");

            sb.append("</table>");
            sb.append("<br><br><b>BankCardManager V1.0<br> cardvendor.example </b> <br>  "+new Date());
        }
        catch(Exception ex){}
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Single-card plain-text report with the same layout as buildCardsText.
     */
    private static String buildCardText(CardDetails cardDetails)
    {
        StringBuffer sb		=null;
        sb					=new StringBuffer(200);
        sb.append("\t\tCard Report on "+Utils.formatDate(new Date()));
        sb.append("\n\n");
        try
        {
            CardDetails card	=cardDetails;
            sb.append("\n________________________________________________________________\n");
            sb.append("Card Holder name: "+card.cardHolderName+"\n Starting Date: "+card.startDate+"\n");
            sb.append("\nValid Up To: "+card.validUpTo+" \n Card Nunber: "+card.cardNumber+"\n Note: "+card.note+"\n Card Type: ");
            if(card.isCredit){sb.append("CREDIT CARD");}
            else{sb.append("DEBIT CARD");}
            sb.append("\n\n");
            sb.append("\n________________________________________________________________\n");
            sb.append("\n\nBankCardManager V1.0\n\n cardvendor.example \n\n  "+new Date());
        }
        catch(Exception ex){}
        return sb.toString();
    }

    /**
     * Builds a report file name stamped with the current date and time
     @param fileNameType prefix of the file name
     @param fileType  file extension
     */
    private static String reportFileName(String fileNameType,String fileType)
    {
        // Builds "prefix_Report_As_On_year_month_day_hour_minute_second.type" with no zero
        // padding, so minute 5 appears as "5".
        StringBuffer sb			=null;
        Calendar calendar		=null;
        sb=new StringBuffer(50);
        sb.append(fileNameType+"_");
        sb.append("Report_As_On_");
        calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        sb.append(calendar.get(Calendar.YEAR));
        sb.append("_");
        // Calendar.MONTH is zero-based, so adding 1 gives the calendar month number, e.g. 0
        // becomes 1.
        sb.append(calendar.get(Calendar.MONTH)+1);
        sb.append("_");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        sb.append("_");
        sb.append(calendar.get(Calendar.HOUR_OF_DAY));
        sb.append("_");
        sb.append(calendar.get(Calendar.MINUTE));
        sb.append("_");
        sb.append(calendar.get(Calendar.SECOND));
        sb.append("."+fileType);
        return sb.toString();
    }

    private Image scaleImage(Image image,int width,int height)
    {
        // The pixels are read row by row using the image width as scan length, resampled, and
        // wrapped in a new image with alpha processing on.
        int size			=image.getWidth()*image.getHeight();
        int rgb[]			=new int[size];
        int imageData[]		=null;


        image.getRGB(rgb,0,image.getWidth(),0,0,image.getWidth(),image.getHeight());//extract the rgb value from image
        imageData			=scalePixels(rgb,image.getWidth(),image.getHeight(),width,height);

        image				=Image.createRGBImage(imageData,width,height,true);

        return image;
    }
    /**
     * Nearest-neighbour resampling: each target pixel copies the source pixel at the proportional
     * row and column. Example, 4×2 to 2×1: target (0,0) takes source (0,0) and target (0,1) takes
     * source column 1*4/2 = 2.
     */
    private static int[] scalePixels(int[] rgb,int x,int y,int newX,int newY)
    {
        int row			=0;
        int column		=0;
        int aim			=0;
        int dataLength	=0;
        int selected	=0;
        dataLength		=newX*newY;
        int scaled[]	=new int[dataLength];

        for(int i=0;i<newY;i++) //for every row
        {
            // Integer division truncates, so a source row or column is repeated when enlarging and
            // skipped when shrinking.
            row								=(i*y/newY);
            for(int j=0;j<newX;j++) //for every column
            {
                column						=(j*x/newX);
                aim							=newX*i+j;
                selected					=x*row+column;
                scaled[aim]					=rgb[selected];
            }
        }
        //this will return the whole image with new dimesnion
        return scaled;
    }
    //*****************the following method will reload the table
    public final void reloadCards(String cardType)
    {
        CardDetails card			=null;
        Vector result				=null;
        try
        {
            // A null cardType fetches every card; the CREDIT CARD or DEBIT CARD string fetches one
            // kind.
            result					=BankCardManagerMidlet.appSession.findCards(cardType,null);
            // The count is taken only when it was zeroed, so a non-zero cached count is left for
            // the caller to maintain.
            if(cardCount==0){cardCount	=result.size();}
            // Only the vectors named by the filter are replaced; with null both are rebuilt.
            if(cardType==null)
            {
                creditCards			=null;
                debitCards			=null;
                creditCards			=new Vector();
                debitCards			=new Vector();
            }
            else if(cardType.equals("CREDIT CARD"))
            {
                creditCards			=null;
                creditCards			=new Vector();
            }
            else if(cardType.equals("DEBIT CARD"))
            {
                debitCards			=null;
                debitCards			=new Vector();
            }
            // Each card goes to creditCards or debitCards by isCredit. A failure anywhere leaves
            // the vectors as far as they were filled.
            for(int index		=0;index<result.size();index++)
            {
                card				=(CardDetails)result.elementAt(index);
                if(card.isCredit){creditCards.addElement(card);}
                else{debitCards.addElement(card);}
            }
        }
        catch(Exception ex){}
    }

    public final void loadAllTransactions()
    {
        // The empty Vector is replaced straight away by the unfiltered query result.
        transactions=new Vector();
        transactions=BankCardManagerMidlet.appSession.findTransactions(null,null,null,null,null,0,null);
    }

    /*==================UTILITY methods start from here================================================*/
    /**
     * this method will draw the left and right soft key labels on the screen
     * @param left
     * @param right
     * @param g
     */
    private void drawSoftKeys(String left,String right,Graphics g)
    {
        // Text-only soft-key labels in white bold small font, pinned to the bottom corners; a null
        // label is skipped.
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL));
        g.setColor(255,255,255);
        if(left!=null)
        {g.drawString(left,1,getHeight(),Graphics.LEFT|Graphics.BOTTOM);}
        if(right!=null)
        {g.drawString(right,getWidth(),getHeight(),Graphics.RIGHT|Graphics.BOTTOM);}
    }

    /**
     * This method will reset the popup menu and load the soft key images
     */
    private void loadSoftKeyImages()
    {
        // A null buffer makes drawPopupMenu create one sized for the next menu. Resetting the size
        // to 10×10 restarts the slide-in, and the cursor goes back to the first entry.
        popupBuffer			=null; //done to rest the flag
        popupX				=10;
        popupY				=10;
        menuCursor			=0;
        try
        {
            optionsImage	=Image.createImage("/images/submenu/txt_options.png");
            backImage		=Image.createImage("/images/submenu/txt_back.png");
            selectImage		=Image.createImage("/images/submenu/select.png");
            cancelImage		=Image.createImage("/images/submenu/cancel.png");
            selectionBarImage	=Image.createImage("/images/submenu/selection_bar.png");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * This method will draw the soft keys, or the popup menu when it is open
     * @param popupMenuOpen
     * @param items
     * @param g
     */
    private void drawPopupMenu(boolean popupMenuOpen,String items[],Graphics g)
    {
        if(!popupMenuOpen)
        {
            g.setColor(255,255,255);
            g.drawImage(optionsImage,2,getHeight()-5,Graphics.BOTTOM|Graphics.LEFT);
            g.drawImage(backImage,getWidth()-1,getHeight()-5,Graphics.BOTTOM|Graphics.RIGHT);
        }
        else //this code will draw the pop up menu
        {
            // Rows are spaced 22 pixels for the height but drawn 20 pixels apart. A nine-entry
            // menu needs 198 pixels, which is capped at 120.
            int ITEM_HEIGHT			=22;
            int POPUP_WIDTH			=140;
            menuSize				=items.length;
            int menuHeight			=menuSize*ITEM_HEIGHT;
            Graphics gg=null;
            boolean topMenu			=false;
            if(menuHeight>120){menuHeight=120;}
            // The buffer is created once per opening, because loadSoftKeyImages nulls it; its size
            // fits the menu shown when the popup first opens.
            if(popupBuffer==null)
            {popupBuffer			=Image.createImage(POPUP_WIDTH,menuHeight);}
            // Each paint while growing adds 40 to both scaled sides. For a 120-pixel menu the
            // sizes go 50, 90, 130, then direct drawing; a two-entry menu (44 pixels) shows one
            // 50-pixel frame before direct drawing.
            if(popupY<menuHeight)
            {
                //simulate sliding in: draw into the buffer and show it scaled
                popupY						+=40;
                popupX						+=40;
                topMenu						=false;
                gg							=popupBuffer.getGraphics();
                menuY						=0;
                menuX						=10;
            }
            else
            {
                //direct draw to display
                topMenu						=true;
                gg							=g;
                menuY						=getHeight()-footerImage.getHeight()-1-menuHeight-2;
                menuX						=getWidth()-POPUP_WIDTH+10;
            }
            // A dark frame 2 pixels wide surrounds a lighter fill, both 4 pixels taller than the
            // rows.
            gg.setColor(0,54,113);
            gg.fillRect(menuX-10,menuY,POPUP_WIDTH,menuHeight+4);
            gg.setColor(70,147,200);
            gg.fillRect(menuX-10+2,menuY+2,POPUP_WIDTH-4,menuHeight+4-4);

            gg.setColor(0,0,0);
            int mX					=menuX;
            int mY					=menuY+4;
            // While the cursor is among the first five entries, entries 0 to 4 are drawn with the
            // cursor's row highlighted. For a shorter menu the missing entries throw an index
            // error inside the try and are skipped.
            if(menuCursor<visibleMenuCount)
            {
                for(int i=0;i<visibleMenuCount;i++)
                {
                    if(menuCursor		==i)
                    {

                        gg.setColor(0,0,0);
                        gg.drawImage(selectionBarImage,mX-10+2,mY-2,Graphics.TOP|Graphics.LEFT);
                        gg.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
                    }
                    else
                    {
                        gg.setColor(255,255,255);
                        gg.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                    }
                    try
                    {

                        gg.drawString(items[i],mX,mY,0);
                        mY+=20;
                    }
                    catch(Exception ex)
                    {}
                }
            }
            else
            {
                //the cursor is past the visible items: scroll so it stays on the last row
                int popupIndex=visibleMenuCount-1;
                for(int i=0;i<visibleMenuCount;i++)
                {
                    try
                    {
                        if(i==visibleMenuCount-1)
                        {
                            gg.setColor(0,0,0);
                            gg.drawImage(selectionBarImage,mX-10+2,mY-2,Graphics.TOP|Graphics.LEFT);
                            gg.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
                        }
                        else
                        {
                            gg.setColor(255,255,255);
                            gg.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
                        }
                        gg.drawString(items[menuCursor-(popupIndex--)],mX,mY,0);
                        mY+=20;
                    }
                    catch(Exception ex){}
                }
            }
            gg.setColor(0,0,0);
            //draw the marker for the sroll options
            if(menuSize>visibleMenuCount)
            {
                if(menuCursor<visibleMenuCount)
                {
                    //draw downward arrow
                    gg.fillTriangle(getWidth()-16-5,getHeight()-35-5,getWidth()-16,getHeight()-35,getWidth()-16+5,getHeight()-35-5);
                }
                else
                {
                    //draw the upward arrow
                    gg.fillTriangle(getWidth()-16-6,181,getWidth()-16,175,getWidth()-16+6,181);
                    //draw the downward  arrow if required
                    if(menuCursor<menuSize-1)
                    {
                        gg.fillTriangle(getWidth()-16-5,getHeight()-35-5,getWidth()-16,getHeight()-35,getWidth()-16+5,getHeight()-35-5);
                    }
                }
            }
            // While sliding, the buffer is scaled to popupX×popupY and anchored at its
            // bottom-right, so it appears to grow out of that corner above the footer.
            if(!topMenu)
            {g.drawImage(scaleImage(popupBuffer,popupX,popupY),getWidth(),getHeight()-footerImage.getHeight()-2,Graphics.BOTTOM|Graphics.RIGHT);}
            // The select and cancel labels replace Options and Back while the popup is open.
            g.drawImage(selectImage,2,getHeight()-5,Graphics.BOTTOM|Graphics.LEFT);
            g.drawImage(cancelImage,getWidth()-1,getHeight()-5,Graphics.BOTTOM|Graphics.RIGHT);
        }
    }

    /**
     * This method will move the menu curor to  the dowm postion
     */
    private void moveMenuDown()
    {
        // Down wraps from the last entry to the first; with four entries, cursor 3 goes to 0.
        menuCursor	=menuCursor+1;
        if(menuCursor	>menuSize-1)
        {
            menuCursor	=0;
        }
    }

    /**
     * This menethod will move the menu cursor to the up position of the menu
     */
    private void moveMenuUp()
    {
        // Up wraps from the first entry to the last; with four entries, cursor 0 goes to 3.
        menuCursor	=menuCursor-1;
        if(menuCursor<0)
        {
            menuCursor	=menuSize-1;
        }
    }
    /*======================various methods related to the transactions starts from here==========================================*/
    /**
     * This method will check whether the card is active on that date or not
     * @param cardNumber
     * @param date
     * @return status
     */
    public final boolean isCardActiveOn(String cardNumber,Date date)
    {
        boolean status			=false;
        Date startDate			=null;
        Date endDate			=null;
        int result				=0;
        // The cache is rebuilt first when its size disagrees with cardCount, so a filtered list
        // cannot hide the card being checked.
        if((creditCards.size()+debitCards.size())!=cardCount){cardCount	=0;reloadCards(null);}
        // Both lists are searched in full; if a number appears more than once, the last match
        // supplies the dates.
        if(creditCards!=null&&creditCards.size()>0)
        {
            for(int i				=0;i<creditCards.size();i++)
            {
                CardDetails card	=(CardDetails)creditCards.elementAt(i);
                if(cardNumber.equals(card.cardNumber)){startDate=card.startDate;endDate=card.validUpTo;}
            }
        }
        if(debitCards!=null&&debitCards.size()>0)
        {
            for(int i				=0;i<debitCards.size();i++)
            {
                CardDetails card	=(CardDetails)debitCards.elementAt(i);
                if(cardNumber.equals(card.cardNumber)){startDate=card.startDate;endDate=card.validUpTo;}
            }
        }

        boolean onOrAfterStart			=false;
        boolean onOrBeforeEnd			=false;
        // A compareDate result of zero or less counts the start as reached; for the end date
        // below, zero or more counts it as not yet passed.
        result					=Utils.compareDate(startDate,Utils.formatDate(date));
        if(result				<=0){onOrAfterStart=true;}
        else{ onOrAfterStart			=false;}


        result					=Utils.compareDate(endDate,Utils.formatDate(date));
        if(result				>=0) {onOrBeforeEnd=true;}
        else{onOrBeforeEnd				=false;}
        if((onOrAfterStart				==true)&&(onOrBeforeEnd==true))
        {
            status				=true;
        }
        else
        { status				=false;}
        return status;
    }
    /**
     * Linear search over both cached lists, returning at the first card whose number matches;
     * after a stale cache is rebuilt.
     */
    public final boolean hasCard(String cardNumber)
    {
        boolean status		=false;

        if((creditCards.size()+debitCards.size())!=cardCount){cardCount=0;reloadCards(null);}
        if(creditCards!=null&&creditCards.size()>0)
        {
            for(int i				=0;i<creditCards.size();i++)
            {
                CardDetails card	=(CardDetails)creditCards.elementAt(i);
                if(cardNumber.equals(card.cardNumber))
                {
                    status			=true;
                    return status;
                }
            }
        }
        if(debitCards!=null&&debitCards.size()>0)
        {
            for(int i				=0;i<debitCards.size();i++)
            {
                CardDetails card	=(CardDetails)debitCards.elementAt(i);
                if(cardNumber.equals(card.cardNumber))
                {
                    status			=true;
                    return status;
                }
            }
        }
        return status;
    }

    /**
     * This method will provide the type of card as string
     * @param cardNumber
     * @return type
     */
    public final String cardTypeOf(String cardNumber)
    {
        String type		="CREDIT CARD";
        if(creditCards!=null&&creditCards.size()>0)
        {
            for(int i				=0;i<creditCards.size();i++)
            {
                CardDetails card	=(CardDetails)creditCards.elementAt(i);
                if(cardNumber.equals(card.cardNumber))
                {
                    type			="CREDIT CARD";
                    return type;
                }
            }
        }
        if(debitCards!=null&&debitCards.size()>0)
        {
            for(int i				=0;i<debitCards.size();i++)
            {
                CardDetails card	=(CardDetails)debitCards.elementAt(i);
                if(cardNumber.equals(card.cardNumber))
                {
                    type			="DEBIT CARD";
                    return type;
                }
            }
        }
        return type;
    }


    /**
     * Replaces both lists with only the cards isExpiringSoon accepts, taking a new current time
     * for each card. An exception during the debit pass leaves credit already narrowed and debit
     * unchanged.
     */
    private void filterActiveCards()
    {
        try
        {
            CardDetails card		=null;
            Date date				=null;
            Vector expiringCredit				=new Vector();
            Vector expiringDebit				=new Vector();
            for(int i=0;i<creditCards.size();i++)
            {
                card				=(CardDetails)(creditCards.elementAt(i));
                String expiryDate	=Utils.formatDate(card.validUpTo);
                date				=new Date();
                if(isExpiringSoon(expiryDate,date)){expiringCredit.addElement(card);}
            }
            creditCards=null;creditCards=expiringCredit;
            for(int i				=0;i<debitCards.size();i++)
            {
                card				=(CardDetails)(debitCards.elementAt(i));
                String expiryDate	=Utils.formatDate(card.validUpTo);
                date				=new Date();
                if(isExpiringSoon(expiryDate,date)){expiringDebit.addElement(card);}
            }
            debitCards=null;debitCards=expiringDebit;
        }
        catch(Exception ex){}
    }
    /**
     * Parses expiryDate as day/month/year split at '/' characters; for parts 25 and 12 the day is
     * 25 and the month is 11, Calendar's zero-based value.
     */
    private boolean isExpiringSoon(String expiryDate,Date currentDate)
    {
        int month		=0;
        int day			=0;
        int year		=0;
        Date rangeEnd	=null;
        try
        {
            day			=Integer.parseInt(expiryDate.substring(0,expiryDate.indexOf('/',0)));
            month		=Integer.parseInt(expiryDate.substring((expiryDate.indexOf('/',0)+1),expiryDate.indexOf('/',(expiryDate.indexOf('/',0)+1))))-1;
            year		=Integer.parseInt(expiryDate.substring((expiryDate.indexOf('/',(expiryDate.indexOf('/',0)+1))+1),expiryDate.length()));
            // The window ends dateRangeDays after currentDate; 86400000L keeps the product long,
            // and 15 days gives 1,296,000,000 ms.
            long rangeEndMillis	=currentDate.getTime()+dateRangeDays*86400000L; //MILLI SECONDS IN  a  day
            rangeEnd				=new Date(rangeEndMillis);
            Calendar calendar		=Calendar.getInstance();

            calendar.setTime(rangeEnd);
            int dayOfMonth			=calendar.get(Calendar.DAY_OF_MONTH);
            int monthOfYear			=calendar.get(Calendar.MONTH);
            //check for the year
            int yearOfEra			=calendar.get(Calendar.YEAR);
            // Year, then month, then day are compared. The card qualifies when the window's end is
            // strictly later than its end date, and an equal day does not qualify. Any card
            // already past its end date also qualifies. Parse errors return false.
            if(yearOfEra			<year)
            {
                return false;
            }
            else if(yearOfEra>year)
            {
                return true;
            }
            else
            {
                //compare both the month
                if((monthOfYear<month))
                {
                    return false;
                }
                else if(monthOfYear>month)
                {
                    return true;
                }
                else
                {
                    //check for the days
                    if(dayOfMonth<day)
                    {
                        return false;
                    }
                    else if(dayOfMonth>day)
                    {
                        return true;
                    }
                    else return false;
                }
            }
        }
        catch(Exception ex){}
        return false;
    }
    /**
     * MIDP calls showNotify when the canvas becomes visible and hideNotify when it is hidden, so
     * the repaint thread runs only while the canvas is on screen.
     */
    public final void showNotify()
    {
        startThread();
    }
    public final void hideNotify()
    {
        stopThread();
    }

    //for repainting the screen
    private void repaintNow()
    {
        // Requests a repaint and blocks until it is serviced, so each pass of the thread finishes
        // drawing before the thread sleeps.
        this.repaint();
        this.serviceRepaints();
    }
    /**
     * this method will stop the secondary thread for screen refreshing
     */
    private void stopThread()
    {
        if(this.thread!=null)
        {
            // After the flag is set, the 200 ms sleep matches the loop's own sleep, giving the
            // running loop time to read it. Dropping the reference lets the next startThread
            // create a new thread.
            this.stopRequested		=true;
            try
            {
                Thread.sleep(200);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            this.thread				=null;
        }
    }
    /**
     * This method will start the thread
     */
    private void startThread()
    {
        if(this.thread==null)
        {
            this.thread				=new Thread(this);
            // The flag is cleared before start, so a flag left set by stopThread does not end the
            // new loop at once.
            this.stopRequested		=false;
            this.thread.start();
        }
    }

    public final void run()
    {
        // Each pass repaints and then sleeps 200 ms, which paces the popup slide-in and redraws
        // the screen about five times a second.
        while(!stopRequested)
        {
            repaintNow();
            try
            {
                Thread.sleep(200);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
