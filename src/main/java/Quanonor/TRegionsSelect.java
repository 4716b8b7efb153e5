/*
 * Runs a picture test in which the user selects regions of a background image and scores the
 * selection. Each region in Clicks carries a three-digit answer string, where "000" means
 * unselected. BeforeExecution moves the loaded answers into Address, clears the live answers and
 * picks one of three modes. After that, mouse handlers and on-screen radio or check controls fill
 * the answers in. DrawRegionsSelectFon repaints from the answers, and BackReset copies control
 * states back into them while BackAllow is set. TestAnswer compares the answers with Address or
 * evaluates them through an answer formula, and getState and restoreState turn them into a
 * delimited string and back.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Adds to TWaitClick the mode and control-placement state for region selection, which the drawing,
 * mouse and scoring methods below all share.
 */
public class TRegionsSelect extends TWaitClick{
//Класс тестового задания Regions_Select Class  15
   int OlddragClick;
   /**
    * Set when RS_PlaceControls has shown the controls and cleared by TestAnswer; BackReset does
    * nothing while it is false, so control states cannot overwrite answers before placement or
    * after scoring.
    */
   boolean BackAllow;
  /**
   * Side length in pixels of each radio or check control; RS_PlaceControls puts the control this
   * far left of the region's anchor point, centred vertically on it.
   */
  public int btSize=14;
  
  public int RadioRegim;
  /*Режим выбора областей:
   0 - множественный выбор с порядком
   1 - выбор одного варианта, радиокнопки
   2 - множественный выбор, чекбоксы */
  
    public TRegionsSelect( unTestApplet _comp,int _QuestionType ,  String _QuestionSt ) {
        super( _comp, _QuestionType,   _QuestionSt );  
        // Starts with an empty region list, no hover and controls not yet placed, so BackReset
        // stays inactive.
        nClick=1;
     Clicks =new Vector();     
     YW =new TYellowWindow( app, 300, 20 , 300, 400);    
     YellowPR=false;
     CursorOnScreen=false;
    WaitResult=0;
     OlddragClick=0;
     BackAllow=false;
  
   
    }

    public void Assign(unBaseQuestion Question) {
    super.Assign(Question);
    }
 /* если выдает true - нормальное выполнение*/
  public   boolean ReadFromDisk(unTest Test) {
    boolean Result= super.ReadFromDisk(Test);
    return Result;
  }
    
