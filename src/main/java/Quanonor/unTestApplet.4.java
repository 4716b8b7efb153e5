package Quanonor;

import java.applet.AudioClip;

public class unTestApplet extends java.applet.Applet implements java.lang.Runnable, java.awt.event.AdjustmentListener {

  public static unTestApplet TestApplet=null;

  String FullStudName="";

  unTest Test;
  HelpClass fmHelp;

  String TestFileName;

  int Error=0;
  int DY0;


  java.awt.TextArea QuestionNameEdit;
  java.awt.TextArea QuestionTextMemo;

  java.awt.Checkbox Radio[];
  java.awt.Checkbox Check[];

  java.awt.CheckboxGroup Group;
  java.awt.TextArea  Text[];

  java.awt.Image FonBitmap;
  boolean BigFonBitmap=false;

  boolean TestDone=false;

  int ResultPanelY;
  String ResultCaption;
  boolean ResultPR=true;

  java.util.Vector  SoundBut=new java.util.Vector();
  java.util.Vector  SoundButHelp=new java.util.Vector();
  TSoundBut         MainSound=null;

  unResultPanel     ResultPanel=null;

  String   GlbAddress=null;
  java.util.Vector ScenaryState=null;

  String       ResultMessage=new String("");

  int        curButton=-1;

  java.awt.Label   LoginLabel[]=null;

  TNavigator UpNavigator=null;
  TNavigator DownNavigator=null;

  boolean NavigatorMouseDown=false;

  boolean RequestFocusPR=false;

  public int PanelIndex=0;
  public boolean WaitResult=true;

  public void processMouseEvent(java.awt.event.MouseEvent me) {
    // Once the test is finished and no scenario states are left, clicks are dropped entirely.
    if ((TestDone) && (ScenaryState.size()==0)) {
      return;
    }
    int X=me.getX(); int Y=me.getY();
    if ((me.getID()==java.awt.event.MouseEvent.MOUSE_PRESSED)) {
      FormMouseDown(me,X,Y);
    }
    else
      if ((me.getID()==java.awt.event.MouseEvent.MOUSE_RELEASED)) {
        FormMouseUp(me,X,Y);
      }
      else
        super.processMouseEvent(me);
  }

  /**
   * Question types 6, 15 and 17 receive every move and drag. Types 8 and 14 receive drags only,
   * and 12, 13 and 20 receive drags and stop there. Types 18 and 19 swallow all motion.
   */
  public void processMouseMotionEvent(java.awt.event.MouseEvent me) {
    if (NavigatorMouseDown) {
      return;
    }
    int X=me.getX(); int Y=me.getY();
    java.awt.Graphics g=getGraphics();
    unBaseQuestion Q=getCurrentQuestion();
    if (Q==null) {
      return;
    }
    if ((Q.QuestionType==6)||(Q.QuestionType==15)||(Q.QuestionType==17)) {
      Q.onMouseMove(me);
    }
    if (Q.QuestionType==18) {
      return;
    }
    if (Q.QuestionType==19) {
      return;
    }
    if (me.getID()==java.awt.event.MouseEvent.MOUSE_DRAGGED) {
      if ((Q.QuestionType==8)||(Q.QuestionType==14)) {
        Q.onMouseMove(me);
      }

      if (Q.QuestionType==13) {
        Q.onMouseMove(me);
        return;
      }
      if (Q.QuestionType==12) {
        Q.onMouseMove(me);
        return;
      }
      if (Q.QuestionType==20) {
        Q.onMouseMove(me);
        return;
      }
    }
    else {
      super.processMouseEvent(me);
    }
  }

