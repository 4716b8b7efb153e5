/*
 * Runs a test question in which the user must hit a sequence of screen regions (TOneClick entries
 * in Clicks) in order: a mouse click of a given button and count, a hover, a key press, or
 * finished text input. currentClick is the shared cursor into that sequence: BeforeExecution sets
 * it to 0, the mouse, key and focus handlers advance it through NextClick, and TestAnswer passes
 * once it equals the region count. ReadFromDisk must run before execution to fill Clicks and the
 * yellow window. DrawWaitClickFon rebuilds the off-screen picture from the region images already
 * passed and copies it to the applet.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TWaitClick extends  unBaseQuestion
{ int nClick=1;  //число кликов
  Vector Clicks=new Vector();
  byte WaitResult; //результат ожидания
  /**
   * Index of the region the user must hit next; values 0..Clicks.size(), where the upper value
   * means every region has been hit.
   */
  int currentClick;//номер текущей области клика
  /**
   * Misses since the last successful region; above All.MaxClicks with All.Debug>0 it makes the
   * "click here" hint appear.
   */
  int curPopitka;//число неудачных попыток щелкнуть
  int dragClick;
  boolean CursorOnScreen;
  /**
   * Starts with one default region so the question is usable before loading: a 200x100 box at
   * (10,20), picType 1 (a single left click), no picture and no polygon.
   */
  public TWaitClick(unTestApplet _comp, int _QuestionType, String _QuestionSt){
	  super(_comp, _QuestionType, _QuestionSt);
	  TOneClick C = new  TOneClick();
	  C.X1=10; C.Y1=20;
	  C.W=200; C.H=100;
	  C.xPic=C.X1; C.yPic=C.Y1;
	  C.PicFile=new String("");
	  C.pic=null;
	  C.picType=1;
	  C.Direction=1;
	  C.AnswerStringn= new String("");
	  C.Points=null;
	  Clicks.addElement(C); 
	  WaitResult=0;
	  dragClick=-1;
}


/**
 * Fynction Assign - присвоение вопроса.
 **/
    public void Assign(unBaseQuestion Question)
   { super.Assign(Question);
    // Assumes Question is a TWaitClick holding at least nClick regions; each region is copied into
    // a new TOneClick so the two questions do not share region objects.
    nClick =((TWaitClick)Question).nClick;
    dragClick=((TWaitClick)Question).dragClick;
    Clicks = new  Vector();
    for(int iClick= 0; iClick <nClick; iClick++) 
    {  TOneClick C = new  TOneClick();
      C.Assign((TOneClick)((TWaitClick)Question).Clicks.elementAt(iClick));
      Clicks.addElement(C);
    }
  }//  void TWaitClick.Assign(unBaseQuestion Question);




/**
 * Function ReadFromDisk - считывание вопроса.
 **/