  public void Execute() {    }
  public void BeforeExecution(){
     super.BeforeExecution();
     TOneClick C=null;
     // With no answer formula, each region whose answer is "NO" is swapped, as copies, with the
     // last later region that is not "NO", so all "NO" regions end up after the others; for
     // example NO, A, NO, B becomes B, A, NO, NO. With a formula the stored order is kept.
     if( AnswerFormula==null || AnswerFormula.length()==0){
       for(int iClick=0;iClick<Clicks.size();iClick++){
          C=( TOneClick)Clicks.elementAt(iClick);
          if(!C.AnswerStringn.equals("NO"))continue;
           for(int iOther=Clicks.size()-1;iOther>iClick;iOther--){
              C=( TOneClick)Clicks.elementAt(iOther);
               if(C.AnswerStringn.equals("NO"))continue;
                 TOneClick C_iClick=new TOneClick();
				 C_iClick.Assign( (TOneClick)Clicks.elementAt(iClick));  
                 TOneClick C_iOther=new TOneClick();
				 C_iOther.Assign((TOneClick)Clicks.elementAt(iOther));  
                 Clicks.removeElementAt(iOther); 
                 Clicks.insertElementAt(C_iClick, iOther);
                 Clicks.removeElementAt(iClick); 
                 Clicks.insertElementAt(C_iOther, iClick);
                 break;                    
           
          }
      }
    }

    int noCount = 0;
    for (int iClick=0;iClick<Clicks.size();iClick++) {
      C=(TOneClick)Clicks.elementAt(iClick);
      // The loaded answer moves into Address, which getTestType and TestAnswer later read as the
      // expected answer, and the live answer is reset to unselected.
      C.Address = new String(C.AnswerStringn);
      if (C.AnswerStringn.equals("NO"))noCount++;
      C.AnswerStringn = new String("000");
    }
    // With the cursor shown, exactly one region not marked "NO" gives radio buttons (1), otherwise
    // check boxes (2); without the cursor the mode stays 0, ordered selection by clicking. The
    // else binds to the inner if.
    RadioRegim = 0;
    if (CursorOnScreen) // RadioRegim is defined only if there is cursor 
      if (noCount == Clicks.size() - 1) RadioRegim = 1;
      else RadioRegim = 2;
  }
   
/**
 * Shows one radio button or check box beside each region, for no more regions than app.Radio
 * holds, shifted down by DY0.
 */
public void	RS_PlaceControls(int DY0)   {
  if(!CursorOnScreen)  return;

  TOneClick C=null;
  int i,XX,YY,xb,yb;
  Color clr;
  XX=0; YY=0;

  for( i=0;i<Clicks.size() &&  i<app.Radio.length;i++){
     C=(TOneClick)Clicks.elementAt(i);
     // The anchor is the left edge at the vertical middle of the box; for a polygon it is the
     // vertex with the smallest x, with 2000 as the starting bound and the first of equal-x
     // vertices winning.
     XX=C.X1;  YY=C.Y1+C.H/2;

    if(C.Direction==3 && C.Points!=null && C.Points.length>0){
      XX=2000;  YY=0;
      for (int iPoint=0;iPoint<C.Points.length;iPoint++)
        if (C.Points[iPoint].x<XX) { XX=C.Points[iPoint].x;YY=C.Points[iPoint].y;}
    }
    xb = XX-btSize;  	yb = YY-btSize/2+DY0;
    clr = FonColor;
   
    // When the control's corner lies inside the background image, its background colour is sampled
    // from the pixel just left of it so it matches the picture there; otherwise FonColor is used.
    if( app.FonBitmap!=null &&  xb< app.FonBitmap.getWidth(null)&&  yb-DY0< app.FonBitmap.getHeight(null))
      clr = All.getPixelColor(app.FonBitmap, xb-1, yb-app.DY0);
    if (RadioRegim== 1){ //Radio
      app.Radio[i].setVisible( true);
      // The control starts checked exactly when the region already holds an answer other than
      // "000".
      app.Radio[i].setState( !C.AnswerStringn.equals("000"));
      app.Radio[i].setBounds(xb, yb, btSize, btSize);
      app.Radio[i].setBackground(clr); app.Radio[i].setForeground(QuestionFontColor);
      }
    else { //Check
      app.Check[i].setVisible( true);
      app.Check[i].setState( !C.AnswerStringn.equals("000"));
      app.Check[i].setBounds(xb, yb, btSize, btSize);
      app.Check[i].setBackground(clr);   app.Check[i].setForeground(QuestionFontColor);  
    }
  }
  // From here on BackReset may rebuild answers from the controls.
  BackAllow =true;
}

/**
 * In radio mode only the button for curClick is checked and gets "001" while all others get "000";
 * in check mode that box is toggled and the other regions' answers are cleared. The repaint then
 * calls BackReset, which once controls are placed rebuilds every answer from the control states;
 * passing -1 keeps the repaint from calling back into this method.
 */
public void	RS_SetControls(int curClick)  {
   /* curClick  Выбор варианта в режиме выбора точек
    Если выбор вариантов присутствует, то
          RadioRegim = 1, выбор одного варианта -радиокнопки
       иначе RadioRegim = 2, выбор множества вариатов - чекбоксы
  */
  if (RadioRegim==0)return;
  if(curClick<0) return;  

  TOneClick C=null;
  for(int i=0;i<Clicks.size() &&  i<app.Radio.length;i++){
    C=(TOneClick)Clicks.elementAt(i);
  boolean State = i==curClick;
  if (RadioRegim== 1){ //Radio
    app.Radio[i].setState(State);
    if(State)
      C.AnswerStringn = "001";
    else
      C.AnswerStringn = "000";
    }
  else { //Check
    if (State) app.Check[i].setState(!app.Check[i].getState());
    if(!State)C.AnswerStringn ="000";
  }
 }
 DrawRegionsSelectFon(-1);
}

