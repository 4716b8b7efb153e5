/*
 * Shows a modal dialog that draws every character of unFonts.FontString in a grid of 24 per row
 * and returns the picked character code in ResultGreesLet. DrawAllLets and mousePressed use the
 * same cell size and origin, so a click maps back to the drawn character. Cancel, closing the
 * window or a click outside any cell leaves 0. ShowGrees creates the dialog on first use, opens it
 * only for formula questions and passes a nonzero pick to the question's formula.
 */
package Quanonor;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

/** Class = Dialog  */
public class GreesLets extends Dialog implements MouseListener
{  
  public int ResultGreesLet=0;
  int iMax;
  int X0,Y0;
  int dxButton,dyButton;
  boolean FirstDraw; 
//------------------------------------------------------------------------
 /** NAME = OkButton  */
  Button OkButton;
//------------------------------------------------------------------------
  public void DrawAllLets(Graphics Canvas)
{int  XX,YY,XL,YL,iLet;
 int  YGB;
 char  CH;
 YGB=30;
 if (unFonts.FontString==null) unFonts.MakeFontString();
 Canvas.setColor(Color.black);
 X0=5;Y0=-8;
 for (iLet=0;iLet<unFonts.FontString.length();iLet++)
 {  XX=X0+dxButton*(iLet%iMax); 
    YY=Y0+dyButton*(iLet/iMax+1);
    CH=unFonts.FontString.charAt(iLet);
    XL=XX+2;
    YL=YY+2;
    TDString.DrawWideLet(Canvas,CH,XL,YL,YGB);
 } 
}
public GreesLets(Frame parent)
{super(parent,"Выбор греческих букв и специальных знаков",true);
	 this.setLayout(null);
	 dyButton = 30;
	 dxButton = 26;
   int WinHeight = 190;
   setSize(655,WinHeight);
	 setFont(new Font("TimesRoman",Font.BOLD,dyButton-2));
	 setBackground(Color.white);
   ResultGreesLet=0;   
   iMax=24;
   FirstDraw=true;
  OkButton = new Button("Cancel");
  // The position is set from the bare bounds here; paint moves the button inside the insets once
  // they are known.
  OkButton.setLocation(4,getBounds().height-4-dyButton);
  OkButton.setSize(getBounds().width-8,dyButton);
 OkButton.addActionListener(OkButton_ActionListener);
  add(OkButton);
 setModal(true);
  this.init();   
}
public void paint(Graphics g)
{DrawAllLets(g)	;
  	Insets Ins = getInsets();
OkButton.setLocation(Ins.left,getBounds().height-Ins.bottom-dyButton);
OkButton.setSize(getBounds().width-Ins.right - Ins.left,dyButton);
}
  
  ActionListener OkButton_ActionListener = new ActionListener()
  {public void actionPerformed(ActionEvent e)
   {  ResultGreesLet=0;
      dispose();
   }};
  public void init()
  {
   addMouseListener(this);
   enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.KEY_EVENT_MASK|AWTEvent.WINDOW_EVENT_MASK);
  }

	public void mousePressed(MouseEvent me)
  { int XX,YY,iX,iY,iLet;
   XX=me.getX(); YY=me.getY();
    // только левая кнопка мыши
    if ((me.getModifiers()&16)>0) 
    { ResultGreesLet=0;
      if (XX<0) return;
      if (XX>= iMax*dxButton) return;
      // Inverts the DrawAllLets layout: a press at (40,55) gives iX=35/26=1 and iY=63/30-1=1, so
      // iLet=25. Presses at or beyond x 624 or y 150 are ignored.
      iX=(XX-X0)/dxButton;
      if (YY<0) return;
      if (YY>=  5*dyButton) return;
      iY=(YY-Y0)/dyButton-1;
      iLet=iX+iY*iMax;
      if (iLet<0) return;
      // Indices past the end of FontString, such as empty cells in the last row, pick nothing.
      if (!(iLet<unFonts.FontString.length()) ) return;
      ResultGreesLet=unFonts.FontString.charAt(iLet);
      dispose();
    }
  }
//---------------------------------
 	public void mouseReleased(MouseEvent me)
  {    
  }
	public void mouseClicked(MouseEvent me)
  {
  }
  
	public void mouseEntered(MouseEvent me)
  {    
  }
	public void mouseExited(MouseEvent me)
  {    
  }
//--------------------------------- 
  
  public void processEvent(AWTEvent evt)
  {
   switch (evt.getID())
   {case WindowEvent.WINDOW_CLOSING: this.dispose();
                                     break;
    default:
                                     break;
   }
   super.processEvent(evt);
  }
  //=========================================================================
  public static void CreateGress(unTestApplet app)
{
app.GreesFrame=new Frame();
app.GreesFrame.setSize(610,125);
app.fmGreesLets=new GreesLets(app.GreesFrame);
// The dialog also listens on the applet, so presses there reach mousePressed too.
app.addMouseListener(app.fmGreesLets);
 }
//==========================================
  public static void ShowGrees(unBaseQuestion Q, unTestApplet app)
  { TFormulaQuestion FQ=null;
    if (Q.QuestionType==All.FormulaQuestion) 
      FQ=(TFormulaQuestion) Q;
    if (FQ==null) return;
	  if (app.fmGreesLets == null)	CreateGress(unTestApplet.TestApplet);
    // The dialog is modal, so this call blocks until it is disposed and ResultGreesLet is set;
    // closed with no pick, it stays 0.
    app.fmGreesLets.ResultGreesLet=0;
    app.fmGreesLets.show();
    unTestApplet.TestApplet.requestFocus();
    app.RequestFocusPR=true;
    if (FQ!=null)
    if (app.fmGreesLets.ResultGreesLet!=0)
    { 
      // The chosen character code is passed to the question's formula together with the applet's
      // graphics context.
      FQ.FactFormula.ReadWordFormula(app.getGraphics(),app.fmGreesLets.ResultGreesLet);
    }
     unTestApplet.TestApplet.requestFocus();
  }
}