public boolean ReadFromDisk(unTest Test)
{ byte[] byteBuf = new byte[1];
int[] intBuf = new int[1];
String[] strBuf = new String[1];

 boolean Result;
   Result=super.ReadFromDisk(Test); 
   if (!Result) return false;
  // Fields are read strictly in stream order, so any change here must match the writer; a failed
  // read returns false at once and leaves Clicks partly filled.
  Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; nClick = intBuf[0];  
  Clicks = new  Vector();
  for(int iClick= 0; iClick <nClick; iClick++) 
  { TOneClick C = new  TOneClick();
    Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; C.X1 = intBuf[0];  
    Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; C.Y1 = intBuf[0];  
    Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; C.W = intBuf[0];  
    Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; C.H = intBuf[0];  
    Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; C.xPic = intBuf[0];  
    Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; C.yPic = intBuf[0]; 
    Result=unInetFile.MyReadString(strBuf); if (!Result) return Result; C.PicFile = strBuf[0];
    Result=unInetFile.ReadByte(byteBuf); if (!Result) return Result; C.Direction = byteBuf[0]; 
    Result=unInetFile.ReadByte(byteBuf); if (!Result) return Result; C.picType = byteBuf[0]; 
    // Types 5 (text input) and 6 (wait for a key) carry an answer string; types 20 and above carry
    // a string too but take no further processing.
    if (C.picType == 5 || C.picType == 6)
    { Result=unInetFile.ReadWideString(strBuf); if (!Result) return Result; C.AnswerStringn =strBuf[0]; 

    if (C.picType == 6) 
    {  if (C.AnswerStringn.length()>=2)
             if (C.AnswerStringn.charAt(1)=='1')//если не ром. символ
               { byte[] bytes=new byte[1];
                 char ch= C.AnswerStringn.charAt(0);
                 String temp = new String("");
                 try{
					  bytes[0]=(byte)ch;
					  temp = temp.concat(new String(bytes,"windows-1251")); 
     	         } catch(Exception e) 
                 { temp = temp.concat(""+ch);  
             	 }
                 C.AnswerStringn = temp + C.AnswerStringn.substring(1);
                 }
        // A two-character key answer gets a space appended, making it three characters long.
        if (C.AnswerStringn.length()==2)  C.AnswerStringn = C.AnswerStringn.concat( ""+(char)32);//если не хватает 2го символа, то вместо него пробел.
    }    
        
    if (C.picType==5) 
    { C.inText = new TInputText(0, 0, 10, 20);
      C.inText.ReadFromDisk();
     } else  
       C.inText = null;
    } else     if (C.picType>=20) 
         //при типе >=20 читаем строку
       { Result=unInetFile.ReadWideString(strBuf); if (!Result) return Result; C.AnswerStringn =strBuf[0];
      }
    C.Points=null; 
      // Polygon vertices are read only for RegionsSelect questions whose Direction is 3 or -3; a
      // count of 0 leaves Points null.
      if (Math.abs(C.Direction)==3 && QuestionType==All.RegionsSelect)//многоугольник
      { int nPoints=0;
        Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; nPoints = intBuf[0];
        if (nPoints==0) C.Points=null; else
        {C.Points=new Point[nPoints];
        for (int iPoint=0; iPoint<=nPoints-1;iPoint++)
        { Result=unInetFile.MyReadInteger(intBuf); C.Points[iPoint]=new Point(); if (!Result) return Result; C.Points[iPoint].x = intBuf[0];
          Result=unInetFile.MyReadInteger(intBuf); if (!Result) return Result; C.Points[iPoint].y = intBuf[0];
        }
 //если две вершины имеют одну и туже координату, то сдвигаем ее, чтобы не было деления на ноль в функц. inpolygon
        for (int iPoint=1; iPoint<= nPoints-1; iPoint ++)
          if (C.Points[iPoint].x==C.Points[iPoint-1].x) 
            if (iPoint%2==0) C.Points[iPoint].x++; else C.Points[iPoint].x--;
        }
       }
      Clicks.addElement(C);
  }//for iClick  прочитали все клики
  //считываем окно
  
  YW = new TYellowWindow(app,300,20,300,400);
  YW.ReadFromDisk(Test);
  
  Result=unInetFile.ReadByte(byteBuf); if (!Result) return Result; YellowPR = byteBuf[0]>0;
  Result=unInetFile.ReadByte(byteBuf); if (!Result) return Result; CursorOnScreen = byteBuf[0]>0;
  return true;
  }//    boolean TWaitClick.ReadFromDisk(unTest Test)
    
    
 
/**
 * Function Execute - выполнение вопроса.
 **/
   public void Execute()
   {
    app.requestFocus();
}//void TWaitClick.Execute()






 //------------------------------------------------------------------
   public void BeforeExecution()
   {
	  super.BeforeExecution();
    WaitResult=0;
    currentClick=0;
    curPopitka=0;
    // Only RegionsSelect keeps the cursor flag read from disk; other types start with the key-wait
    // cursor hidden.
    if (QuestionType!=All.RegionsSelect) CursorOnScreen=false; 
}