  public void processKeyEvent(java.awt.event.KeyEvent ke) {
    if (ke.getID()==java.awt.event.KeyEvent.KEY_TYPED) {
      java.awt.Graphics g=getGraphics();
      unBaseQuestion Q=getCurrentQuestion();
      if (Q==null) {
        return;
      }
      if ((Q.QuestionType==5)||(Q.QuestionType==6))
        Q.onKeyDown(ke);
    }
    else
      if (ke.getID()==java.awt.event.KeyEvent.KEY_PRESSED) {
        java.awt.Graphics Canvas=getGraphics();
        unBaseQuestion Q=getCurrentQuestion();
        if (Q==null) {
          return;
        }
        int Key=ke.getKeyCode();
        // Ctrl+F12 draws the question's Metka just above the question area.
        if ((Key==java.awt.event.KeyEvent.VK_F12)&&
            ((ke.getModifiers()&java.awt.event.KeyEvent.CTRL_MASK)>0)) {
          Canvas.drawString(Q.Metka,0,TestApplet.getDY0()+10);
          return;
        }
        if (Key==java.awt.event.KeyEvent.VK_F1) {
          fmHelp.InitHelp(this,Q.QuestionType);
          fmHelp.show();
          return;
        }
        if (Key==java.awt.event.KeyEvent.VK_F2) {
          if (Q.curHelp>0) {
            Q.curHelp--;
            DrawAll(getGraphics());
          }
          return;
        }
        // F3 may step one past the last help entry, since curHelp is 1-based. MaxHelp keeps the
        // highest entry reached.
        if (Key==java.awt.event.KeyEvent.VK_F3) {
          if ((Q.HelpArray!=null)&&(Q.curHelp<Q.HelpArray.length)) {
            Q.curHelp++;
            DrawAll(getGraphics());
          }
          if (Q.MaxHelp<Q.curHelp) Q.MaxHelp=Q.curHelp;
          return;
        }
        switch (Q.QuestionType) {
          case 5:
          case 6:
          case 7: Q.onKeyPress(ke); break;
          case 20: Q.onKeyPress(ke);
        }
      }
    else
      if (ke.getKeyCode()==java.awt.event.KeyEvent.VK_TAB) {
        TestApplet.requestFocus();
      }
      else
        super.processKeyEvent(ke);
  }

  public void AssignAllControls() {
    int iCheckbox;
    int iText;
    add(QuestionNameEdit);
    java.awt.Font QNFont=new java.awt.Font(All.SansS,0,12);
    QuestionNameEdit.setFont(QNFont);
    QuestionNameEdit.setBackground(java.awt.Color.white);
    QuestionNameEdit.setForeground(java.awt.Color.black);
    QuestionNameEdit.setSize(QuestionNameEdit.getSize().width,21);
    add(QuestionTextMemo);
    Group=new java.awt.CheckboxGroup();
    // Creates 20 radio buttons in one group, 20 independent checkboxes and 20 read-only text
    // areas. The Radio, Check and Text arrays must already hold at least 20 slots each.
    for (iCheckbox=0;iCheckbox <= 19;iCheckbox++ ) {
      add(Radio[iCheckbox]=new java.awt.Checkbox("Check".concat(String.valueOf(String.valueOf(iCheckbox))),Group,false));
    }
    for (iCheckbox=0;iCheckbox <= 19;iCheckbox++ ) {
      add(Check[iCheckbox]=new java.awt.Checkbox("Check".concat(String.valueOf(String.valueOf(iCheckbox))),null,false));
    }
    for (iText=0;iText <= 19;iText++ ) {
      add(Text[iText]=new java.awt.TextArea("",1,65,3));
      Text[iText].setEditable(false);
      Text[iText].addMouseListener(new  java.awt.event.MouseAdapter() {
      });

    }
  }