  /**
   * A checked control gives its region the one-based index padded to three digits, so index 0
   * gives "001" and index 11 gives "012"; an unchecked one gives "000". In these modes the answer
   * therefore records position, not click order.
   */
  public void	 BackReset()   {
    if(RadioRegim==0) return;
    if(!BackAllow) return;
    TOneClick C=null;
    for(int i=0;i<Clicks.size() &&  i<app.Radio.length;i++){
      C=(TOneClick)Clicks.elementAt(i);
      if (RadioRegim== 1){ //Radio
        if(app.Radio[i].getState()){
           String S="0";
          S=S.concat(String.valueOf(i+1));
           C.AnswerStringn = new String(S);
		 while(C.AnswerStringn.length()<3) 
			 C.AnswerStringn = "0".concat(C.AnswerStringn);
      }
      else{
         C.AnswerStringn="000";
      }	
    } 
    else {   //Check
        if (app.Check[i].getState () ){
          String S="0";
          S=S.concat(String.valueOf(i+1));
          C.AnswerStringn = new String(S);
		 while(C.AnswerStringn.length()<3)
			C.AnswerStringn = "0".concat(C.AnswerStringn);
        }   
      else C.AnswerStringn="000";
     } 
    }
  }  


/**
 * Address holds the expected answers once BeforeExecution has run, so the first region whose
 * expected answer was empty decides the type. For example, picTypes 21 and 21 with non-empty
 * Addresses give -1, and 21 and 5 give 0.
 */
public int   getTestType() {
   /* picType первой области без адреса;
      -1, если все области типа 21, иначе 0 */
        boolean LightPR=true;
        TOneClick Click;
        for(int iClick=0; iClick<Clicks.size(); iClick++){
          Click=(TOneClick)Clicks.elementAt(iClick);
          if (Click.Address.length() == 0)
            return Click.picType;
          if (Click.picType != 21) LightPR = false;

        }
        if (LightPR) return -1;
         return 0;
        }
 
public    boolean TestAnswer() {
        // Controls stop feeding answers once scoring starts, so BackReset leaves the scored
        // answers as they are.
        BackAllow =false;
    int nClicks=Clicks.size();
    boolean Result=true;
    if(nClicks<1) return Result;
    int TestType=getTestType(); 
    TOneClick Click=null;
    int ClicksNumber=0,iClick=0,loc_nClicks=0;
    String Vars="";
    while(iClick<Clicks.size()){
      Click=(TOneClick)Clicks.elementAt(iClick);
      // With a formula, each region adds "1 " if selected or "0 " otherwise, in list order, for
      // example "1 0 1 " for three regions, and AnswerFormulaRez alone decides the result.
      if (AnswerFormula.length()> 0)
          if(Click.AnswerStringn.equalsIgnoreCase("000"))
            Vars =Vars.concat("0 ");
          else
            Vars=Vars.concat("1 ");
      else{
        // Without a formula, an unselected "NO" region is skipped and a selected one fails the
        // test at once. Every other region counts toward loc_nClicks, and ClicksNumber counts
        // those of them that are selected.
        if (Click.Address.length()>0 && Click.Address.equalsIgnoreCase("NO") &&
 			  Click.AnswerStringn.equalsIgnoreCase("000"))  
							  {iClick++;continue;} 
      
      if (!Click.Address.equalsIgnoreCase("NO") ) loc_nClicks++;
      else if(Click.AnswerStringn.compareTo("000")>0) return false;				  
      if(Click.AnswerStringn.compareTo("000")>0 && !Click.Address.equalsIgnoreCase("NO")) 
								  ClicksNumber++;
       // Type 2 demands order: the region at list index 2 must hold "003", and the first mismatch
       // ends the scan with false.
       if (TestType == 2) {
            String St =Integer.toString( iClick + 1);   // Ind == Ord
            while( St.length()<3) St='0'+St;
            if (!St.equals( ((TOneClick)Clicks.elementAt(iClick)).AnswerStringn)) 
								  {Result = false;break;}
                       
       }
     }
      iClick++;
    }
    if (AnswerFormula.length() > 0)return AnswerFormulaRez(Vars);
    if (currentClick > loc_nClicks) return false;
         // Выбрано больше объектов, чем нужно
    switch(TestType){
       // Type 0 needs every non-"NO" region selected, and type 2 keeps the order check's result.
       // Any other type, including -1, passes with at least one selected.
       case 0:
        Result = ClicksNumber == loc_nClicks;
        break;
       case 2:
        break;
       default:
        Result = ClicksNumber > 0;
       }
      return Result;    
    }
 