public  boolean TestAnswer()
{ 
    int nClicks = Clicks.size();
  // Passes only when every region has been hit in order.
  return (currentClick == nClicks);
}




 public void DrawWaitClickFon()
 { String fName;
   // Draws only for WaitClick questions; other question types skip this method.
   if (QuestionType==All.WaitClick)
   {
if (app.FonBitmap!=null)	 app.getGlbGraphics().drawImage(app.FonBitmap, 0, All.glbDY, null);

   nClick = Clicks.size();
   int iBegin = currentClick;
    // Clamped so that after the last region the back-walk still starts at a valid index.
    if (iBegin>=nClick) iBegin=nClick-1;
   
   int iAnswer;
   // Walks back from the current region to the nearest one whose picture covers the whole screen
   // (or to 0), since nothing before it would stay visible. For example, with currentClick=3 and
   // region 1 flagged MaxSize, drawing starts at region 1.
   for (iAnswer=iBegin; iAnswer>=0 && iAnswer!=0; iAnswer--)
   	{
      TOneClick Click= (TOneClick) Clicks.elementAt(iAnswer);
      if (Click.MaxSize)    break;
    }
    // Draws the pictures of regions already passed, from the starting region up to but not
    // including currentClick, so each hit region leaves its picture behind.
    for (;iAnswer<=app.Bitmapsn.length-1 && iAnswer<nClick; iAnswer++)
   {TOneClick Click= (TOneClick) Clicks.elementAt(iAnswer);
    if (Click.picType==5);//ввод текста
    if (iAnswer>=currentClick)
     {
       break;
   	   	 }

    if (app.Bitmapsn[iAnswer]==null)
     { fName=Click.PicFile;
       if (fName.length()>0)  app.Bitmapsn[iAnswer] = All.LoadBMP_or_RAR(app,fName);
       // MaxSize is set only here, when a picture drawn at (0,0) is at least the test's MaxDX by
       // MaxDY; earlier draws cannot use the flag until the picture has been loaded once.
       if (app.Bitmapsn[iAnswer]!=null && Click.xPic==0 && Click.yPic==0)//картинка на весь экран
       if ( app.Bitmapsn[iAnswer].getWidth(null)>=app.Test.MaxDX  && app.Bitmapsn[iAnswer].getHeight(null)>=app.Test.MaxDY )
       		 Click.MaxSize=true; 
     }
    //drawing
    if (app.Bitmapsn[iAnswer]!=null)
      app.getGlbGraphics().drawImage(app.Bitmapsn[iAnswer],Click.xPic,Click.yPic+ All.glbDY,  null);
    
    // The image is dropped after drawing, so each redraw loads it again from its file.
    app.Bitmapsn[iAnswer]=null;
    System.gc(); 

    }//for(iAnswer
    //draw yellow window
    if (YellowPR)   YW.YellowWindow(app.getGlbGraphics(), app.SoundBut);
    //draw Help
    app.drawHelp(app.getGlbGraphics(),this,  0);
    //draw Buttons

if (unTestApplet.TestApplet.GlbMemBitmap !=null)
 All.DrawAllButtons(app,app.getGlbGraphics(), gotoButtons, app.curButton, 0);
//подсказка после неудачных попыток
    if (curPopitka>All.MaxClicks && All.Debug>0)
   	 {
    // The hint is drawn only while currentClick points at a real region, never after the last one.
    if (currentClick>=0 && currentClick<Clicks.size() )
     { 
      TOneClick Click=(TOneClick) Clicks.elementAt(currentClick);
      DrawClickHelp(app.getGlbGraphics(), Click,   unTestApplet.TestApplet.Test.MaxDX,  unTestApplet.TestApplet.Test.MaxDY);
    
      
    }//if
     }//    if (curPopitka>All.MaxClicks )
    
    
    if (unTestApplet.TestApplet.GlbMemBitmap !=null)
    app.getGraphics().drawImage(unTestApplet.TestApplet.GlbMemBitmap,0,app.DY0, null);
  }//if (QuestionType==All.WaitClick)
}//  void TWaitClick.DrawWaitClickFon(   )//рисуем фон



/**
 * Draws the debug hint over a region: a yellow and blue rounded frame, and a callout box of 90x40
 * with "Кликните / здесь" whose pointer starts at the region centre. signX and signY flip the
 * callout left or up when it would pass MaxDX or MaxDY; (1-sign)/2 is then 1 and moves the box
 * back by its own width or height.
 */
