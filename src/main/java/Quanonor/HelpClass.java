/*
 * Shows a modal help dialog for one question kind: a picture on top, a scrolling text area below
 * it, and an OK button along the bottom. InitHelp loads the text when the kind changes and marks
 * the picture as pending by setting yPicture to -1. The next paint then loads the picture, reads
 * its height and moves the text area below it. Text and picture come from the two static loaders,
 * using the working folder when stand-alone and the code base otherwise. OK, Space, Esc and
 * closing the window each dispose the dialog.
 */
package Quanonor;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

public class HelpClass extends Dialog implements MouseListener
     {
      public int QuestionType=-1; // no kind is -1, so the first kind asked for loads its text
      unTestApplet app=null;
      Image HelpImage=null;
      String StHelp=null;
      int iMax;
      int X0,Y0;
      /**
       * Height of the picture above the text: -1 means paint still has to load the picture, 0
       * means there is none, and a positive value is the image height in pixels.
       */
      int yPicture;
      int dxButton,dyButton;
      boolean FirstDraw;
      Button OkButton;
      TextArea HelpText;

      public void DrawHelp(Graphics Canvas)
        {
         Canvas.setColor(Color.black);
        }
      public void InitHelp(unTestApplet _app,int _QuestionType)
        {
         String TextName;
         app=_app;
         // The text is reloaded only when the kind changes; asking again for the same kind keeps
         // the text and any picture already loaded.
         if(QuestionType!=_QuestionType)
           {
	        HelpImage=null;
	        TextName="UniarImages/"+"Help"+Integer.toString(_QuestionType)+".zip";
	        StHelp=LoadHelpText(app,TextName);
	        // Without a help file the dialog shows the archive name itself, so kind 7 shows
	        // UniarImages/Help7.zip.
	        if(StHelp==null) StHelp=new String(TextName);
	        HelpText.setText(StHelp);
	       }
         QuestionType=_QuestionType;
         // Setting -1 makes the next paint fetch the picture and lay the text out beneath it.
         if(HelpImage==null)
           {
            yPicture=-1;
           }
         requestFocus();
        }
      public HelpClass(Frame parent)
        {
         super(parent,"Помощь",true);
         int WinHeight;
         setLayout(null);
         yPicture=0;
         dxButton=26; dyButton=30;
         WinHeight=600;
         setSize(640,WinHeight);
         setFont(new Font("TimesRoman",Font.BOLD,dyButton-2));
         setBackground(Color.white);

         iMax=24;
         FirstDraw=true;

         OkButton=new Button("OK");
         int boundWid=4;
         // This is a provisional layout from the 640 by 600 size: the button goes to y 600-4-30 =
         // 566 and is 632 wide. Paint later redoes it with the real insets.
         OkButton.setLocation(boundWid,getBounds().height-boundWid-dyButton);
         OkButton.setSize(getBounds().width-2*boundWid,dyButton);
         OkButton.addActionListener(OkButton_ActionListener);
         add(OkButton);

         StHelp="Help";
         HelpText=new TextArea(StHelp,20,80,TextArea.SCROLLBARS_BOTH);
         HelpText.setFont(new Font(All.SansS,Font.BOLD,14));
         HelpText.setLocation(10,yPicture);
         // A height of 600-4-30-20 = 546 leaves room for the button below.
         HelpText.setSize(getBounds().width-2*boundWid,getBounds().height-boundWid-dyButton-20);
         add(HelpText);

         setModal(true);

         init(); }
     ActionListener OkButton_ActionListener = new ActionListener()
        { public void actionPerformed(ActionEvent e)
            {
             dispose(); } };

      public void paint(Graphics g)
        {
         int yHelp;
         DrawHelp(g);
         Insets Ins=getInsets();
         // The layout is recomputed on every paint, so resizing keeps the button on the bottom
         // edge and the text filling the rest.
         OkButton.setLocation(Ins.left,getBounds().height-Ins.bottom-dyButton);
         OkButton.setSize(     getBounds().width-Ins.right-Ins.left,
                            dyButton);
         if(yPicture>0) yHelp=Ins.top+yPicture;
             else       yHelp=Ins.top;
         HelpText.setLocation(Ins.left,yHelp);
         // With a top inset of 30, side insets of 4 and no picture, the text starts at 30 and is
         // 600-30-30-4+2 = 538 high.
         HelpText.setSize(getBounds().width-Ins.right-Ins.left,
                          getBounds().height-yHelp-dyButton-Ins.left+2);
         // This runs after InitHelp marked the picture pending; a missing picture leaves yPicture
         // at 0, so later paints skip this block.
         if(yPicture<0 )
           {
            String sHelp="UniarImages/"+"Help"+Integer.toString(QuestionType)+".gif";
            HelpImage=LoadHelpImage(app,sHelp);
            if(HelpImage==null) yPicture=0;
                else            yPicture=HelpImage.getHeight(null);
            if(yPicture>0) yHelp=Ins.top+yPicture;
                else       yHelp=Ins.top;
            HelpText.setLocation(Ins.left,yHelp);
            HelpText.setSize(getBounds().width-Ins.right-Ins.left,
                             getBounds().height-yHelp-dyButton-Ins.left+2);
           }
         // The picture sits at the top inset, in the space the text area leaves free above itself.
         if(HelpImage!=null) g.drawImage(HelpImage,0,Ins.top,null);
         requestFocus();
        }
      public void init()
        {
         addMouseListener(this);
         // Without these masks, processKeyEvent and processEvent would not receive key and window
         // events.
         enableEvents(AWTEvent.MOUSE_EVENT_MASK+ AWTEvent.KEY_EVENT_MASK+ AWTEvent.WINDOW_EVENT_MASK);
         requestFocus();
        }
    public void mousePressed(MouseEvent me)
        {
         int X=me.getX();
         int Y=me.getY();
        }
    public void mouseReleased(MouseEvent me)
        {
        }
    public void mouseClicked(MouseEvent me)
        {
        }
    public void mouseEntered(MouseEvent me)
        {}
     public void mouseExited(MouseEvent me)
        {}
    public void processKeyEvent(KeyEvent ke)
        {
         char wcKey;
         int id=ke.getID();
         // Space arrives as a typed character and Esc only as a pressed key code, so each is
         // tested in its own event kind.
         if(id==ke.KEY_TYPED)
           {
            wcKey=ke.getKeyChar();
            if(wcKey==0x20)            // Space pressed
              {
               dispose();
              }
           }
         else if(id==ke.KEY_PRESSED)
           {
            int Key = ke.getKeyCode();
            if (Key == ke.VK_ESCAPE)    // Esc pressed
               {
                 dispose();
               }
           }
         // The event is still passed on after dispose, so normal key handling runs.
         super.processKeyEvent(ke);
        }
   public void processEvent(AWTEvent evt)
        {
         switch(evt.getID())
           {
            case java.awt.event.WindowEvent.WINDOW_CLOSING:
               {
                 dispose();
                }
             default : break;
           }
         super.processEvent(evt);
        }
    public static Image LoadHelpImage(unTestApplet app,
                                      String BMPName)
      {
       Image BMP=null;
       MediaTracker mt;
       String fName=BMPName;

       if(BMP==null)
         {try
           {
            // waitForAll blocks until the image has been processed, so paint can read its height
            // straight away.
            mt = new MediaTracker(app);
            if(app.standAlone)
              {
               BMP=app.getToolkit().getImage(fName);
              }
            else
              {
               BMP=app.getImage(app.getCodeBase() , fName);
              }
           }
          catch(Exception e)
           {
            System.err.println("Файл не найден '"+fName+"' "+e.toString());
            BMP=null;
            // Any failure returns null, which paint treats as no picture.
            return BMP;
           }
         try
           {
            mt.addImage(BMP, 0);
            mt.waitForAll();
           }
          catch(InterruptedException e)
           {
            System.err.println("Файл не найден '"+fName+"' "+e.toString());
            BMP=null;
            return BMP;
           }
         }

       return BMP;
      }
    public static String LoadHelpText(unTestApplet app,
                                      String TextName)
      {
       String fname=TextName;
       boolean Result=true;
       String[] S=new String[1];
       // Fixed at false, so help text is always downloaded: relative to the working folder when
       // the program runs stand-alone, to the code base in a page.
       boolean standAlone=false;
       URL url;

       try
         {
          if(app.standAlone)
             url=new java.io.File("").getAbsoluteFile().toURI().toURL();
          else
             url=app.getCodeBase();
         }
       catch(Exception e)
              {
               System.err.println("LoadHelpText - "+TextName+" - "+e.getMessage());
               return null;
              }
       // unInetFile is driven through static open, read and close calls in that order; close runs
       // on every path after the open attempt, including a failed open.
       if(!unInetFile.InetFileOpen(standAlone,url,fname,"txt",unTestApplet.fMain))
          {
           System.out.println("Файл "+fname+".txt не существует.");
           unInetFile.InetFileClose();
           return null;
          }
        else
          { Result=unInetFile.ReadString(S);
            if(!Result) { System.out.println("Файл '"+fname+"txt' не содержит текста помощи.");
                          unInetFile.InetFileClose();
                          return null;
                        }
            unInetFile.InetFileClose();
          }
       return S[0];
      }
    }