    /**
     * In control modes it first applies curClick and syncs the answers from the controls. It then
     * draws the background and either the selected regions or a hover highlight, and finally
     * copies the memory bitmap to the screen.
     */
    public void	DrawRegionsSelectFon( int curClick ) {
    /*"Отрисовывает рисунок без курсора мыши        */
    if(RadioRegim>0) {
      if(curClick>=0)  RS_SetControls(curClick);
      BackReset(); 
    }  

      int TestType=getTestType();
      if( QuestionType==All.RegionsSelect){
         if( app.FonBitmap!=null)
            app.getGlbGraphics().drawImage( app.FonBitmap, 0, All.glbDY, null);

        if(Clicks.size()==0)return;

        // Types 0 to 2 draw each selected region's own picture from app.Bitmapsn at the same
        // index; the loop stops at the shorter of that array and the region list.
        if( TestType>=0 && TestType<3){ //множества видимых точек
          nClick=Clicks.size();
          TOneClick Click=null;
           for(int iAnswer=0; iAnswer<= app.Bitmapsn.length -1 && iAnswer <nClick; iAnswer++){
             Click=(TOneClick)Clicks.elementAt(iAnswer);
             if(Click.AnswerStringn.compareTo("000")> 0){
               if (app.Bitmapsn[iAnswer]!=null )
                 app.getGlbGraphics().drawImage(app.Bitmapsn[iAnswer], Click.xPic, Click.yPic + All.glbDY, null);
               // Only in click-order mode with a background image is an outline drawn, thickened
               // by repeating it at offsets from -FontSize/2 to FontSize/2. With FontSize 4 that
               // is five ovals for an ellipse, or nine directions times five shifts for a polygon
               // or rectangle.
               if (RadioRegim<=0 && app.FonBitmap != null){
                 Graphics g=app.getGlbGraphics();
                 if (FontSize > 10) g.setColor(new Color(0, 255, 0));
                                else g.setColor(FontColor);
                  if (Click.Direction == 3) {
                    Polygon nPolygon=new Polygon();
                    for (int dirX=-1;dirX<=1;dirX++)
                      for (int dirY=-1;dirY<=1;dirY++)
                        for (int l=-FontSize/2;l<=FontSize/2;l++){
                          nPolygon.reset(); // each shifted copy on its own
                          for (int iPoint=0;iPoint<Click.Points.length;iPoint++) nPolygon.addPoint(Click.Points[iPoint].x + l*dirX, Click.Points[iPoint].y + l*dirY);
                          g.drawPolygon(nPolygon);
                        }
                  }
                  else if (Click.Direction == 4) {
        // иначе Direction==4 - Ellipse
                    for (int l=-FontSize/2;l<=FontSize/2;l++) g.drawOval(Click.X1 - l, Click.Y1 - l, Click.W + 2*l, Click.H + 2*l);
                  }
                  else { // Rectangle
                    for (int dirX=-1;dirX<=1;dirX++)
                      for (int dirY=-1;dirY<=1;dirY++)
                        for (int l=-FontSize/2;l<=FontSize/2;l++)
                         g.drawRect(Click.X1+l*dirX, Click.Y1+l*dirY, Click.W, Click.H);
                  }
                }
              }
            }
        }
       else 
        if (dragClick >= 0 && dragClick < Clicks.size()) {
          // Other types highlight only the hovered region, filled in XOR mode against the memory
          // bitmap's pixel at the region's corner, or against white when there is no memory
          // bitmap.
          TOneClick Click=(TOneClick)Clicks.elementAt(dragClick);
          Graphics g=app.getGlbGraphics();
          if (unTestApplet.TestApplet.GlbMemBitmap != null) g.setXORMode(
           All.getPixelColor(unTestApplet.TestApplet.GlbMemBitmap, Click.X1, Click.Y1 - app.DY0));
          else g.setXORMode(Color.white);
          g.setColor(All.GlbBlue);
          // Corner rounding is half the smaller side, capped at 10; for W 30 and H 50 it is 15,
          // then 10.
          int radius = (Click.H / 2 >Click.W / 2 )? Click.W / 2: Click.H / 2;
          if (radius > 10) radius = 10;
          g.fillRoundRect(Click.X1, Click.Y1, Click.W, Click.H,radius, radius);
          // Returns to paint mode so later drawing is not XORed.
          g.setPaintMode();
        }
        // The overlays and buttons draw into the same global graphics before the memory bitmap,
        // when present, is copied to the screen at DY0.
        if(YellowPR)YW.YellowWindow(app.getGlbGraphics(),app.SoundBut);
        app.drawHelp(app.getGlbGraphics(),this,0);
        if ( unTestApplet.TestApplet.GlbMemBitmap!=null) {
          All.DrawAllButtons( app,app.getGlbGraphics(), gotoButtons,app.curButton, 0);
          app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap,0, app.DY0, null);
        }
     }
  }

  /**
   * Y arrives in window coordinates and is shifted by app.DY0 for every hit test, and regions are
   * tested in list order.
   */
  public void    FormMouseDown(MouseEvent me,int X,int Y ) {
    nClick=Clicks.size();
    // MaxSelected ends as the largest answer string, and the three-digit padding makes string
    // order match numeric order. currentClick counts how often the running maximum rises in list
    // order, so answers 001, 000, 002 give 2 while 002, 001 give 1.
    String MaxSelected=new String("000");
    /*Выделение максимально возможного числа кликабельных точек
   вывод максимального числа выбранных в допустимых
    RadioRegim = 0, выбор множества вариатов с порядком  
    RadioRegim = 1 выбор одного варианта, радиокнопка
    RadioRegim = 2, выбор множества вариатов с хечбоксами 
  */
    currentClick = 0;
    TOneClick Click=null;
    for(int i=0;i<nClick;i++){
      Click=(TOneClick)Clicks.elementAt(i);
      if(Click.AnswerStringn.compareTo(MaxSelected)>0){
        MaxSelected=new String(Click.AnswerStringn);
        currentClick++;
        }
      }
    boolean Selected=false;
    boolean CrossPR=false;
    int x0,dx,y0,dy,rMax,rMin;

    for(int i=0;i<nClick;i++){
      Click=(TOneClick)Clicks.elementAt(i);
      if (Click.Direction == 3)
          CrossPR=InPolygon(X,Y-app.DY0,Click.Points);
      else if (Click.Direction == 4) {
        // Compares rMax squared with dx squared plus (dy*rMax/rMin) squared, which stretches the
        // vertical distance to the horizontal radius, in integer arithmetic from left to right;
        // rMin > 0 avoids division by zero. Example: W 20, H 10, point 3 right of and 4 below the
        // centre: 100 > 9 + 64, a hit.
        x0 = Click.X1 + Click.W/2; dx = X - x0;
        y0 = Click.Y1 + Click.H/2; dy = Y-app.DY0 - y0;
        rMax = Click.W / 2; rMin = Click.H /2;
        CrossPR = rMin>0 && rMax*rMax>dx*dx+dy*rMax/rMin*dy*rMax/rMin;
        }
      else
        CrossPR=All.InRectangle(X,Y-app.DY0,Click.X1,Click.Y1,Click.W,Click.H);
      if (CrossPR)
      {
          
      	// A hit region whose Address is neither empty nor "NO" passes it to app.gotoWEBAddress,
      	// and the returned flag is not used.
      	if (Click.Address.length() > 0 && !Click.Address.equalsIgnoreCase("NO")) {
          app.GlbAddress = new String(Click.Address);
          if (app.gotoWEBAddress(app.GlbAddress, false)) {
          }
        }
      Selected=true;
      // The right button leaves an unselected region alone. A left click gives it the number after
      // MaxSelected padded to three digits, so "002" becomes "003". A parse failure is swallowed
      // and leaves the answer unchanged, and returning means only the first unselected region hit
      // is handled.
      if(Click.AnswerStringn.compareTo("000") <=0){
        if((me.getModifiers()&MouseEvent.BUTTON3_MASK) >0)return;
         try{
           Click.AnswerStringn = new String(Integer.toString(Integer.parseInt(MaxSelected)+1));
        if (Click.AnswerStringn.length()==1)
			Click.AnswerStringn = "00".concat(Click.AnswerStringn);
        else if (Click.AnswerStringn.length()==2)
			Click.AnswerStringn ='0'+Click.AnswerStringn ;
				// currentClick grows only when it already counted a selection.
				if (currentClick>0) currentClick++;
        MaxSelected=new String(Click.AnswerStringn);
        }catch (Exception e){}
        DrawRegionsSelectFon(i);
				return;
      }
      else {
         // Control modes pass a selected region to RS_SetControls. In click-order mode the right
         // button clears only this region without renumbering the others, and a left click falls
         // through to any later overlapping region.
         if(RadioRegim>0) {
          RS_SetControls( i);return;    
                          }
        else if((me.getModifiers()&MouseEvent.BUTTON3_MASK) >0){
          if(RadioRegim==0)Click.AnswerStringn = new String ("000");
          DrawRegionsSelectFon(-1);
          if (currentClick>0) currentClick--;
          return;
          }
     } 
    }
  }
  if (RadioRegim>0)return;

// правый щелчок вне выбранных областей сбрасывает весь выбор
  if ((me.getModifiers()&MouseEvent.BUTTON3_MASK) >0 && RadioRegim==0){
      // The right button only gets here when it hit no region, since every right-button hit
      // returns above, and it then clears all answers and the count.
      currentClick=0;
      for(int i=0;i<nClick;i++){
      Click=(TOneClick)Clicks.elementAt(i);
      Click.AnswerStringn = "000";
    }
    DrawRegionsSelectFon(-1);
  }
}
/**
 * The passed graphics is not used; DrawRegionsSelectFon draws through the applet's global
 * graphics.
 */