  public void DrawAll(java.awt.Graphics g) {
    java.awt.Graphics Canvas=getGlbGraphics();
    DY0=getDY0();
    if (TestApplet.Test==null) {
      return;
    }
    unBaseQuestion Q=getCurrentQuestion();
    if (Q==null) {
      return;
    }
    java.awt.Rectangle QuestionNameEditBounds=QuestionNameEdit.getBounds();
    int YB=QuestionNameEditBounds.y;
    if (QuestionNameEdit.getText().trim().length()>0)
      YB+=QuestionNameEditBounds.height;
    int XB=QuestionNameEditBounds.x;
    // A missing background image, or one smaller than MaxDX by MaxDY, is first covered with the
    // question's background colour so no old content shows through.
    if ((FonBitmap==null)||(FonBitmap.getHeight(null) < TestApplet.Test.MaxDY)||
        (FonBitmap.getWidth(null) < TestApplet.Test.MaxDX)) {
      Canvas.setColor(Q.FonColor);
      Canvas.fillRect(0,0,getBounds().width,TestApplet.Test.MaxDY);
    }
    // Question types that draw the yellow window, help and goto buttons here, rather than inside
    // the question itself.
    boolean RadioQuestionPR=(Q.QuestionType==1)||(Q.QuestionType==2)||(Q.QuestionType==9)||
                          (Q.QuestionType==10)||(Q.QuestionType==3)||(Q.QuestionType==4)||
                          (Q.QuestionType==16)||(Q.QuestionType==11)||(Q.QuestionType==7)||(Q.QuestionType==20);
    if (RadioQuestionPR) {
      if (!BigFonBitmap) {
        Canvas.setColor(Q.FonColor);
      }
      if (FonBitmap==null) {
        Canvas.fillRect(0,0,getBounds().width,TestApplet.Test.MaxDY);
      }
      else {
        if (!BigFonBitmap) {
          Canvas.fillRect(0,0,getBounds().width,TestApplet.Test.MaxDY);
        }
      }
    }
    if (FonBitmap!=null) {
      if (RadioQuestionPR) {
        if (Q.HelpArray!=null && Q.HelpArray.length > 0 && !BigFonBitmap) {
          Canvas.setColor(Q.FonColor);
          Canvas.fillRect(0,0,getBounds().width,TestApplet.Test.MaxDY);
        }
        if (BigFonBitmap) {
          Canvas.drawImage(FonBitmap,0,0,null);
        }
        else {
          // A small background image is drawn from the question name edit's position, moved below
          // the name if there is one, and shifted up by DY0 into off-screen coordinates.
          Canvas.drawImage(FonBitmap,XB,YB-DY0,null);
        }
      }
      else {
        if (Q.QuestionType!=8&&Q.QuestionType!=14&&Q.QuestionType!=17&&Canvas!=null){
          Canvas.drawImage(FonBitmap,0,0,null);
        }
      }
    }
    Q.DrawAll(g);
    if (RadioQuestionPR) {
      All.glbDY=0;
      if (Q.YellowPR) {
        // The yellow window is drawn into the off-screen image, which starts at DY0, so its Y is
        // shifted temporarily and then restored.
        int Old_YW=Q.YW.YW_Y;
        Q.YW.YW_Y+=-getDY0();
        Q.YW.YellowWindow(getGlbGraphics(),SoundBut);
        Q.YW.YW_Y=Old_YW;
      }

      if (drawHelp(getGlbGraphics(),Q,getDY0())) {}
      All.DrawAllButtons(TestApplet,getGlbGraphics(),Q.gotoButtons,curButton,0);
    }
    if ((TestApplet.GlbMemBitmap!=null)) {
      // The off-screen image is copied into the visible area just below the top panel.
      g.drawImage(TestApplet.GlbMemBitmap,0,DY0,null);
    }
    drawTopPanel();
  }

