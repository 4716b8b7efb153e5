/*
 * A modal AWT calculator dialog: InitCalculator fills three parallel list boxes with variable
 * names, values and comments and copies them into static arrays on All. Every button and both
 * lists route their action events through a Calc_ad into Calc_ap, which inserts tokens at the
 * input field's caret. Exec or OK runs the shared MCParser on the field text and shows either the
 * value or an error message, redrawing the input with its unparsed remainder in red. ResultSt
 * carries the outcome out: OK stores the result field's text, while Cancel and closing the window
 * set it empty before disposing.
 */
package Quanonor;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

public class CalcAppl extends Dialog
{
     /**
      * Offsets added to every component position and to the dialog size; paint also uses them for
      * the background margins.
      */
     int dx = 15;
     int dy = 10;
     /**
      * Arc width and height of the rounded rectangles drawn in paint.
      */
     int dOval = 20;
     Color butColor = All.GlbTBlue;
     public String ResultSt = ""; // empty: no result taken
     /**
      * One parser reused for every evaluation; after a failed Parse, Calc_ap reads its Message2,
      * OldInputSt and InputSt fields.
      */
     MCParser pars;
     TextField inTF = new TextField();
     Label label1 = new Label();
     Label label2 = new Label();
     TextField rezTF = new TextField();
     Button Exec = new Button();
     Button b7 = new Button();
     Button b8 = new Button();
     Button b9 = new Button();
     Button b4 = new Button();
     Button b5 = new Button();
     Button b6 = new Button();
     Button b1 = new Button();
     Button b2 = new Button();
     Button b3 = new Button();
     Button b0 = new Button();
     Button bPoint = new Button();
     Button bPlus = new Button();
     Button bMinus = new Button();
     Button bMult = new Button();
     Button button1 = new Button();
     Button bExpo = new Button();
     Button bCOpen = new Button();
     Button bClose = new Button();
     Button bSin = new Button();
     Button bCos = new Button();
     Button bExp = new Button();
     Button bLn = new Button();
     Button bTan = new Button();
     Button bAsin = new Button();
     Button bAcos = new Button();
     Button bSqrt = new Button();
     Button bAtan = new Button();
     Button bSqr = new Button();
     /**
      * The three lists are parallel: the same index in varNames, varValues and varCom describes
      * one variable.
      */
     List varNames = new List();
     List varValues = new List();
     List varCom = new List();
     Button bClearAll = new Button();
     Button bClearSel = new Button();
     Button bOk = new Button();
     Button bCancel = new Button();
	
    /**
     * Each array must hold at least VarTop entries, and the All.VA_ arrays must be at least that
     * long, or indexing throws. A null name or comment throws at its new String copy. The lists
     * are cleared first, so repeated calls replace the contents instead of appending. VarTop 0
     * leaves all three lists empty.
     */
    public void InitCalculator(int VarTop, String [] VarNames, double [] VarValues, String [] VarComment)
	{
	varNames.removeAll();
	varValues.removeAll();
	varCom.removeAll();
	All.VarTop=VarTop;
	 
	   for (int iVar=0; iVar < VarTop; iVar++)
		{
		varNames.add(VarNames[iVar]);
		// Values are shown through Double.toString, so 2 appears as "2.0", and that text is what a
		// double-click inserts.
		varValues.add(Double.toString(VarValues[iVar]));
		varCom.add(VarComment[iVar]);
		All.VA_VarName[iVar] = new String(VarNames[iVar]);
		All.VA_VarValue[iVar] = VarValues[iVar]; 
		All.VA_VarCommentary[iVar] = new String(VarComment[iVar]); 
		}
	}
	