public void DrawAll(Graphics offscreenGraphics){
  DrawRegionsSelectFon(-1);
} 
 
public void    SaveCurrentQuestion(){

  BackReset();  //  переводит ответ в номера выбранных областей
  TOneClick  Click=null;
  int loc_nClicks=0;
  int iClick=0;
  // NoAnswer is set when no region holds an answer above "000".
  while(iClick<Clicks.size()){
    Click=(TOneClick)Clicks.elementAt(iClick);
    if(Click.AnswerStringn.compareTo("000") >0 ){
      loc_nClicks++;
    }
    iClick++;
  }
  NoAnswer = loc_nClicks==0;  
  }
  /**
   * Only regions of picType 21 are tested, by bounding rectangle, the first match wins and -1
   * means none. A repaint happens only when the hovered index changes.
   */
  public void onMouseMove(MouseEvent me)   {
    int X = me.getX();
    int Y = me.getY();
        dragClick=-1;
        nClick=Clicks.size();
        TOneClick Click=null;
        for( int iAnswer=0; iAnswer<=Clicks.size()-1; iAnswer++){
            Click=(TOneClick)Clicks.elementAt(iAnswer);
            if (Click.picType == 21)
          if(All.InRectangle(X,Y-app.DY0,Click.X1,Click.Y1,Click.W,Click.H))
                  {dragClick=iAnswer;break;}
        }
    
        if (OlddragClick != dragClick) DrawRegionsSelectFon(-1);
    OlddragClick=dragClick;
  }