public static void DrawClickHelp(Graphics g, TOneClick C, int MaxDX, int MaxDY)
{    int  xP[] = new int[7];
     int yP[] = new int[7];
     int nPoints = 6;
     String Word1 , Word2;
    int w=90,h1=40;
    
    int X0,Y0, signX, signY;

      // Region centre; for the default region X1=10, W=200 gives X0=110, and 110+90+16=216 stays
      // right of the centre unless MaxDX is below 216.
      X0=C.X1+C.W/2;   Y0=C.Y1+C.H/2;
      //border
	   g.setColor(Color.yellow);
	   g.drawRoundRect( C.X1,  C.Y1,  C.W,  C.H,6,6);
	   g.drawRoundRect( C.X1-1,  C.Y1-1,  C.W+2,  C.H+2,  8,8);
	   g.setColor(All.GlbTTBlue);
	   g.drawRoundRect( C.X1-2,  C.Y1-2,  C.W+4,  C.H+4,  10,10);
	  signX = 1;  signY = 1;

    int DX1 = 16;    int DX2 = 15;    int DY1 = 16;    int DY2 = 15;

    if (X0+w+DX1>MaxDX)  signX = -1;
    if (Y0+h1+DY1>MaxDY)  signY = -1;

    xP[0] = X0 + 0;     yP[0] = Y0 + 0;
    xP[1] = X0 + signX * (DX1+DX2);    yP[1] = Y0 + signY * DY1;
    xP[2] = X0 + signX * DX1;    yP[2] = Y0 + signY * (DY1+DY2);
    xP[3] = X0 + signX * DX1;    yP[3] = Y0 + signY *DY1;
    xP[4] = X0 + signX * (DX1 + w);  yP[4] = Y0 + signY *DY1;
    xP[5] = X0 + signX * (DX1+w);     yP[5] = Y0 + signY *(DY1 + h1);
    xP[6] = X0 + signX * DX1;     yP[6] = Y0 + signY *(DY1 + h1);


     Word1="Кликните";  Word2="здесь";

	 g.setFont(new Font(All.Helvetica,   Font.BOLD,  12));
	 Color myYellow = new Color( 255, 255, 202);
	  g.setColor(myYellow);
	  g.fillRoundRect(xP[3]-(1-signX)/2*w, yP[3]-(1-signY)/2*h1, w, h1, 25, 25);
	  g.setColor(Color.black);
	  g.drawRoundRect(xP[3]-(1-signX)/2*w, yP[3]-(1-signY)/2*h1, w, h1, 25, 25);
	  g.setColor(myYellow);
	  // Only the first three points are filled, forming the pointer triangle from the centre to
	  // the box corner.
	  g.fillPolygon( xP, yP, 3);
	  g.setColor(Color.black);
	  g.drawPolygon( xP, yP, 3);
	  g.setColor(myYellow);
	  // The small filled square covers the box's black border where the pointer joins it.
	  g.fillRect(xP[3]-(1-signX)/2*DX2, yP[3]-(1-signY)/2*DY2, DX2, DY2);
	   int yT = Y0+(DY1+18)*signY-(1-signY)/2*6;
	   // When flipped left, the text is shifted back by the pixel width of the first word so it
	   // stays inside the box.
	   int xT = X0+(DX1+20)*signX-((1-signX)/2)*g.getFontMetrics().charsWidth(Word1.toCharArray(), 0, Word1.length());
	  g.setColor(Color.black);
	   g.drawString(Word1,    xT,    yT);
	   g.drawString(Word2,    xT+10,    yT+14);


}




/**
 * Y is shifted by app.DY0 because regions are stored in the coordinates of the off-screen picture.
 */