 public CalcAppl(Frame parent)
  {
    // Modal, so showing the dialog blocks the caller until dispose is called.
    super(parent, "Калькулятор", true);
    setLayout(null);
    pars= new MCParser();
    // Enabling window events lets processEvent see WINDOW_CLOSING without a registered listener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    try
    {
      // Any exception here is only printed, so the dialog is still constructed even if its layout
      // is incomplete.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Calc_ap picks the action by component identity, not by label, so changing a label does not
   * change what the button inserts. Each call registers a new Calc_ad.
   */
  void setBut(Button b, String c)
  {
  Font D16 = new Font("Dialog", 1, 16);
   b.setFont(D16);
   b.setLabel(c);
   b.setBackground(butColor);
   b.addActionListener(new Calc_ad(this));
  }

  /**
   * The dialog is 641+2*dx by 350+dy, which is 671 by 360 with the default offsets.
   */
  public void jbInit() throws Exception
  {
    setBackground(Color.white);
	setBounds(10,10,641+2*dx,350+dy);
    label1.setFont(new Font("Dialog", 1, 14));
    label1.setText("Калькулятор");
	label1.setBackground(All.GlbTBlue);
    Font D16 = new Font("Dialog", 1, 16);
    label2.setFont(D16);
    label2.setText("Результат:");
	label2.setBackground(All.GlbTBlue);
    Exec.setFont(D16);
    Exec.setLabel("Вычислить");
	Exec.setBackground(All.GlbBlue);
    Exec.addActionListener(new Calc_ad(this));
	setBut(b7,"7");
    b7.setBounds(new Rectangle(20+dx, 75+dy, 30, 30));
	setBut(b8,"8");
    b8.setBounds(new Rectangle(56+dx, 64+dy, 30, 23));
	setBut(b9,"9");
	setBut(b4,"4");
	b5.setBounds(new Rectangle(56+dx, 91+dy, 29, 23));
	setBut(b5,"5");
	setBut(b6,"6");
	setBut(b1,"1");
	setBut(b2,"2");
	setBut(b3,"3");
	setBut(b0,"0");
	setBut(bPoint,".");
	setBut(bPlus,"+");
	setBut(bMinus,"-");
	setBut(bMult,"*");
	setBut(button1,"/");
	setBut(bExpo,"^");
	setBut(bCOpen,"(");
	setBut(bClose,")");
	setBut(bSin,"sin(");
	setBut(bCos,"cos(");
	setBut(bExp,"exp(");
	setBut(bLn,"ln(");
	setBut(bTan,"tan(");
	setBut(bAsin,"asin(");
	setBut(bAcos,"acos(");
	setBut(bSqrt,"sqrt(");
	setBut(bAtan,"atan(");
	setBut(bSqr,"sqr(");
	// AWT lists fire action events on a double-click or Enter, not on a single selection.
	varNames.addActionListener(new Calc_ad(this));
    varValues.addActionListener(new Calc_ad(this));
	setBut(bClearAll,"Clear all");
    
	setBut(bClearSel,"Clear sell");
	
	setBut(bOk,"OK");
	
	setBut(bCancel,"Cancel");

	// Shifts every component 30 pixels down; for example, inTF's top is 32+30+10 = 72.
	int corr=30;
     inTF.setBounds(19+dx, 32+corr+dy, 601, 26);
     inTF.setFont(new Font(All.SansS, 1, 16));
	 add(inTF);
 	 label1.setBounds(18+dx,5+corr+dy,97,30);
   	 add(label1);
 	 label2.setBounds(229+dx,5+corr+dy,91,30);
   	 add(label2);
     // The result field sits on the same row as the Calculate button and the result label, above
     // the input field.
     rezTF.setBounds(325+dx,2+corr+dy,295,26);
     rezTF.setFont(new Font(All.SansS, 1, 16));
     add(rezTF);
 	 Exec.setBounds(120+dx,2+corr+dy,100,28);
   	 add(Exec);
	 b7.setBounds(20+dx,80+corr+dy,30,28);
     add(b7);
     b8.setBounds(55+dx,80+corr+dy,30,28);
     add(b8);
     b9.setBounds(90+dx,80+corr+dy,30,28);
     add(b9);
     b4.setBounds(20+dx,110+corr+dy,30,28);
     add(b4);
     b5.setBounds(55+dx,110+corr+dy,30,28);
     add(b5);
     b6.setBounds(90+dx,110+corr+dy,30,28);
     add(b6);
     b1.setBounds(20+dx,140+corr+dy,30,28);
     add(b1);
     b2.setBounds(55+dx,140+corr+dy,30,28);
     add(b2);
     b3.setBounds(90+dx,140+corr+dy,30,28);
     add(b3);
     b0.setBounds(20+dx,170+corr+dy,30,28);
     add(b0);
     bPoint.setBounds(55+dx,170+corr+dy,30,28);
     add(bPoint);
     bPlus.setBounds(125+dx,80+corr+dy,30,28);
     add(bPlus);
     bMinus.setBounds(125+dx,110+corr+dy,30,28);
     add(bMinus);
     bMult.setBounds(125+dx,140+corr+dy,30,28);
     add(bMult);
     button1.setBounds(125+dx,170+corr+dy,30,28);
     add(button1);
     bExpo.setBounds(90+dx,170+corr+dy,30,28);
     add(bExpo);
     bCOpen.setBounds(160+dx,80+corr+dy,30,28);
     add(bCOpen);
     bClose.setBounds(160+dx,110+corr+dy,30,28);
     add(bClose);
     bSin.setBounds(210+dx,80+corr+dy,50,28);
     add(bSin);
     bCos.setBounds(210+dx,110+corr+dy,50,28);
     add(bCos);
     bExp.setBounds(210+dx,170+corr+dy,50,28);
     add(bExp);
     bLn.setBounds(265+dx,170+corr+dy,50,28);
     add(bLn);
     bTan.setBounds(210+dx,200+corr+dy,50,28);
     add(bTan);
     bAsin.setBounds(265+dx,80+corr+dy,50,28);
     add(bAsin);
     bAcos.setBounds(265+dx,110+corr+dy,50,28);
     add(bAcos);
     bSqrt.setBounds(210+dx,140+corr+dy,50,28);
     add(bSqrt);
     bAtan.setBounds(265+dx,200+corr+dy,50,28);
     add(bAtan);
     bSqr.setBounds(265+dx,140+corr+dy,50,28);
     add(bSqr);
	 // The three lists sit side by side at x 340, 390 and 460 with widths 50, 70 and 176, so they
	 // read as one table.
	 varNames.setBounds(325+dx,78+corr+dy,50,190);
     varNames.setFont(new Font(All.SansS, 1, 12));
     varValues.setBounds(375+dx,78+corr+dy,70,190);
     varValues.setFont(new Font(All.SansS, 1, 12));
     varCom.setBounds(445+dx,78+corr+dy,176,190);
     varCom.setFont(new Font(All.SansS, 1, 12));
    add(varNames);
    add(varValues);
    add(varCom);
    bClearAll.setBounds(20+dx,200+corr+dy,82,28);
    add(bClearAll);
    bClearSel.setBounds(108+dx,200+corr+dy,82,28);
    add(bClearSel);
    bOk.setBounds(20+dx,240+corr+dy,82,28);
    add(bOk);
    bCancel.setBounds(108+dx,240+corr+dy,82,28);
    add(bCancel);
  }

  /**
   * Applet-style lifecycle methods with empty bodies; nothing in this class calls them.
   */
  public void start()
  {
  }

  public void stop()
  {
  }

  public void destroy()
  {
  }

  public String getAppletInfo()
  {
    return "Applet Information";
  }

  public String[][] getParameterInfo()
  {
    return null;
  }

  /**
   * Wraps one character as a string so that buttons and functions share a single insertion path.
   */
  void addChar(char Ch) { addStr(""+Ch); }

  // inserts S at the caret position of the input field
  void addStr(String S)
  {
  // Example: text "12" with the caret at 1 and S "+" gives "1+2" and moves the caret to 2.
  String Text=inTF.getText();
  int carPos=inTF.getCaretPosition();
   if (carPos <=0) inTF.setText(S+Text);
   else if(carPos < Text.length())
   	 inTF.setText(Text.substring(0,carPos)+S+Text.substring(carPos));
   else inTF.setText(Text+S);
  // Moving the caret past the inserted text makes consecutive clicks build the expression left to
  // right.
  inTF.setCaretPosition(carPos+S.length());
  }

  /**
   * Each component is a distinct object, so the independent if checks match at most one branch per
   * event. OK takes the same evaluation path as Exec and then closes the dialog.
   */
  void Calc_ap(ActionEvent e)
  {
  Object Ob=e.getSource();
   if(b0.equals(Ob)) addChar('0');
   if(b1.equals(Ob)) addChar('1');
   if(b2.equals(Ob)) addChar('2');
   if(b3.equals(Ob)) addChar('3');
   if(b4.equals(Ob)) addChar('4');
   if(b5.equals(Ob)) addChar('5');
   if(b6.equals(Ob)) addChar('6');
   if(b7.equals(Ob)) addChar('7');
   if(b8.equals(Ob)) addChar('8');
   if(b9.equals(Ob)) addChar('9');
   if(bPoint.equals(Ob)) addChar('.');
   if(bPlus.equals(Ob)) addChar('+');
   if(bMinus.equals(Ob)) addChar('-');
   if(bMult.equals(Ob)) addChar('*');
   if(button1.equals(Ob)) addChar('/');
   if(bExpo.equals(Ob)) addChar('^');
   if(bCOpen.equals(Ob)) addChar('(');
   if(bClose.equals(Ob)) addChar(')');
   if(bSin.equals(Ob)) addStr("sin(");
   if(bCos.equals(Ob)) addStr("cos(");
   if(bExp.equals(Ob)) addStr("exp(");
   if(bLn.equals(Ob)) addStr("ln(");
   if(bTan.equals(Ob)) addStr("tan(");
   if(bAsin.equals(Ob)) addStr("asin(");
   if(bAcos.equals(Ob)) addStr("acos(");
   if(bSqrt.equals(Ob)) addStr("sqrt(");
   if(bSqr.equals(Ob)) addStr("sqr(");
   if(bAtan.equals(Ob)) addStr("atan(");
   
   if (bClearAll.equals(Ob)) inTF.setText("");

   // With no selection, start and end coincide, so the text stays the same.
   if (bClearSel.equals(Ob)) 
   	{
   	 String InS=inTF.getText();
  	 int iEnd=inTF.getSelectionEnd();
  	 int iStart=inTF.getSelectionStart();
  	 InS=InS.substring(0,iStart)+InS.substring(iEnd);
  	 inTF.setText(InS);
  	}
   
   if (Exec.equals(Ob) || bOk.equals(Ob))
   {
 	 String InS=inTF.getText();
     // Drawing goes straight onto the dialog; repainting the background first erases the error
     // text from the previous attempt.
     Graphics g=getGraphics();
     Rectangle rect= inTF.getBounds();
     int xt=rect.x;
     // Error text is drawn 20 pixels below the input field, at y 72+26+20 = 118.
     int yt=rect.y+rect.height+20;
     paint(g); 
     // A one-element array handed to Parse; its contents are not read here.
     int Att[] ={ 0 };
     // Set before every parse, because the parser instance is shared across evaluations.
     pars.FormulaTesting=false;
     double Rez=pars.Parse(InS,Att);
     // 191919 is the parser's error marker
     if (191919 != Rez) rezTF.setText(""+Rez); else
     {
       // Two spaces separate "Error" from the parser's message in the result field.
       rezTF.setText("Error  "+pars.Message2);
       g.setColor(Color.black);
       g.drawString(pars.OldInputSt,xt,yt);
       if (pars.InputSt.length()>0)
       {
         // highlight the unparsed rest of the input in red
         g.setColor(Color.red);
         // Example: OldInputSt "2+*3" with remainder "*3" gives errIndex 2. The width of "2+" then
         // offsets the red "*3" so that it overlays the black copy exactly.
         int errIndex = pars.OldInputSt.indexOf(pars.InputSt);
         // getGraphics gives g the dialog's own font, so these metrics match the width of the
         // drawn text.
         FontMetrics fm = this.getFontMetrics(getFont());
         int errDX = fm.stringWidth ( pars.OldInputSt.substring(0,errIndex) );
         g.drawString(pars.InputSt,xt+errDX,yt);
       }
     }
     // ResultSt takes whatever the result field shows, so a failed parse hands back the "Error"
     // text.
     if (bOk.equals(Ob))
     {
       ResultSt = new String(rezTF.getText());
       dispose();
     }
   }
   if (bCancel.equals(Ob))
   {
       ResultSt = "";
       dispose();
   }
   if (varNames.equals(Ob))
   {
     // The name is trimmed before insertion, so padding in the list entry never reaches the
     // expression.
     String selItem = varNames.getSelectedItem();
     if (selItem.length()>0)
     {
       selItem = selItem.trim();
       addStr(selItem);
     }
     
   }
   // Inserts the value's text, such as "2.0", directly into the expression.
   if (varValues.equals(Ob))
   {
     String selItem = varValues.getSelectedItem();
     if (selItem.length()>0)
     {
       selItem = selItem.trim();
       addStr(selItem);
     }
   }
   
  }

  /**
   * With the defaults, W is 671-30 = 641 and Y1 is 30. The outer panel is H-20 = 300 high. The
   * lighter top band is yLine-2*dy high, which is 108-20 = 88. yLine is 72+26+10 = 108.
   */
  public void paint(Graphics g)
  {
    int X1 = dx;
    int Y1 = 3*dy;
    int W = getBounds().width - 2*dx;
    int H =getBounds().height-4*dy;

    // yLine is recomputed from inTF's bounds on every paint, so moving the input field moves the
    // separator with it.
    int yLine = inTF.getBounds().y+inTF.getBounds().height+10;
    
     g.setColor(All.GlbBlue);
     g.fillRoundRect(X1, Y1,W,H-20,dOval,dOval);
        g.setColor(All.GlbTBlue);
 	 g.fillRoundRect(X1, Y1,W,yLine-2*dy,dOval,dOval);
     g.setColor(All.GlbBlue);
     g.fillRect(X1, yLine,W,3*dy);
    int xLine=dx;
    int dd=3;
    // dashed white separator line under the input field
    g.setColor(Color.white);
    // Each dash is 3 pixels long with a 3-pixel gap and two rows thick. The loop stops before
    // W+dx-dd so the last dash stays inside the panel.
    for(;xLine<W+dx-dd;xLine+=2*dd)
      {
        g.drawLine(xLine,yLine,xLine+dd-1,yLine);
        g.drawLine(xLine,yLine-1,xLine+dd-1,yLine-1);
      }
  }

  public void processEvent(AWTEvent evt)
  {
    switch ( evt.getID() )
    {
    // Closing the window is a cancel: no result is taken.
    case WindowEvent.WINDOW_CLOSING:
      ResultSt = "";
      dispose();
      break;
    default:
      break;
    }
    // Normal dispatch still runs after the close handling, so other window events are processed as
    // usual.
    super.processEvent(evt);
  }
}