//Дополнительные методы, обеспечивающие реализацию основных методов тестирования

public static boolean InPolygon(int X,int Y,Point[] Points){
  // Counts edge crossings along the vertical line through X (CrossV, y values) and the horizontal
  // line through Y (CrossZ, x values). A point lying on an edge returns true at once, while fewer
  // than three points or no crossings on either line return false.
  if (Points==null) return false;
	int nPoints=Points.length;
	if (nPoints<3) return false;
	Vector CrossV=new Vector();
	Vector CrossZ=new Vector();
	boolean notFound = true;
	// badV and badZ sum the truncated absolute slopes of the edges measured against each line,
	// plus 1000 for an edge lying on the line. The line with the smaller sum is used, and ties go
	// to the horizontal one.
	int curPoint1=0, curPoint2=0,badV = 0,badZ = 0;
	for (int iPoint=0;iPoint<nPoints;iPoint++) {
		int X1,X2,Y1,Y2; 
		// Edge iPoint runs from the previous vertex, wrapping to the last one for vertex 0. Its
		// endpoints are swapped so that X1 <= X2, while curPoint1 and curPoint2 keep their vertex
		// indexes.
		if( iPoint==0) { X1 = Points[nPoints - 1].x;Y1 = Points[nPoints - 1].y;curPoint1 = nPoints -1;}
		else {
			X1 = Points[iPoint - 1].x;Y1 = Points[iPoint - 1].y;curPoint1 = iPoint - 1;
		}
		X2 = Points[iPoint].x;Y2 = Points[iPoint].y;curPoint2 = iPoint;
		if ( X1>X2) { int temp=X1;X1=X2;X2=temp;temp=Y1;Y1=Y2;Y2=temp;temp=curPoint1;curPoint1=curPoint2;curPoint2=temp;}
		// Only edges whose x range contains X can cross the vertical line; one that lies on it
		// adds 1000, and any other has X1 < X2, so the slope division is defined.
		if(X1<=X && X2>=X ){
			if (X1 == X && X2 == X) { badV +=1000;
				int Y11=Y1,Y22=Y2;
				if (Y11 > Y22) {int temp=Y11;Y11=Y22;Y22=temp;}
				if (Y >= Y11 && Y <= Y22) return true;
			}
			else badV += Math.abs((Y2 - Y1) / (X2 - X1));
            int cy=LinePointY(X1,Y1,X2,Y2,X);
						if(cy==Y) return true;      //  совпадающие точки
            notFound=true;
            // A crossing at a y already recorded is added again when it lies strictly inside the
            // edge, or at a vertex whose two neighbours are on the same side of X. So a vertex
            // that only touches the line counts twice and keeps parity, and a vertex the boundary
            // passes through counts once.
            for(int iObj=0;iObj<CrossV.size();iObj++){
                if(cy==((Point)CrossV.elementAt(iObj)).y ){
                notFound=false;break;}
            }
	
						if (!notFound)
			if (X1 != X && X2 != X) notFound = true;
			else {   //  и так, точки совпали хотя бы одна из концевых
				int curPoint=0;
				if (X == X1)curPoint =curPoint1; else curPoint =curPoint2;
				int XX1,XX2;
				if (curPoint == 0) XX1 = Points[nPoints - 1].x;else XX1 = Points[curPoint - 1].x;
				if (curPoint == nPoints - 1) XX2 = Points[0].x;else XX2 = Points[curPoint + 1].x;
				if  ((XX1 - X) * (XX2 - X) > 0) notFound=true;//здесь раздваивающий случай
			}
            if( notFound)CrossV.addElement(new Point(X, cy));

       	}
			// The same procedure, with endpoints ordered by y, builds CrossZ from the horizontal
			// line through Y.
			if ( Y1>Y2) { int temp=X1;X1=X2;X2=temp;temp=Y1;Y1=Y2;Y2=temp;temp=curPoint1;curPoint1=curPoint2;curPoint2=temp;}
			if( Y1<=Y &&Y2>=Y ){
           	if (Y1 == Y && Y2 == Y) { badZ +=1000;
				int X11=X1,X22=X2;
				if (X11 > X22) {int temp=X11;X11=X22;X22=temp;}
				if (X >= X11 && X <= X22) return true;
			}
			else badZ += Math.abs((X2 - X1) / (Y2 - Y1));
 			int cx=LinePointX(X1,Y1,X2,Y2,Y);
					if(cx==X) return true;      //  совпадающие точки
                    notFound=true;
                    for(int iObj=0;iObj<CrossZ.size();iObj++){
              	   	if(cx==((Point)CrossZ.elementAt(iObj)).x ){
                   		notFound=false;break;
	                  }
                    }							      
					// Here notFound is forced true for a crossing inside the edge even without a
					// match, which gives the same result as the vertical case.
					if (Y1 != Y && Y2 != Y) notFound = true;
					else {
								int curPoint=0;
								if (Y == Y1) curPoint =curPoint1; else curPoint =curPoint2;
								int YY1,YY2;
								if (curPoint == 0) YY1 = Points[nPoints - 1].y;
								else YY1 = Points[curPoint - 1].y;
								if (curPoint == nPoints - 1) YY2 = Points[0].y;
								else YY2 = Points[curPoint + 1].y;
								if ((YY1 - Y) * (YY2 - Y) > 0) notFound = true;
					}
                    if(notFound)CrossZ.addElement(new Point(cx, Y));
                }
 	}

	int nLenV=CrossV.size();
	if (nLenV==0) return false;
     int nLenZ=CrossZ.size();
	if (nLenZ==0) return false;
	int CrossY[];
	// The chosen crossings are sorted ascending and those at or before the point are counted, an
	// odd count meaning inside. Example: square (0,0), (10,0), (10,10), (0,10) and point (5,5)
	// give both sums 0, so the horizontal list {0, 10} is used; one crossing precedes X 5, so the
	// result is true.
	if (badV < badZ) {
			CrossY=new int[nLenV];
            for(int iPoint=0;iPoint<nLenV;iPoint++)
                    CrossY[iPoint]=((Point)CrossV.elementAt(iPoint)).y;
			for(int i=0;i<=nLenV-2;i++){
                for(int j=i+1;j<=nLenV-1;j++){
                    if(CrossY[i]>CrossY[j]){
                    int temp=CrossY[i];
                    CrossY[i]=CrossY[j];
                    CrossY[j]=temp;
                    }
                }
            }
    	  int nCrossV=0;
		for(int iPoint=0;iPoint<nLenV && Y>=CrossY[iPoint] ;iPoint++)nCrossV++;
			return nCrossV%2==1;
     
	}
	CrossY=new int[nLenZ];
    for(int iPoint=0;iPoint<nLenZ;iPoint++)
                CrossY[iPoint]=((Point)CrossZ.elementAt(iPoint)).x;
    for(int i=0;i<=nLenZ-2;i++){
            for(int j=i+1;j<=nLenZ-1;j++){
               if(CrossY[i]>CrossY[j]){
                   int  temp=CrossY[i];
                  CrossY[i]=CrossY[j];
                  CrossY[j]=temp;
                  }
            }
     }
    int nCrossZ=0;
	for(int iPoint=0;iPoint<nLenZ && X>=CrossY[iPoint] ;iPoint++)nCrossZ++;
		return nCrossZ%2==1;

}
/**
 * Uses integer division, so (0,0), (10,5) at XT 4 gives 2. A vertical segment gives the midpoint
 * y, and negative results are clamped to 0.
 */