public void FormMouseDown(MouseEvent me, 	int X, int Y )
 {
   nClick = Clicks.size();
   if (currentClick<0  || currentClick>=nClick)  return;
   TOneClick curClick =(TOneClick) Clicks.elementAt(currentClick) ;
   // Key-wait regions ignore the mouse entirely, and such a press is not counted as a miss.
   if (curClick.picType==6) return; //нужоно нажать клавишу
  if  (All.InRectangle( X, Y - app.DY0, curClick.X1, curClick.Y1, curClick.W, curClick.H))//если попали в область клика
  { //если попали в область ввода текста
    if (curClick.picType==5)
    { app.RequestFocusPR=true;
      if (curClick.inText!=null)
        curClick.inText.iLet=curClick.inText.getNearestChar( X,  Y-app.DY0);
   }
   else //левая кнопка для типов 1 и 2, правая для типов 3 и 4
        if((me.getModifiers()& MouseEvent.BUTTON1_MASK)>0 && (curClick.picType==1 && me.getClickCount()==1 ||
             curClick.picType==2 && me.getClickCount()==2)
           || (me.getModifiers()& MouseEvent.BUTTON3_MASK)>0 && (curClick.picType==3 && me.getClickCount()==1
             || curClick.picType==4 && me.getClickCount()==2
            ))
	   NextClick();  
  }//if
   else if (curClick.picType==5 ) //если нажали мышь мимо области текста
   { if (curClick.inText!=null)
     if (All.InRectangle( X, Y-app.DY0, curClick.inText.xEnd ,  curClick.inText.yEnd ,  curClick.inText.wEnd,  curClick.inText.hEnd ))
     { app.RequestFocusPR=true;//нужно получить фокус
       if(curClick.inText.IsFinish())  { NextClick(); return; }
     }
     app.requestFocus();
   } else
   { curPopitka++;//не попали в область клика
     // Each miss outside a non-text region counts toward the debug hint, which is redrawn once the
     // count passes All.MaxClicks.
     if (curPopitka>All.MaxClicks && All.Debug>0) DrawWaitClickFon();
   }
} //TWaitClick.FormMouseDown(MouseEvent)






public void DrawAll(Graphics g)
{
 DrawWaitClickFon();
}





public void SaveCurrentQuestion()
{
int iClick, iBMP;
 TOneClick C;
 String fName, out_fName;
    for(iClick= 0; iClick <Clicks.size(); iClick++) 
    {
      C=(TOneClick)Clicks.elementAt(iClick);
      C.pic=null;
      if (C.inText!=null)
      { fName=C.inText.RTF_Name;
    	if(fName!=null && fName.length()>0)//если в эем окне есть текстовое поле
        { String RTF_St="", stURL;
           	  // The RTF name's last three characters are replaced, so "answer.rtf" becomes
           	  // "answer.zip", the archive the source RTF is read from.
           	  fName=fName.substring(0, fName.length()-3)+"zip";
           	  stURL = app.getURL_St(fName, app);
         	  out_fName = app.getURL_St(C.inText.RTF_Name,  app);
    		  RTF_St = All.ReadZipFile(app,stURL, fName,  "rtf");
          if (RTF_St != null)
          { RTF_St = All.RTF_insert(RTF_St, C.inText.nField, C.inText.CurrentSt);
              RTF_St = All.RTF_Clear(RTF_St, 100);
              if (All.WriteTextFile(app, RTF_St, out_fName, stURL, false))
              {
                   unTestApplet.TestApplet.ComHelp(C.inText.RTF_Name);
              }
          }
        }//if (fName!=null && fName!="")//если в эем окне есть текстовое поле
      } //   if (C.inText!=null)
  }//for(iClick
    // The question counts as unanswered only when no region was hit.
    NoAnswer=(currentClick==0);
  for(iBMP= 0; iBMP <app.Bitmapsn.length; iBMP++)  app.Bitmapsn[iBMP]=null;
   System.gc(); 
}





public void  drawCursor2( Graphics g, int x, int y, int h, boolean CursorOnScreen){ 
	if (CursorOnScreen)  g.setColor(Color.white); else  g.setColor(Color.black);
	 int dy=h*10/100;
 g.drawLine(x+4, y+dy,    x+4,    y+h-2*dy);
}






/**
 * Each call toggles the caret of the current region, so repeated calls make it blink; both
 * branches draw off-screen and then copy the buffer to the applet at DY0.
 */