  public void paint(java.awt.Graphics g) {
    int TextLeft; java.awt.Rectangle R; String S;
    int WidthLine; java.awt.Dimension AWindowSize; int Left;
    if (Error>0) {
      g.setColor(java.awt.Color.red);
      g.setFont(new java.awt.Font(All.Helvetica,1,18));
      if (Error==2)
        g.drawString("Файл не найден: ".concat(String.valueOf(String.valueOf(TestFileName))),20,100);
      else
        g.drawString("Ошибка при считывании теста: ".concat(String.valueOf(String.valueOf(TestFileName))),20,100);
      return;
    }

    if (RequestFocusPR) {
      RequestFocusPR=false;
      requestFocus();
    }

    // Until the test is done the question is drawn. After that the screen shows a waiting message
    // while WaitResult is set, then the result screen.
    if (!TestDone) {
      if (g!=null) {
        DrawAll(g);
      }
    }
    else
      if ((WaitResult)) {
        setBackground(java.awt.Color.white);
        R=getBounds();
        g.clearRect(R.x,R.y,R.width,R.height);
        g.setColor(All.TitleColor);
        g.setFont(new java.awt.Font(All.SansS,0,18));
        S=new String("Ждите! Идет вычисление результатов тестирования.");
        TextLeft=(R.width-g.getFontMetrics().charsWidth(S.toCharArray(),0,S.length()))/2;
        g.drawString(S,TextLeft,20);
      }
      else {
        setBackground(java.awt.Color.white);
        R=getBounds();
        g.clearRect(R.x,R.y,R.width,R.height);
        g.setColor(All.TitleColor);
        g.setFont(new java.awt.Font(All.SansS,0,18));
        if (All.AnketaPR)
          S="Анкетирование завершено.";
        else
          S="Выполнение завершено.";
        TextLeft=(R.width-g.getFontMetrics().charsWidth(S.toCharArray(),0,S.length()))/2;
        g.drawString(S,TextLeft,20);
        // A questionnaire shows only the completion line and no score.
        if (All.AnketaPR)
          return;
        g.setFont(new java.awt.Font(All.SansS,0,24));
        TextLeft=(R.width-g.getFontMetrics().charsWidth(ResultCaption.toCharArray(),0,ResultCaption.length()))/2;
        if ((ResultPR))
          g.setColor(java.awt.Color.green);
        else
          g.setColor(java.awt.Color.red);
        g.drawString(ResultCaption,TextLeft,50);
        g.setColor(All.TitleColor);

        // ResultMessage takes precedence over the student's name. If both are empty, this line is
        // skipped.
        if (ResultMessage.length()==0)
          S=FullStudName;
        else
          S=ResultMessage;
        if (S.length()>0){
          g.setFont(new java.awt.Font(All.SansS,0,14));
          TextLeft=(R.width-g.getFontMetrics().charsWidth(S.toCharArray(),0,S.length()))/2;
          g.drawString(S,TextLeft,80);
        }
        AWindowSize=getSize();
        int W=AWindowSize.width;
        int H=AWindowSize.height;

        int delta=4;
        // The result frame spans 75% of the width, centred. For example, W=800 gives WidthLine=600
        // and Left=100.
        WidthLine=(int)(0.75*W);
        Left=(W-WidthLine)/2;
        int dd=12;
        if (ResultPanel==null) {
          return;
        }
        int yLine=ResultPanelY+ResultPanel.getSize().height+15;
        g.setColor(All.GlbBlue);
        g.fillRoundRect(Left-dd,ResultPanelY-dd,WidthLine+2*dd,R.height-ResultPanelY,20,20);

        g.setColor(All.GlbTBlue);
        g.fillRoundRect(Left-dd,ResultPanelY-dd,WidthLine+2*dd,yLine-ResultPanelY,20,20);
        int xLine=Left-dd;

        g.fillRect(Left-dd,yLine-15,WidthLine+2*dd,15);
        int ddd=2*delta;
        xLine=Left-dd;
        g.setColor(java.awt.Color.white);
        // Draws a dashed divider 2 px thick, with 4 px dashes every 8 px, under the result panel.
        while (xLine<Left+WidthLine+2*dd-ddd){
          g.drawLine(xLine,yLine,xLine+delta,yLine);
          g.drawLine(xLine,yLine+1,xLine+delta,yLine+1);
          xLine=xLine+ddd;
        }
      }
  }

  public boolean butSound(TSoundBut But,int X,int Y){
    int butSize=15;
    // The hit area is a 15x15 square whose top-left corner is the button's X,Y. A hit returns true
    // even if the clip fails to load.
    if ((But!=null) && (X>=But.X)&&(X<But.X+butSize)&&(Y>=But.Y)&&(Y<But.Y+butSize)) {
      AudioClip auClip=All.LoadSound(TestApplet,String.valueOf(String.valueOf(Test.SoundSubDirectory))
         .concat(String.valueOf(String.valueOf(But.fName))));
      if (auClip!=null){
        auClip.play();
      }
    return true;
    }
    return false;
  }

