package Quanonor;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Top control strip of the test screen: builds labels, buttons and section panels positioned from
 * the test's MaxDX width, and dispatches their clicks to the shared TestApplet instance.
 */
public class unTestApplet extends Applet implements Runnable,AdjustmentListener
                                 {


/**
 * Every listener and help method below dereferences this static, so it must be set before
 * taTop_Constructor runs or any button is clicked.
 */
public static unTestApplet TestApplet=null;
int DY0;
Label LTestName;
Label LRazdCount;
Label LRazdName;
Label LRazdQuest;
Label LTimer;
Label LDebug;
Button theEnd;
Button btCalculator;
Button btMultiplication;
Button btGrees;
Button notKnow;
Button notSure;
Button Sure;
Button HelpUp;
Button HelpDown;
Button HelpCom;
Label TestName;
Label RazdelName=null;
/**
 * Timer defaults; taTop_Constructor overwrites them per layout, and FonImage is sized from
 * TimerWidth and TimerHeight at the end.
 */
int TimerLeft=  8;
int TimerTop =52;
int TimerWidth=60;
int TimerHeight=17;
int RazdelLeft=115;
int RazdelWidth=449;
int X_RazdelEnd=0;
int paTop_MaxDX=800;
int MetkiLeft=5;
int KnopkiMinus=74;
int KnopkaWidth=67;
int KnopkaHeight=22;
long MaxTime;
long TecTime;
unSectionPanel RazdLine=null;
unSectionPanel QuestLine=null;
Image FonImage;
Image LogoImage=null;
TNavigator UpNavigator=null;
TNavigator DownNavigator=null;
public int PanelIndex=0;
/**
 * When true, taTop_Constructor keeps the elapsed TecTime instead of resetting it to zero.
 */
boolean restorePR=false;

/**
 * Builds the strip once: controls are created only while both navigators are null; otherwise the
 * existing navigators are re-laid-out instead.
 */
public void taTop_Constructor () {
  // TestTime is multiplied by 60, so MaxTime is in seconds when TestTime is in minutes, e.g. 20
  // becomes 1200.
  MaxTime =  TestApplet.Test.TestTime*60;
  if (!restorePR)
      TecTime = 0;
  if (  (UpNavigator==null)&&(DownNavigator==null)  ) {
    paTop_MaxDX = TestApplet.Test.MaxDX;
    Font font=new Font(All.Helvetica,Font.BOLD, 12);
    switch (PanelIndex) {
    default:
        // The section column grows or shrinks one for one with the width beyond 800; with MaxDX
        // 1024, RazdelWidth is 673 and X_RazdelEnd is 788.
        RazdelWidth  = paTop_MaxDX-800+449;
        RazdelLeft   = 115;
        X_RazdelEnd  = RazdelLeft+RazdelWidth;
        TimerLeft    = X_RazdelEnd+30;
        TimerTop     = 52;
        TimerHeight  = 17;
        LTestName    = new Label("название:");
        LRazdCount   = new Label("разделы:"); 
        LRazdName    = new Label("название раздела:"); 
        LRazdQuest   = new Label("вопросы раздела:");
        LTimer       = new Label("таймер:");
        LDebug       = new Label("");
        theEnd       = new Button("закончить");
        btCalculator = new Button("2x2");
        btMultiplication = new Button("Д");
        btGrees      = new Button("αβ");
        notKnow      = new Button("не знаю");
        notSure      = new Button("не уверен");
        // In questionnaire mode the confirm button reads differently, and the not-know and
        // not-sure buttons below are never added to the container.
        if(!All.AnketaPR){
		    Sure         = new Button("уверен");
        }else{
			Sure 		 = new Button("Далее");
		}
        HelpUp		 = new Button("?>");
        HelpUp.setFont(font);
        HelpDown	 = new Button("<?");
        HelpDown.setFont(font);
        HelpCom		 = new Button("П");
        HelpCom.setFont(font);
        
        TestName     = new Label("Тест");
        LTestName.setLocation     (MetkiLeft  ,2);
        LTestName.setSize         (113        ,13);
        LTestName.setBackground   (All.GlbBlue);
        LTestName.setForeground   (All.TitleColor);
        LTestName.setAlignment    (Label.RIGHT);
        add                       (LTestName);
        TestName.setFont          (new Font(All.SansS,Font.BOLD, 14));
        TestName.setLocation      (RazdelLeft ,-3);
        TestName.setSize          (RazdelWidth,17);
        TestName.setForeground    (All.TitleColor);
        TestName.setBackground    (All.GlbBlue);
        add                       (TestName);
        LRazdCount.setLocation    (MetkiLeft  ,20);
        LRazdCount.setSize        (113        ,13);
        LRazdCount.setBackground  (All.GlbBlue);
        LRazdCount.setForeground  (All.TitleColor);
        LRazdCount.setAlignment   (Label.RIGHT);
        add                       (LRazdCount);
        LRazdName.setLocation     (MetkiLeft  ,38);
        LRazdName.setSize         (113        ,13);
        LRazdName.setBackground   (All.GlbBlue);
        LRazdName.setForeground   (All.TitleColor);
        LRazdName.setAlignment    (Label.RIGHT);
        add                       (LRazdName);
        RazdelName   = new Label("Раздел");
        RazdelName.setFont        (new Font(All.Helvetica,Font.BOLD, 14));
        RazdelName.setLocation    (RazdelLeft ,33);
        RazdelName.setSize        (RazdelWidth,17);
        RazdelName.setForeground  (All.TitleColor);
        RazdelName.setBackground  (All.GlbBlue);
        add                       (RazdelName);
        LRazdQuest.setLocation    (MetkiLeft  ,56);
        LRazdQuest.setSize        (113        ,13);
        LRazdQuest.setBackground  (All.GlbBlue);
        LRazdQuest.setForeground  (All.TitleColor);
        LRazdQuest.setAlignment   (Label.RIGHT);
        add                       (LRazdQuest);

        // The timer label starts 7 pixels left of the section column's end, and the timer area
        // begins one pixel past the label's right edge.
        LTimer.setLocation        (X_RazdelEnd+11-18 ,TimerTop);
        LTimer.setSize            (48         ,13);
        LTimer.setBackground      (All.GlbTBlue);
        LTimer.setForeground      (All.TitleColor);
        add                       (LTimer);
        TimerLeft=LTimer.getBounds().x+LTimer.getBounds().width+1;

        theEnd.setLocation        (X_RazdelEnd+35+6 ,2);
        theEnd.setSize            (81         ,22);
        theEnd.setBackground      (All.GlbBlue);
        theEnd.setForeground      (All.TitleColor);
        theEnd.addActionListener  (Common_ActionListener);
        theEnd.addFocusListener      (Control_FocusListener);
        theEnd.setFont            (font);
        add                       (theEnd);

        btCalculator.setLocation  (X_RazdelEnd+6+7+0     ,2);
        btCalculator.setSize      (28         ,22);
        btCalculator.setBackground(All.GlbBlue);
        btCalculator.setForeground(All.TitleColor);
        btCalculator.addActionListener(Common_ActionListener);
        btCalculator.addFocusListener(Control_FocusListener);
        btCalculator.setFont       (new Font(All.Helvetica,Font.BOLD, 14));
        add                        (btCalculator);



        // Multiplication and Greek buttons share the x just right of theEnd, on different rows;
        // the multiplication button starts hidden.
        btMultiplication.setLocation (theEnd.getBounds().x+theEnd.getBounds().width+1,TimerTop);
        btMultiplication.setSize     (22         ,19);
        btMultiplication.setBackground  (All.GlbBlue);
        btMultiplication.setForeground  (All.TitleColor);
        btMultiplication.addActionListener(Common_ActionListener);
        btMultiplication.addFocusListener(Control_FocusListener);
        btMultiplication.setFont        (new Font(All.Helvetica,Font.BOLD, 14));
        add                             (btMultiplication);
        btMultiplication.setVisible(false);


        btGrees.setLocation (theEnd.getBounds().x+theEnd.getBounds().width+1,2);
        btGrees.setSize     (22         ,22);
        btGrees.setBackground  (All.GlbBlue);
        btGrees.setForeground  (All.TitleColor);
        btGrees.addActionListener(Common_ActionListener);
        btGrees.addFocusListener(Control_FocusListener);
        btGrees.setFont        (new Font(All.Helvetica,Font.BOLD, 14));
        add                             (btGrees);




        // LDebug sits 5 pixels under theEnd, and the help buttons are placed around it on the
        // notSure row.
        LDebug.setLocation        (theEnd.getLocation().x,theEnd.getLocation().y+theEnd.getSize().height+5);
        LDebug.setSize            (79      ,16);
        LDebug.setText           ("");
        LDebug.setBackground      (All.GlbTBlue);
        LDebug.setForeground      (All.TitleColor);
        LDebug.setAlignment       (Label.CENTER);
        add                       (LDebug);
        notKnow.setLocation       (paTop_MaxDX-KnopkiMinus,2);
        notKnow.setSize           (KnopkaWidth,KnopkaHeight);
        notKnow.setBackground     (All.NoColor);
        notKnow.setForeground     (All.TitleColor);
        notKnow.addActionListener (Common_ActionListener);
        notKnow.addFocusListener     (Control_FocusListener);
        if(!All.AnketaPR){
			add                   (notKnow);
		}
		notSure.setLocation       (paTop_MaxDX-KnopkiMinus,26);
        notSure.setSize           (KnopkaWidth,KnopkaHeight);
        notSure.setBackground     (All.YesNo);
        notSure.setForeground     (All.TitleColor);
        notSure.addActionListener (Common_ActionListener);
        notSure.addFocusListener     (Control_FocusListener);
        if(!All.AnketaPR){
			add                   (notSure);
		}
		Sure.setLocation          (paTop_MaxDX-KnopkiMinus,50);
        Sure.setSize              (KnopkaWidth,KnopkaHeight);
        Sure.addActionListener    (Common_ActionListener);
        Sure.addFocusListener        (Control_FocusListener);
        Sure.setBackground        (All.YesColor);
        Sure.setForeground        (All.TitleColor);
        add                       (Sure);
        int W=22;
        // HelpUp and HelpCom receive the same location and size, so in this layout they overlap.
        HelpUp.setLocation		(LDebug.getLocation().x+LDebug.getSize().width+5  ,notSure.getLocation().y);
        HelpUp.setSize			(W         ,W);
        HelpUp.addActionListener(Common_ActionListener);
        HelpUp.addFocusListener	(Control_FocusListener);
        HelpUp.setBackground	(All.GlbTTBlue);
        HelpUp.setForeground	(Color.white);
        add						(HelpUp);
        HelpDown.setLocation		(LDebug.getLocation().x-W-5  ,notSure.getLocation().y);
        HelpDown.setSize			(W         ,W);
        HelpDown.addActionListener(Common_ActionListener);
        HelpDown.addFocusListener	(Control_FocusListener);
        HelpDown.setBackground	(All.GlbTTBlue);
        HelpDown.setForeground	(Color.white);
        add						(HelpDown);
        HelpCom.setLocation		(LDebug.getLocation().x+LDebug.getSize().width+5  ,notSure.getLocation().y);
        HelpCom.setSize			(W         ,W);
        HelpCom.addActionListener(Common_ActionListener);
        HelpCom.addFocusListener	(Control_FocusListener);
        HelpCom.setBackground	(All.GlbTTBlue);
        HelpCom.setForeground	(Color.white);
        add						(HelpCom);

        // Two section strips sharing the section column: RazdLine at y 16 and QuestLine at y 52.
        RazdLine = new unSectionPanel(1,1,this);
        RazdLine.setSize          (RazdelWidth,17);
        RazdLine.setLocation      (RazdelLeft,16);
        add(RazdLine);
        QuestLine = new unSectionPanel(1,0,this);
        QuestLine.setSize         (RazdelWidth,17);
        QuestLine.setLocation     (RazdelLeft,52);
        add                       (QuestLine);
        break;
    case 1 :
    case 2 : {
        // d2 is the button row's top, w2 the gap between buttons, d1 the timer top in layout 2,
        // and k the button height.
        int d2=17;int w2=1;int d1=3;
        int k=22;
        // Layout 2 reserves room for a logo on both sides of the title and moves the button row
        // down under it.
        int LogoLen=0;if(PanelIndex==2)LogoLen=TimerWidth+k;
        if (PanelIndex==2){d2=k+3;}
        RazdelLeft      = 0;
        RazdelWidth     = paTop_MaxDX;
        X_RazdelEnd     = RazdelLeft+RazdelWidth;

        if(All.AnketaPR){
			theEnd          = new Button("Завершить анкетирование");
        }else{
			theEnd          = new Button("Завершить тестирование");
		}
        btCalculator    = new Button("2x2");
        btMultiplication= new Button("Д");
        btGrees         = new Button("αβ");
        if (PanelIndex==1) {
        	Sure = new Button("Следующий вопрос");
		}else{
			Sure = new Button("Ответить");
		}
        HelpUp		 = new Button("?>");
        HelpUp.setFont(font);
        HelpDown	 = new Button("<?");
        HelpDown.setFont(font);
        HelpCom		 = new Button("П");
        HelpCom.setFont(font);

        TestName        = new Label("Тест");
        TestName.setFont        ( new Font(All.Helvetica,Font.BOLD, 14));
        TestName.setLocation    ( 10+LogoLen ,-3);
        // Title width is the full width minus a 10 pixel margin on each side and the logo space on
        // both ends.
        TestName.setSize        (paTop_MaxDX-20-2*LogoLen,12);
        TestName.setForeground  (All.TitleColor);
        TestName.setBackground  (All.GlbBlue);
        add                     (TestName);
        if (PanelIndex==1) {
            // Layout 1 leaves k pixels right of theEnd for the timer; layout 2 puts theEnd against
            // the right edge minus k and the timer above it.
            theEnd.setLocation(paTop_MaxDX -223-k ,d2);
        }else{
            theEnd.setLocation(paTop_MaxDX -k-160+1 ,d2);
        }
        theEnd.setSize            (160        ,k);
        theEnd.setBackground      (All.GlbBlue);
        theEnd.addActionListener  (Common_ActionListener);
        theEnd.addFocusListener      (Control_FocusListener);
        theEnd.setFont            (font);
        add                       (theEnd);
        if (PanelIndex==1) {
            TimerLeft=theEnd.getBounds().x+theEnd.getBounds().width+1;
            TimerTop = d2;
            TimerHeight = k-2;
        }else{
            TimerLeft=paTop_MaxDX-TimerWidth-k;
            TimerTop = d1;
            // With d2 at 25 and d1 at 3 this gives a timer 16 pixels tall in layout 2.
            TimerHeight = d2-d1-6;
        }

        boolean CalcFound=false;
        boolean GreesFound=false;
        boolean HelpFound=false;
        boolean HelpComFound=false;
        boolean MovePR=false;
        // Scans every question once so only the tools some question needs get a button; a missing
        // test leaves all flags false.
        if ((TestApplet!=null)&&(TestApplet.Test!=null))
          for (int iR=0; iR<TestApplet.Test.Razdels.length; iR++)
              for (int iQ=0; iQ<TestApplet.Test.Razdels[iR].Questions.length; iQ++) {
                  unBaseQuestion Q = TestApplet.Test.Razdels[iR].Questions[iQ];
                  if    ((Q.QuestionType==7)||(Q.QuestionType==20))  CalcFound = true;
                  if     (Q.QuestionType==5)                         GreesFound= true;
                  if      (Q.HelpArray!=null) 						HelpFound = true;
                  // HomeWorkFile must not be null for any question, since its length is read
                  // unconditionally.
                  if       (Q.HomeWorkFile.length()>0) 				HelpComFound= true;
                  if        (Q.Move!=null) 							MovePR= true;
              }
        int LeftX=0;
        LogoImage = All.LoadBMP_or_RAR(TestApplet,"$Logo.jpg");
        // The logo space at the left is used only when the logo image loads with a positive width.
        if(LogoImage!=null)if(LogoImage.getWidth(null)>0)LeftX=LogoLen;
        // From here buttons are packed left to right, each advancing LeftX or MultLeft by its
        // width plus w2, so their order sets the layout.
        if  (CalcFound) {
            btCalculator.setLocation(LeftX       ,d2);
            btCalculator.setSize(28        ,k);
            btCalculator.setBackground(All.GlbBlue);
            btCalculator.addActionListener(Common_ActionListener);
            btCalculator.addFocusListener(Control_FocusListener);
            btCalculator.setFont          (new Font(All.Helvetica,Font.BOLD, 14));
            add(btCalculator);
            LeftX=LeftX+btCalculator.getBounds().width+w2;
        }
        if  (GreesFound) {
            btGrees.setLocation(LeftX       ,d2);
            btGrees.setSize(k        ,k);
            btGrees.setBackground(All.GlbBlue);
            btGrees.addActionListener(Common_ActionListener);
            btGrees.addFocusListener(Control_FocusListener);
            btGrees.setFont(new Font(All.Helvetica,Font.BOLD, 14));
            add(btGrees);
            LeftX=LeftX+btGrees.getBounds().width+w2;
        }
        // Without calculator or Greek buttons, the confirm button is still shifted right by one
        // button width.
        if (!(CalcFound||GreesFound))LeftX+=k;
        Sure.setLocation          (LeftX,d2);
        if (PanelIndex==1) {
            // Narrow screens, below 645 pixels, get a shorter confirm button so the row still
            // fits.
            if ( TestApplet.Test.MaxDX < 645) Sure.setSize(140,k); else Sure.setSize(160,k);
        } else {
            Sure.setSize(120,k);
        }
        Sure.addActionListener    (Common_ActionListener);
        Sure.addFocusListener        (Control_FocusListener);
        Sure.setBackground        (All.GlbBlue);
        Sure.setFont              (font);
        add                       (Sure);

        int MultLeft=Sure.getBounds().x+Sure.getBounds().width+w2;
        if (PanelIndex==2) {
			notSure = new Button("Пропустить вопрос");
			notSure.setLocation(MultLeft,d2);
			notSure.setSize(120,k);
			notSure.addActionListener (Common_ActionListener);
			notSure.addFocusListener     (Control_FocusListener);
			notSure.setBackground     (All.GlbBlue);
			notSure.setFont           (font);
			add                       (notSure);
			MultLeft = MultLeft+notSure.getBounds().width+w2;
		}
        if (MovePR) {
			btMultiplication.setLocation(MultLeft,d2);
			btMultiplication.setSize(k         ,k);
			btMultiplication.setBackground(All.GlbBlue);
			btMultiplication.addActionListener(Common_ActionListener);
			btMultiplication.addFocusListener(Control_FocusListener);
			btMultiplication.setFont       (new Font(All.Helvetica,Font.BOLD, 14));
			add                            (btMultiplication);
			// The multiplication button is added hidden but still reserves its slot in the row.
			btMultiplication.setVisible(false);
			MultLeft = MultLeft+btMultiplication.getBounds().width+w2;
		}

        W=k;
        if (HelpFound) {
			HelpUp.setLocation       (MultLeft,d2);
			HelpUp.setSize			(W         ,W);
			HelpUp.addActionListener(Common_ActionListener);
			HelpUp.addFocusListener	(Control_FocusListener);
			HelpUp.setBackground	(All.GlbTTBlue);
			HelpUp.setForeground	(Color.white);
			add						(HelpUp);
			MultLeft = MultLeft+HelpUp.getBounds().width+w2;
			HelpDown.setLocation   (MultLeft,d2);
			HelpDown.setSize			(W         ,W);
			HelpDown.addActionListener(Common_ActionListener);
			HelpDown.setBackground	(All.GlbTTBlue);
			HelpDown.setForeground	(Color.white);
			add						(HelpDown);
			MultLeft = MultLeft+HelpDown.getBounds().width+w2;
		}
		if (HelpComFound) {
			HelpCom.setLocation        (MultLeft,d2);
			HelpCom.setSize			(W         ,W);
			HelpCom.addActionListener(Common_ActionListener);
			HelpCom.addFocusListener	(Control_FocusListener);
			HelpCom.setBackground	(All.GlbTTBlue);
			HelpCom.setForeground	(Color.white);
			add						(HelpCom);
			MultLeft = MultLeft+HelpCom.getBounds().width+w2;
		}

        RazdelName = new Label("");
        // The section name fills whatever gap is left between the last packed button and theEnd;
        // many buttons on a narrow screen can make it zero or negative.
        int Wid=theEnd.getLocation().x-MultLeft-1;
        RazdelName.setFont(new Font(All.SansS,Font.BOLD, 12));
        RazdelName.setSize        (Wid,14);
        RazdelName.setLocation    (MultLeft,d2+4);
        // Only the wide layout 2, above 700 pixels, enlarges the section font to fill the button
        // height.
        if (PanelIndex==2)if(paTop_MaxDX>700)
                 {RazdelName.setFont(new Font(All.SansS,Font.BOLD, k-4));
                  RazdelName.setSize        (Wid,k-1);
                  RazdelName.setLocation    (MultLeft,d2);
                  }
        RazdelName.setBackground  (All.GlbBlue);
        RazdelName.setAlignment(Label.CENTER);

        add                       (RazdelName);
        }



    }
    // Timer background buffer, sized after the switch because every layout may change TimerHeight.
    FonImage = createImage(TimerWidth,TimerHeight);
  } else {
    MakeCustomNavigator(DownNavigator);
    MakeCustomNavigator(UpNavigator);
  }
  // DY0 is recomputed on every call, including when only the navigators are re-laid-out.
  DY0=getDY0();
}


/**
 * Routes every strip button by source identity; each branch returns after acting, and most hand
 * focus back to TestApplet so keyboard input keeps working.
 */
ActionListener Common_ActionListener  = new ActionListener () {
       public void actionPerformed (ActionEvent ev)                     {
           if (  ev.getSource()==notKnow) {
                    if (!All.AnketaPR)TestApplet.NotKnow();
                    TestApplet.requestFocus();
                    return;
                } else
           if (  ev.getSource()==Sure     ) {
                    TestApplet.Ok();
                    TestApplet.requestFocus();
                    return;
                } else
           if (  ev.getSource()==notSure  ) {
                    // In layout 1 this button acts as not-know during a test and as confirm in
                    // questionnaire mode; in other layouts it means not sure.
                    if (PanelIndex==1) if (!All.AnketaPR)
                       TestApplet.NotKnow(); else TestApplet.Ok();
                    else TestApplet.notSure();
                    TestApplet.requestFocus();
                    return;
                } else
           if (  ev.getSource()==theEnd   ) {
                    TestApplet.EndTest();
                    TestApplet.requestFocus();
                    return;
                } else
           if (  ev.getSource()==btCalculator   ) {
                    TestApplet.Call2x2();
                    return;
                } else
           if (  ev.getSource()==btMultiplication   ) {
                    TestApplet.Call_Multiplication();
                    return;
                } else
           if (  ev.getSource()==btGrees   ) {
                    TestApplet.Call_Grees();
                    return;
                } else
           if (ev.getSource() == HelpUp) {
				   Help_Up(TestApplet.QuestionLine.Quest);
				   requestFocus();
                   return;
			} else
           if (ev.getSource() == HelpDown) {
				   Help_Down(TestApplet.QuestionLine.Quest);
                   requestFocus();
                   return;
			} else
           if (ev.getSource() == HelpCom) {
				   HomeWork_ShowPhrase();
                   requestFocus();
                   return;
			} 
       }     }  ;
/**
 * Shows one more help step for the question; curHelp never goes past the HelpArray length, and
 * MaxHelp records the furthest step ever reached.
 */
public void Help_Up(unBaseQuestion Q){
	   if(Q==null)return;
       if((Q.HelpArray!=null)&&
          (Q.curHelp<Q.HelpArray.length)){Q.curHelp++;DrawAll(getGraphics());}
	   // Runs even without HelpArray, so MaxHelp still catches up with curHelp.
	   if (Q.MaxHelp < Q.curHelp) Q.MaxHelp = Q.curHelp;
       if(TestApplet!=null) TestApplet.requestFocus();
}
/**
 * Steps back one help stage, stopping at zero; MaxHelp is left unchanged.
 */
public void Help_Down(unBaseQuestion Q){
	   if(Q==null)return;
       if(Q.curHelp>0){Q.curHelp--;DrawAll(getGraphics());}
       if(TestApplet!=null) TestApplet.requestFocus();
}
/**
 * Whenever a strip control loses focus, focus goes back to the applet so its key handling stays
 * active.
 */
FocusListener Control_FocusListener  = new FocusListener()                {
        public void focusGained (FocusEvent ev){               }
        public void focusLost   (FocusEvent ev){ TestApplet.requestFocus(); }
};

   }