public static int LinePointY(int X1,int Y1,int X2,int Y2,int XT){
	if (X1==X2) return (Y2+Y1)/2;
	int YT=Y2-Y1;
	YT=Y1+((XT-X1)*YT)/(X2-X1);
	if(YT<0)YT=0;
	return YT;
	}

/**
 * Mirror of LinePointY solving for x at YT; a horizontal segment gives the midpoint x.
 */
public static int LinePointX(int X1,int Y1,int X2,int Y2,int YT) {
	if (Y1==Y2) return (X2+X1)/2;
	int XT=X2-X1;
	XT=X1+((YT-Y1)*XT)/(Y2-Y1);
	if(XT<0)XT=0;
	return XT;
}
  
  
  /**
   * Writes the region count, then each answer, each followed by All.qDel; with delimiter D and
   * three regions this gives "3D001D000D002D".
   */
  public String getState() {
    int nClicks=Clicks.size();
    String S=""+nClicks+All.qDel;
    TOneClick Click=null;
    for(int iClick=0;iClick<Clicks.size();iClick++) {
      Click=(TOneClick)Clicks.elementAt(iClick);
      S =S+ Click.AnswerStringn+All.qDel;
    }
    return S;
  }
  /**
   * BeforeExecution runs first, so answers are cleared even when S is null or blank, which then
   * returns false. The leading count token is skipped unchecked, answers are assigned in list
   * order, missing ones become "000" and surplus tokens are ignored.
   */
  public boolean restoreState(String S) {
    boolean Result=false;
    BeforeExecution();
    if (S==null) return Result;
    if (S.trim().length()==0) return Result;
    StringTokenizer tk=new StringTokenizer(S, ""+All.qDel, false);
    Result=true;
    if (!tk.hasMoreTokens()) return Result;
    tk.nextToken();
    TOneClick Click=null;
    for (int iClick=0;iClick<Clicks.size();iClick++) {
      Click=(TOneClick)Clicks.elementAt(iClick);
      if (!tk.hasMoreTokens()) Click.AnswerStringn ="000";
      else Click.AnswerStringn =new String (tk.nextToken());
    }
    return Result;
  }

  /**
   * Returns 2 when region N, counted from 1, holds an answer above "000", else 0; N outside 1 to
   * size gives 0.
   */
  public int getPass(int N) {
    int Rez=0;
    TOneClick Click=null;
    for (int iClick=0;iClick<Clicks.size();iClick++) {
      Click=(TOneClick)Clicks.elementAt(iClick);
      if (iClick==N-1 && Click.AnswerStringn.compareTo("000")>0 ) {Rez=2;break;}}
    return Rez;
  }
  
}