  /**
   * Resets both out-parameters to 1 before the lookup and adds one to each only when Test.IsLabel
   * finds the address, so a hit returns the label's position plus one and a miss returns 1. Each
   * array must hold at least one element.
   */
  public static boolean IsAddress(String Address,int arrCurRazdel[],int arrCurQuestion[]) {
    arrCurRazdel[0]=1;
    arrCurQuestion[0]=1;
    boolean Result=TestApplet.Test.IsLabel(Address,arrCurRazdel,arrCurQuestion);
    if (Result) {
      arrCurRazdel[0]++;
      arrCurQuestion[0]++;
    }
    return Result;
  }

  public boolean gotoWEBAddress(String Address, boolean OnlyMomentGoto) {
    GlbAddress=new String(Address);
    All.MomentGoToPR=false;
    // Only an address that starts with the All.MomentGoTo prefix and has something after it sets
    // MomentGoToPR. The prefix is then stripped before the address is resolved.
    if ((GlbAddress.length()>3)&&(GlbAddress.substring(0,3).equals(All.MomentGoTo))) {
      GlbAddress=GlbAddress.substring(3);
      All.MomentGoToPR=true;
    }
    else
      if (OnlyMomentGoto) {
        return true;
      }
    if (All.IsHrefAddress(GlbAddress)) {
      try {
        if (GlbAddress.length()>7 && GlbAddress.substring(0,7).equals("file://")) {
          GlbAddress=GlbAddress.substring(7);
          ComHelp(GlbAddress);
          return true;
        }
        java.net.URL url=new java.net.URL(GlbAddress);
        if (url!=null) {
          getAppletContext().showDocument(url,"_blank");
        }
        return true;
      }
      catch (Exception ex) {
        System.err.println(String.valueOf(String.valueOf(new StringBuffer("Неверная внешняя ссылка: ").append(GlbAddress).append(ex.toString()))));
        return false;
      }
    }
    // An address ending in .zip, matched case-insensitively, starts a new scenario. Anything else
    // is tried as a label inside the current test.
    if (GlbAddress.length()>3) {
      String St=new String(GlbAddress.substring(GlbAddress.length()-4));
      if (St.equalsIgnoreCase(".ZIP")) {
        ExecuteNewScenari(GlbAddress);
        return true;
      }
    }
    // Проверка на надпись
    int arrCurRazdel[]=new int[1];
    int arrCurQuestion[]=new int[1];
    if (IsAddress(GlbAddress,arrCurRazdel,arrCurQuestion)) {
      GotoQuestion(arrCurRazdel[0],arrCurQuestion[0]);
      return true;
    }
    return false;
  }

  /**
   * The checks run in order and the first to claim the click stops the rest: main sound,
   * navigators, yellow-window links, help links, goto buttons, then the question. Sound buttons in
   * the lists still play without stopping the chain.
   */
  public void FormMouseDown(java.awt.event.MouseEvent me,int X,int Y){
    if (LoginLabel!=null) {
      return;
    }
    java.awt.Graphics g=getGraphics();
    unBaseQuestion Q=getCurrentQuestion();
    if (Q==null) {
      return;
    }
    int butSize=15;
    if (MainSound!=null && butSound(MainSound,X,Y))
      return;
    if (SoundBut!=null){
      for (int iBut=0;iBut<SoundBut.size();iBut++) {
        TSoundBut sBut=(TSoundBut)SoundBut.elementAt(iBut);
        if (butSound(sBut,X,Y-DY0)){}
      }
    }
    if (SoundButHelp!=null){
      for (int iBut=0;iBut<SoundButHelp.size();iBut++) {
        TSoundBut sBut=(TSoundBut)SoundButHelp.elementAt(iBut);
        if (butSound(sBut,X,Y-DY0)){}
      }
    }
    // The flag is cleared before the navigators are asked. A navigator that takes the press can
    // set it, so the matching release and drag events are then swallowed.
    NavigatorMouseDown=false;
    if (UpNavigator!=null && UpNavigator.NavigatorMouseClick(X,Y,0,Q))
      return;
    // The lower navigator is laid out below the question area, so its Y offset is the top offset
    // plus the test's MaxDY.
    if (DownNavigator!=null && DownNavigator.NavigatorMouseClick(X,Y,getDY0()+TestApplet.Test.MaxDY,Q)) {
      return;
    }

    if (Q.YellowPR || Q.QuestionType==0) {
      GlbAddress=Q.YW.MainText.getWEBAddress(X,Y-DY0);
      if (GlbAddress.length()>0 && gotoWEBAddress(GlbAddress,false)) {
        return;
      }
    }

    // curHelp counts from 1, and 0 means no help is shown, so the visible help entry is
    // HelpArray[curHelp-1].
    if ((Q.HelpArray!=null)&&(Q.curHelp>0)&&(Q.curHelp<=Q.HelpArray.length)) {
      GlbAddress=Q.HelpArray[Q.curHelp-1].MainText.getWEBAddress(X,Y-DY0);
      if (GlbAddress.length()>0&&gotoWEBAddress(GlbAddress,false)) {
        return;
      }
    }

    if (Q.gotoButtons!=null) {
      for (int iButton=Q.gotoButtons.size()-1;iButton>=0;iButton--) {
        TOneClick C=(TOneClick)Q.gotoButtons.elementAt(iButton);
        GlbAddress=C.AnswerStringn;
        // Mouse positions are in applet coordinates, while button rectangles are in question
        // coordinates, which is why DY0 is subtracted from Y. Buttons are scanned last to first,
        // so the one added last wins where rectangles overlap.
        if (GlbAddress.length()>0 && All.InRectangle(X,Y-DY0,C.X1,C.Y1,C.W,C.H)) {
          curButton=iButton;
          DrawAll(getGraphics());
          return;
        }
      }
    }
    Q.FormMouseDown(me,X,Y);
  }