public void DrawCursor(Graphics g)  {
TOneClick Click;
nClick = Clicks.size();
Graphics Canvas=app.getGraphics();
if (currentClick <0  || currentClick >=nClick)  return;

      Click=(TOneClick) Clicks.elementAt(currentClick);
      if (Click.picType==5)//ввод текста
       {
        if (Click.inText!=null)
    	   {
    	    Click.inText.drawTextInRectangle(app.getGlbGraphics(),Click.inText.CurrentSt);   
    	   //flash cursor
    	    Click.inText.CursorOnScreen=!Click.inText.CursorOnScreen; 
    	    if (Click.inText.CursorOnScreen)   
    	    Click.inText.drawCursor(app.getGlbGraphics(),Click.inText.CurrentSt);
    	    if (unTestApplet.TestApplet.GlbMemBitmap!=null && Canvas!=null)
    	    Canvas.drawImage(unTestApplet.TestApplet.GlbMemBitmap,0,app.DY0,null); 
    	   }
      }
     else if (Click.picType==6)//ожидание клавиши
     { CursorOnScreen=!CursorOnScreen;
      drawCursor2(app.getGlbGraphics(),Click.X1, Click.Y1, Click.H,   CursorOnScreen);
      if (unTestApplet.TestApplet.GlbMemBitmap!=null && Canvas!=null)
       Canvas.drawImage(unTestApplet.TestApplet.GlbMemBitmap,0,app.DY0, null);
     }
}





public void onMouseMove(MouseEvent me)
 {int X = me.getX(),  Y = me.getY();
   nClick = Clicks.size();
   if (currentClick <0  || currentClick >=nClick)  return;

   TOneClick Click=(TOneClick) Clicks.elementAt(currentClick);
   // Text and key regions do not react to movement; among the others only type 0 is hit by moving
   // the pointer into it.
   if (Click.picType==5 || Click.picType==6) return;
  if  ( All.InRectangle(X, Y-app.DY0, Click.X1, Click.Y1, Click.W, Click.H))
   {
     if (Click.picType !=0) return;//засчитывается только наведением для типа 0
     NextClick(); 
   }
 }//  TWaitClick.onMouseMove(MouseEvent)




/**
 * Shared by mouse, keyboard and focus handlers: advances to the next region, clears the miss count
 * and redraws. The guard uses nClick, so callers refresh it from Clicks.size() first.
 */
public void NextClick(){//общий для мыши и клавиатуры 
	 if (currentClick <0  || currentClick >=nClick)  return;
currentClick++;
curPopitka=0;
DrawWaitClickFon();//fon
app.requestFocus();
}