  public void FormMouseUp(java.awt.event.MouseEvent me,int X,int Y) {
    if ((NavigatorMouseDown)) {
      NavigatorMouseDown=false;
      return;
    }
    java.awt.Graphics g=getGraphics();
    unBaseQuestion Q=getCurrentQuestion();
    if (Q==null) {
      return;
    }
    if (Q.gotoButtons!=null) {
      for (int iButton=Q.gotoButtons.size()-1;iButton>=0;iButton--) {
        TOneClick C=(TOneClick)Q.gotoButtons.elementAt(iButton);
        GlbAddress=C.AnswerStringn;
        // Releasing over a goto button clears the pressed highlight and follows its address. If
        // the address can't be followed, the release still falls through to the question's own
        // handler.
        if (GlbAddress.length()>0 && All.InRectangle(X,Y-DY0,C.X1,C.Y1,C.W,C.H)) {
          curButton=-1;
          DrawAll(getGraphics());
          if (gotoWEBAddress(GlbAddress,false)) {
            return;
          }
        }
      }
    }
    Q.FormMouseUp(me,X,Y);
    // YesGoto and NoGoto are acted on only when longer than three characters. They pass
    // OnlyMomentGoto=true, so only addresses starting with the All.MomentGoTo prefix are followed
    // and any other address is ignored.
    if (Q.YesGoto.length() > 3 && (Q.TestAnswer())) {
      gotoWEBAddress(Q.YesGoto,true);
    }
    if (Q.NoGoto.length() > 3 && (!Q.TestAnswer())) {
      gotoWEBAddress(Q.NoGoto,true);
    }
  }

  public void PlaceServisControls() {}

  /**
   * Returns the vertical offset of the question area: 40 for PanelIndex 1, 50 for 2, 75 otherwise.
   * An UpNavigator overrides this with its image height, or with the first menu item's height (Y2
   * - Y1 + 1, so Y1=0 and Y2=39 gives 40).
   */
  public int getDY0(){
    int DY;
    switch (PanelIndex) {
      case 1: DY=40; break;
      case 2: DY=50; break;
      default: DY=75;
    }
    if (UpNavigator==null) {
      return DY;
    }
    if (UpNavigator.NavImage!=null) {
      DY=UpNavigator.NavImage.getHeight(null);
    }
    else {
      // This branch reads Menu[0], so a navigator without an image needs at least one menu entry.
      DY=UpNavigator.MenuArray.Menu[0].Item.Y2 - 
        UpNavigator.MenuArray.Menu[0].Item.Y1 + 1;
    }
    return DY;
  }
}