public  void onKeyDown(KeyEvent ke)
{ char wcKey=ke.getKeyChar();
	  nClick = Clicks.size();
	   if (currentClick <0  || currentClick >=nClick)  return;
	   
	   TOneClick Click=(TOneClick) Clicks.elementAt(currentClick);
	    // A key-wait region is matched by character here only when its answer's second character
	    // is '1' and the answer is exactly two characters long.
	    if (Click.picType==6)
	    {  if (Click.AnswerStringn.length()<2) return;
	       if (Click.AnswerStringn.charAt(1)!='1') return;	 //не рим сим.
	              if (wcKey==Click.AnswerStringn.charAt(0) && Click.AnswerStringn.length()==2) 
	                              NextClick();
	             return;
	    }//if (Click.picType==6)
	    if (Click.picType==5 && Click.inText!=null)
	    { if (ke.getKeyCode()!=KeyEvent.VK_TAB)  Click.inText.ReadKeyPress(wcKey);
	     	return;
	    }//if (Click.inText!=null)
}

              
 public  void onKeyPress(KeyEvent ke)
   { int Key = ke.getKeyCode();
       nClick = Clicks.size();
       if (currentClick <0  || currentClick >=nClick)  return;
   	   TOneClick Click=(TOneClick) Clicks.elementAt(currentClick);
   	   // For key-wait regions the key code is compared through keyEqual, which also covers keys
   	   // with no printable character.
   	   if (Click.picType==6 && Click.keyEqual(Key, ke))
       { 	    	   NextClick();  return; 
   	   }//if (Click.picType==6)

       if (Click.picType==5 && Click.inText!=null)
       { if (Click.inText.keyEqual(Key, ke))
  	   { if (Click.inText.IsFinish())
  		 { NextClick();
      	   // When Tab finishes text input, the key code is cleared and FocusLostPR is set, so the
      	   // same key press does not move focus a second time.
      	   if (ke.getKeyCode()==KeyEvent.VK_TAB) {All.FocusLostPR=true;  ke.setKeyCode( 0); }
      		   return;
  		 }      
  	   } else
  	   	  Click.inText.ReadKeyType(Key);
  	} 
     return;
   }               




 public void PlaceAllControls()
   {int  iAnswer;String fName;
	   super.PlaceAllControls();
   nClick = Clicks.size();
      //поместить картинки
    for(iAnswer= 0; iAnswer <= app.Bitmapsn.length-1; iAnswer++)
    { if (iAnswer<20)
       { app.PicWidths[iAnswer]=0;app.PicHeights[iAnswer]=0;  }
      if (app.Bitmapsn[iAnswer]!=null)
        app.Bitmapsn[iAnswer] = null;
      if (iAnswer<nClick)
      {   fName=((TOneClick)Clicks.elementAt(iAnswer)).PicFile;
   	        app.Bitmapsn[iAnswer]=null;
            if (fName.length()>0)
            {
             // Pictures are preloaded only for RegionsSelect; WaitClick loads them lazily while
             // drawing, so its width and height slots stay 0.
             if (QuestionType==All.RegionsSelect )
             app.Bitmapsn[iAnswer] = All.LoadBMP_or_RAR(app,fName);
             if (iAnswer<20)
             if ( app.Bitmapsn[iAnswer]!=null)
             { app.PicWidths[iAnswer]=app.Bitmapsn[iAnswer].getWidth(null); app.PicHeights[iAnswer]=app.Bitmapsn[iAnswer].getHeight(null);
              } else
               { app.PicWidths[iAnswer]=0;app.PicHeights[iAnswer]=0;  }
        } //if (fName<>"") 
       
    }//if (iAnswer<nClick)
   } //for iAnswer
    }//    Sub TWaitClick.PlaceAllControls



/**
 * Writes to the exchange buffer only for homework tests: the number of regions hit against the
 * total count.
 */
public void addProtocol(boolean TestResult) 
{ 
	 if (!app.Test.HomeWork) return;
	  unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer.concat("\nВ_а_ш  о_т_в_е_т: ");
  unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer.concat("Выбранное количество областей "+currentClick);
  unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer.concat("\nП_р_а_в_и_л_ь_н_ы_й  о_т_в_е_т: ");
  unTestApplet.exchangeBuffer = unTestApplet.exchangeBuffer.concat("Общее количество областей "+(nClick));

}






 public String getState ()
   {
     // The saved state is just currentClick as a decimal string, which restoreState parses back.
     return "".concat(""+currentClick);
   }
 public  boolean restoreState(String state)
   { 
	 // Resetting first means a failed parse leaves the question at its start with currentClick 0,
	 // and false is returned.
	 BeforeExecution();
	   try{currentClick=Integer.parseInt(state);}  catch(Exception ex) {System.err.print(ex.toString()); return false;} ;
	  return true; }

 public int getPass (int N)
 { int Rez=0;
   // Returns 2 once currentClick reaches N-1 and 0 otherwise; for N=3 the current index must be 2
   // or more.
   if (currentClick>=N-1) Rez=2; return Rez; 
 }


public void _focusGained()
{
   nClick = Clicks.size();
     if (currentClick <0  || currentClick >=nClick)  return;
     TOneClick Click=(TOneClick) Clicks.elementAt(currentClick);
         // Focus gained by Tab (key code 9) counts as the expected key for a key-wait region, or
         // as the finishing key for a completed text region, and also moves focus on to the
         // buttons.
         if (Click.picType==6 && Click.keyEqual( 9, null))
             { All.FocusLostPR=true;//значит, что одновременно фокус переходит и на кнопки
       			 NextClick();
       			return; 
           }
       if (Click.picType==5 && Click.inText!=null && 
              Click.inText.keyEqual( 9, null) 
            && Click.inText.IsFinish())
     { NextClick();
       //значит, что одновременно фокус переходит и на кнопки
       All.FocusLostPR=true;
      }
}//public void _focusGained()

}//class TWaitClick extends  unBaseQuestion
