/*
 * Runs a drag-and-drop assembly question: the user drags copies of palette pictograms (Pictures)
 * onto the screen, and the placed copies in FactResultPics are later graded against the reference
 * layout in ResultPics. ReadFromDisk loads the palette, reference and options, and
 * PlaceAllControls loads the background bitmap and cuts the pictogram images from it.
 * FormMouseDown, onMouseMove and FormMouseUp share the drag state (PictogrammaMoved, curAnswerPic,
 * dxMouse, dyMouse) and repaint through DrawSborka after each change. SaveCurrentQuestion computes
 * TestResult, and getState/restoreState turn FactResultPics into a delimited string and back.
 */
package Quanonor;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

// CLASS TSBORKAQUESTION /////////////////////////////////

public class TSborkaQuestion extends unBaseQuestion
{
/**
 * Palette pictograms; Pic stays null after reading and is filled by GetPicsImages in
 * PlaceAllControls, then cleared again by SaveCurrentQuestion.
 */
Vector Pictures=new Vector();					// массив всех пиктограмм
/**
 * Reference placements, matched to palette items by picNumber rather than by index.
 */
Vector ResultPics=new Vector();				// правильный результат
/**
 * Copies the user has placed; each drag from the palette appends one, and Execute, BeforeExecution
 * and restoreState replace the vector.
 */
Vector FactResultPics=new Vector();			// фактический результат
/**
 * Incremented once per animated return in FormMouseUp and reset to zero before each showing.
 */
int ReturnNumber=0;								// коичество возвратов
boolean ReturnBadPics=false;					// обратно в массив пиктограммы, которые размещены плохо
byte TestType=0;                       // способ введения тестовых пиктограмм
/**
 * Allowed distance in pixels, compared as a square: with 15, a drop counts as placed when
 * dx*dx+dy*dy <= 225.
 */
int CoordError=15;							// точность задания точек
boolean TestResult=false;					   // результат теста
boolean CursorOnScreen;
/**
 * Offset from the cursor to the dragged pictogram's top-left corner, captured on mouse down so the
 * picture keeps its grip point instead of jumping under the cursor.
 */
int dxMouse,dyMouse;
boolean PictogrammaMoved=false;				// пиктограмма перетаскивается мышью
/**
 * Index into FactResultPics, not into Pictures.
 */
int curAnswerPic=0;							// индекс перетаскиваемой пиктограммы


public TSborkaQuestion (unTestApplet App,int QType,String Header)
{ super(App,QType,Header);
  dxMouse=0;
  dyMouse=0;
}

//Assign          //------------------------------------------------------------
public void Assign(unBaseQuestion Question)
{ int iPictures,nPictures;

  // Deep-copies all three vectors into fresh TOnePic objects so the two questions do not share
  // element objects; ReturnNumber and the drag state are not copied, and Question must be a
  // TSborkaQuestion or the casts throw.
  super.Assign(Question);

  Pictures=new Vector();
  nPictures=((TSborkaQuestion)Question).Pictures.size();
  for (iPictures=0;iPictures<=nPictures-1;iPictures++) 
    { TOnePic Pict=new TOnePic();
	   TOnePic aPict=(TOnePic)((TSborkaQuestion)Question).Pictures.elementAt(iPictures);
	    Pict.Assign(aPict);
		Pictures.addElement(Pict);
	 }
  ResultPics=new Vector();
  nPictures=((TSborkaQuestion)Question).ResultPics.size();
  for (iPictures=0;iPictures<=nPictures-1;iPictures++) 
    { TOnePic Pict=new TOnePic();
	   TOnePic aPict=(TOnePic)((TSborkaQuestion)Question).ResultPics.elementAt(iPictures);
	   Pict.Assign(aPict);
		ResultPics.addElement(Pict);
	 }
  FactResultPics=new Vector();
  nPictures=((TSborkaQuestion)Question).FactResultPics.size();
  for (iPictures=0;iPictures<=nPictures-1;iPictures++) 
    { TOnePic Pict=new TOnePic();
	   TOnePic aPict=(TOnePic)((TSborkaQuestion)Question).FactResultPics.elementAt(iPictures);
	   Pict.Assign(aPict);
		FactResultPics.addElement(Pict);
		}
  TestType=((TSborkaQuestion)Question).TestType;
  ReturnBadPics=((TSborkaQuestion)Question).ReturnBadPics;
  CoordError=((TSborkaQuestion)Question).CoordError;
  TestResult=((TSborkaQuestion)Question).TestResult;
  CursorOnScreen=((TSborkaQuestion)Question).CursorOnScreen;
}

/**
 * Stream order: palette count and items, reference count and items, where each item is five ints,
 * a string and two bytes; then ReturnBadPics byte, TestType byte, CoordError int, YellowPR byte
 * and the yellow window data. Any failed read returns false at once, leaving the vectors partly
 * filled.
 */
public boolean ReadFromDisk(unTest Test)
{ boolean Result;
  int     iPictures,nPictures;
  byte[]  B1=new byte[1];
  int[]   I1=new int[1];
  String[] S=new String[1];

  Result=super.ReadFromDisk(Test);
  if (!Result) return false;

  Result=unInetFile.MyReadInteger(I1); if (!Result) return Result;
  nPictures=I1[0];
  Pictures=new Vector();
  for (iPictures=0;iPictures<nPictures;iPictures++) 
  { TOnePic p=new TOnePic();
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.X1=I1[0];
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.Y1=I1[0];
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.W=I1[0];
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.H=I1[0];
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.Angle=I1[0];

	 Result=unInetFile.MyReadString(S); if (!Result) return Result; p.PicFile=new String(S[0]);

    Result=unInetFile.ReadByte(B1); if (!Result) return Result; p.picNumber=B1[0];
    Result=unInetFile.ReadByte(B1); if (!Result) return Result; p.PicClass=B1[0];
    // Images are not stored in the stream; PlaceAllControls fills them in later.
    p.Pic=null;
    Pictures.addElement(p);
  }
  Result=unInetFile.MyReadInteger(I1); if (!Result) return Result;
  nPictures=I1[0];
  ResultPics=new Vector();
  for (iPictures=0;iPictures<nPictures;iPictures++) 
  { TOnePic p=new TOnePic();
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.X1=I1[0];
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.Y1=I1[0];
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.W=I1[0];
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.H=I1[0];
    Result=unInetFile.MyReadInteger(I1); if (!Result) return Result; p.Angle=I1[0];

    Result=unInetFile.MyReadString(S); if (!Result) return Result; p.PicFile=new String(S[0]);

    Result=unInetFile.ReadByte(B1); if (!Result) return Result; p.picNumber=B1[0];
    Result=unInetFile.ReadByte(B1); if (!Result) return Result; p.PicClass=B1[0];
    p.Pic=null;
    ResultPics.addElement(p);
  }

  Result=unInetFile.ReadByte(B1); if (!Result) return Result;
    ReturnBadPics=(B1[0]>0);
  Result=unInetFile.ReadByte(B1); if (!Result) return Result;
    TestType=B1[0];
  Result=unInetFile.MyReadInteger(I1); if (!Result) return Result;
    CoordError=I1[0];
  Result=unInetFile.ReadByte(B1); if (!Result) return Result;
    YellowPR=(B1[0]>0);
  // The window is created with fixed geometry before it reads its own data, and the result of its
  // read is ignored, so success here depends only on the reads above.
  YW=new TYellowWindow(app,300,20,300,400);
  YW.ReadFromDisk(Test);
  Result=true;
  return Result;
}

//Execute          //------------------------------------------------------------
public void Execute()    // начать вопрос
{ super.BeforeExecution();
  // Same reset as BeforeExecution: no returns counted, not passed, nothing placed.
  ReturnNumber=0;				    		            // количество возвратов
  TestResult=false;					                // результат теста
  FactResultPics=new Vector();        // фактический результат
}

//BeforeExecution  //------------------------------------------------------------
public void BeforeExecution()             //перед показом вопроса
{ super.BeforeExecution();
  ReturnNumber=0;				    		            // количество возвратов
  TestResult=false;					                // результат теста
  FactResultPics=new Vector();        // фактический результат
}

//Test Answer      //------------------------------------------------------------
public boolean TestAnswer()      // проверить ответ на вопрос
 { 
   // Only SaveCurrentQuestion or restoreState sets this, so it reads false until the answer has
   // been saved.
   return TestResult;
 }

// Рисуем пиктограммы; размещённые рисуем на месте результата
public void DrawPictExceptResult(Image img, int curPic, Vector Pictures, Vector ResultPics)
{ int iPic,iRezPic,_RezPic=0;
  Image _Pic=null;
  boolean NotFound;
  Graphics Canvas=img.getGraphics();         
  for (iPic=0; iPic<=Pictures.size()-1; iPic++)
   { TOnePic Pict=(TOnePic)Pictures.elementAt(iPic);
     if (iPic==0)
     { if (app.getClearColorPR)
       { All.GlbClearColor=All.getPixelColor(img,Pict.X1-1, Pict.Y1+All.glbDY);
         app.getClearColorPR=false;
       }
     }  
     if (iPic!=curPic)
     { if (Pict.Pic==null && Pict.PicFile.length()>0)
       { String PictFileName=All.GlbPictureSubDirectory+"\\"+Pict.PicFile;
       }  
       if (Pict.Pic!=null)
        { NotFound=true;
          for (iRezPic=0; iRezPic<=ResultPics.size()-1; iRezPic++)
           { TOnePic RezPict=(TOnePic)ResultPics.elementAt(iRezPic);
             // The inner loop does not break, so with several matches every copy is drawn and
             // _RezPic/_Pic keep the last one.
             if (Pict.picNumber==RezPict.picNumber) 
              { NotFound=false;
                Canvas.drawImage(Pict.Pic, RezPict.X1, RezPict.Y1+All.glbDY, null);
                _RezPic=iRezPic;
                _Pic=Pict.Pic;
              }  
           }
          if (NotFound) Canvas.drawImage(Pict.Pic, Pict.X1,Pict.Y1+All.glbDY, null);
          else          
           { Canvas.setColor(All.GlbClearColor);
             Canvas.fillRect(Pict.X1,Pict.Y1+All.glbDY,Pict.W,Pict.H);
             TOnePic RezPict=(TOnePic)ResultPics.elementAt(_RezPic);
             // Redrawn after fillRect because erasing the source slot could paint over the placed
             // copy when the two rectangles overlap.
             if (_Pic!=null) Canvas.drawImage(_Pic, RezPict.X1, RezPict.Y1+All.glbDY, null);
           }
        }
      } 
    }
}
      


// Рисуем только то, что размещено
public void DrawResultPictogramms(Image img, int curAnswerPic, Vector Pictures, Vector ResultPics)
{ int iPic,iRezPic;
  boolean Res=true;
  Graphics Canvas=img.getGraphics();         
  for (iRezPic=0; iRezPic<=ResultPics.size()-1; iRezPic++)
   { TOnePic RezPict=(TOnePic)ResultPics.elementAt(iRezPic);
     boolean PicFound=false;
     for (iPic=0; iPic<=Pictures.size()-1; iPic++)
     { TOnePic Pict=(TOnePic)Pictures.elementAt(iPic);
       if (Pict.picNumber==RezPict.picNumber) 
        { if (Pict.Pic==null) Canvas.copyArea(Pict.X1, Pict.Y1+All.glbDY, Pict.W, Pict.H, RezPict.X1-Pict.X1, RezPict.Y1-Pict.Y1); 
          else Res=Canvas.drawImage(Pict.Pic, RezPict.X1, RezPict.Y1+All.glbDY, null);
		      break;
        }  
     }
   }
}


/**
 * Placed copies are hit-tested first, in list order, with the first hit winning. A left click
 * starts dragging that copy and a right click deletes it; either way the palette is not checked.
 * Only a miss on all copies clones a palette item into a new copy and drags it.
 */
public void FormMouseDown(MouseEvent me,int X,int Y)
{ int iPict,iRezPict;
  TOnePic C;
  TOnePic P;
  int RezPict=-1;

  for (iRezPict=0;iRezPict<=FactResultPics.size()-1;iRezPict++)
    { C=(TOnePic)FactResultPics.elementAt(iRezPict);
      if (All.InRectangle(X,Y-app.DY0,C.X1,C.Y1,C.W,C.H))
        { RezPict=iRezPict;
          // Y is converted to question coordinates by subtracting DY0, and dyMouse adds DY0 back:
          // for C.Y1=100, Y=150 and DY0=20 it is -30, and later 150-20-30 gives 100 again.
          dxMouse=C.X1-X;
          dyMouse=C.Y1-Y+app.DY0;
          break;
        }
    }
  if (RezPict>=0)
    { if ((me.getModifiers() & InputEvent.BUTTON1_MASK)>0)
        { 
          curAnswerPic=RezPict;
          PictogrammaMoved=true;
        }
      else if ((me.getModifiers() & InputEvent.BUTTON3_MASK)>0)
           { if (FactResultPics.size()>0)
               { FactResultPics.removeElementAt(RezPict);
               }  
            }
      // Repaints and returns whenever a copy was hit, even if neither the left nor the right
      // button flag is set.
      DrawSborka();
      return;
    }

  int SourcePict=-1;
  for (iPict=0;iPict<=Pictures.size()-1;iPict++)
    { P=(TOnePic)Pictures.elementAt(iPict);
      if (All.InRectangle(X,Y-app.DY0,P.X1,P.Y1,P.W,P.H))
        { SourcePict=iPict;
          dxMouse=P.X1-X;
          dyMouse=P.Y1-Y+app.DY0;
          break;
        }
    }
  if (SourcePict>=0)
  { P=new TOnePic();
    // The palette entry itself is never moved; the drag works on this copy.
    P.Assign((TOnePic)Pictures.elementAt(SourcePict));
    FactResultPics.addElement(P);
    curAnswerPic=FactResultPics.size()-1;
    PictogrammaMoved=true;
    DrawSborka();
    return;
  }
}

/**
 * Repaint order: background colour, background bitmap, yellow window when shown every time, help,
 * buttons, pictograms, and finally the memory bitmap copied to the screen at DY0.
 */
public void DrawSborka()
{ Graphics Canvas;
  Canvas=app.getGlbGraphics();
  Canvas.setColor(FonColor);
  Canvas.fillRect(0,0,app.getBounds().width, unTestApplet.TestApplet.Test.MaxDY);
  if (app.FonBitmap!=null) app.getGlbGraphics().drawImage(app.FonBitmap, 0,All.glbDY, null);

  if (All.YellowEveryTime)
    if (YellowPR) YW.YellowWindow(app.getGlbGraphics(),app.SoundBut);

  app.drawHelp(app.getGlbGraphics(),this,0);
  if (unTestApplet.TestApplet.GlbMemBitmap!=null) All.DrawAllButtons(app,app.getGlbGraphics(), gotoButtons, app.curButton, 0);

// Пиктограммы рисуем в памяти (unTestApplet.TestApplet.GlbMemBitmap), затем переносим её на экран.
  if (QuestionType==All.SborkaQuestion)
  { 
    if (unTestApplet.TestApplet.GlbMemBitmap!=null)
              DrawResultPictogramms(unTestApplet.TestApplet.GlbMemBitmap, -1, Pictures, FactResultPics);
  }
  else
  { if (unTestApplet.TestApplet.GlbMemBitmap!=null) 
              DrawPictExceptResult(unTestApplet.TestApplet.GlbMemBitmap, -1, Pictures, FactResultPics); 
  }   

  Graphics g=app.getGraphics();
  // getGraphics gives null while the component is not displayable, so the screen copy is then
  // skipped.
  if (g!=null) g.drawImage(unTestApplet.TestApplet.GlbMemBitmap, 0, app.DY0, null);
}


/**
 * Handles a drop: a copy that overlaps any palette rectangle is discarded. When ReturnBadPics is
 * set and TestType is 0, a copy that is not within CoordError of its reference position is
 * animated back toward its palette slot and removed.
 */
public void FormMouseUp(MouseEvent me,int X,int Y)
{ int iPict;
  int XX,YY,WW,HH,XX1,YY1;
  int d=30;    // шаг, с которым двигается пиктограмма при возвращении в массив
  int xEnd,yEnd;
  int _PictNumber,SourcePict;
  int LX,LY;
  TOnePic curPict;

  if (PictogrammaMoved)
    { curPict=(TOnePic)FactResultPics.elementAt(curAnswerPic);

      curPict.X1=X+dxMouse;
      curPict.Y1=Y-app.DY0+dyMouse;
      boolean OnSourcePictogramm=false;
      XX=curPict.X1;
      YY=curPict.Y1;
      WW=curPict.W;
      HH=curPict.H;
      for (iPict=0;iPict<=Pictures.size()-1;iPict++) 
       { TOnePic P=(TOnePic)Pictures.elementAt(iPict);
         // Overlap is tested by corners both ways: any corner of the dragged copy inside P, or any
         // corner of P inside the copy.
         if (All.InRectangle(XX   ,  YY  ,P.X1,P.Y1,P.W,P.H)) OnSourcePictogramm=true;
         if (All.InRectangle(XX+WW,  YY  ,P.X1,P.Y1,P.W,P.H)) OnSourcePictogramm=true;
         if (All.InRectangle(XX+WW,  YY+HH,P.X1,P.Y1,P.W,P.H)) OnSourcePictogramm=true;
         if (All.InRectangle(XX   ,  YY+HH,P.X1,P.Y1,P.W,P.H)) OnSourcePictogramm=true;

         if (All.InRectangle(P.X1       ,P.Y1         ,XX,YY,WW,HH)) OnSourcePictogramm=true;
         if (All.InRectangle(P.X1+P.W,P.Y1         ,XX,YY,WW,HH)) OnSourcePictogramm=true;
         if (All.InRectangle(P.X1+P.W,P.Y1+P.H     ,XX,YY,WW,HH)) OnSourcePictogramm=true;
         if (All.InRectangle(P.X1       ,P.Y1+P.H     ,XX,YY,WW,HH)) OnSourcePictogramm=true;
         if (OnSourcePictogramm)
         { FactResultPics.removeElementAt(curAnswerPic);
           DrawSborka();
           dxMouse=0;
           dyMouse=0;
           PictogrammaMoved=false;
           return;
         }
       }      

       DrawSborka();
       dxMouse=0;
       dyMouse=0;
       PictogrammaMoved=false;

      // The drag state has been cleared above, so the early returns below leave no drag running.
      if (ReturnBadPics && TestType==0)
        { _PictNumber=curPict.picNumber;
          SourcePict=-1;
          for (iPict=0;iPict<=Pictures.size()-1;iPict++) 
            { TOnePic P=(TOnePic)Pictures.elementAt(iPict);
              if (P.picNumber==_PictNumber)
                { SourcePict=iPict;
                  break;
                }
            }
          for (iPict=0;iPict<=ResultPics.size()-1;iPict++)
            { TOnePic P=(TOnePic)ResultPics.elementAt(iPict);
              if (P.picNumber==_PictNumber)
                { int Err2=(P.X1-curPict.X1)*(P.X1-curPict.X1)+(P.Y1-curPict.Y1)*(P.Y1-curPict.Y1);
                  if (Err2<=CoordError*CoordError) // пиктограмма размещена правильно
                    { 
                      // Placed close enough: the copy stays where it was dropped and ReturnNumber
                      // is unchanged.
                      return;                      
                    }
          		  }
            }
          // When no palette item has this picNumber, the first palette entry is used as the return
          // target.
          if (SourcePict<0) SourcePict=0;
          LX=curPict.X1-((TOnePic)Pictures.elementAt(SourcePict)).X1;
          LY=curPict.Y1-((TOnePic)Pictures.elementAt(SourcePict)).Y1;
          XX=curPict.X1;
          YY=curPict.Y1;
          xEnd=((TOnePic)Pictures.elementAt(SourcePict)).X1;
          yEnd=((TOnePic)Pictures.elementAt(SourcePict)).Y1;

          // Steps 30 pixels at a time along the longer axis and interpolates the other, with +1
          // keeping the divisor non-zero. From (400,300) to (100,100): the first step gives X=370
          // and Y=100-(-270*-200)/(-299)=280, and stepping stops once X is within 60 of 100, at
          // 160.
          if (Math.abs(LX)>Math.abs(LY))
          { XX1=XX;
            while (Math.abs(XX1-xEnd)>2*d)
                { if (xEnd>XX) XX1=XX1+d; 
                  else XX1=XX1-d; 
                  curPict.X1=XX1;
                  curPict.Y1=yEnd-(xEnd-XX1)*(yEnd-YY)/(xEnd-XX+1);
                  // Each step repaints at once with no delay, so the speed of the animation
                  // depends on drawing time.
                  DrawSborka();
                }  
          }  
          else
          { YY1=YY;
            while (Math.abs(YY1-yEnd)>2*d)
                { if (yEnd>YY) YY1=YY1+d; 
                  else YY1=YY1-d; 
                  curPict.Y1=YY1;
                  curPict.X1=xEnd-(yEnd-YY1)*(xEnd-XX)/(yEnd-YY+1);
                  DrawSborka();
                }  
          }  
        	    
          // The copy is removed after the animation ends short of its slot; the palette item still
          // shows in the slot.
          FactResultPics.removeElementAt(curAnswerPic);
          ReturnNumber++;
          DrawSborka();
          return;
    	}
   } 
}


public void DrawAll(Graphics g)
{ DrawSborka();
}

/**
 * Grading runs only when as many copies are placed as the reference has; otherwise TestResult
 * stays false. Palette rectangles go into AnsPicto, the reference and placed copies go into TS,
 * and TestSborka decides the result using the background bitmap.
 */
public void SaveCurrentQuestion()
{ int nResult=ResultPics.size();
  int nFactResult=FactResultPics.size();
  TestResult=false;
  if (nFactResult==nResult) 
    { TestSbor TS=new TestSbor();
      PictogrammaArray AnsPicto=new PictogrammaArray(Pictures.size());
      AnsPicto.X1Window=0;
      AnsPicto.Y1Window=0;
      AnsPicto.X2Window=1024;
      AnsPicto.Y2Window=768;
      AnsPicto.Flags=0;
      AnsPicto.MenuType=0;
      int Max_picNumber=0;
      for (int iPict=0;iPict<=AnsPicto.PictogrammNumber-1;iPict++)
        { TOnePic P=(TOnePic)Pictures.elementAt(iPict);
          if (Max_picNumber<P.picNumber) Max_picNumber=P.picNumber;
        }
      // One character per picNumber from 0 to the maximum, each '0'+PicClass. For numbers 0 and 2
      // with classes 1 and 3: "000" becomes "100", then "103", and slot 1 stays '0'.
      String EtalonAnswer=new String("");
      for (int iChar=0;iChar<=Max_picNumber;iChar++)
          EtalonAnswer+='0';

      for (int iPict=0;iPict<=AnsPicto.PictogrammNumber-1;iPict++)
        { TOnePic P=(TOnePic)Pictures.elementAt(iPict);
          AnsPicto.Pictogramma[iPict].X1=P.X1;
          AnsPicto.Pictogramma[iPict].Y1=P.Y1;
          AnsPicto.Pictogramma[iPict].X2=AnsPicto.Pictogramma[iPict].X1+P.W;
          AnsPicto.Pictogramma[iPict].Y2=AnsPicto.Pictogramma[iPict].Y1+P.H;
          AnsPicto.Pictogramma[iPict].Number=P.picNumber;
          char curChar=(char)('0'+P.PicClass);
          if (P.picNumber==0) EtalonAnswer=""+curChar+EtalonAnswer.substring(1);
          else
            if (P.picNumber<Max_picNumber)
              EtalonAnswer=EtalonAnswer.substring(0,P.picNumber)+curChar+EtalonAnswer.substring(P.picNumber+1);
            else EtalonAnswer=EtalonAnswer.substring(0,P.picNumber)+curChar;
        }

      TS.EtalonPictoNumber=ResultPics.size();
      TS.EtalonPictoAnswer=new PictCoordType[nResult];
      for (int iPict=0;iPict<=ResultPics.size()-1;iPict++)
          { TOnePic P=(TOnePic)ResultPics.elementAt(iPict);
            TS.EtalonPictoAnswer[iPict]=new PictCoordType();
            TS.EtalonPictoAnswer[iPict].Number=P.picNumber;
            TS.EtalonPictoAnswer[iPict].LogClass=P.PicClass;
            TS.EtalonPictoAnswer[iPict].XX=P.X1;
            TS.EtalonPictoAnswer[iPict].YY=P.Y1;
          }
      TS.ResultPictoNumber=FactResultPics.size();
      TS.ResultPictoAnswer=new PictCoordType[TS.ResultPictoNumber];
      for (int iPict=0;iPict<=FactResultPics.size()-1;iPict++)
          { TOnePic P=(TOnePic)FactResultPics.elementAt(iPict);
            TS.ResultPictoAnswer[iPict]=new PictCoordType();
            TS.ResultPictoAnswer[iPict].Number=P.picNumber;
            TS.ResultPictoAnswer[iPict].LogClass=P.PicClass;
            TS.ResultPictoAnswer[iPict].XX=P.X1;
            TS.ResultPictoAnswer[iPict].YY=P.Y1;
          }
      TS.SborkaError=CoordError;
      TS.SborkaTestType=TestType;
      String f="";
      if (app.FonBitmap==null)
        {
          f="Раздел:"+app.curRazdel+"  Вопрос:"+app.curQuestion+"\n"+"Вы не задали фоновую картинку.";
          // Without a background bitmap the problem is only logged and the answer counts as wrong.
          System.err.println(f);
        }
      else
      { TestResult=TS.TestSborka(app.FonBitmap,AnsPicto,EtalonAnswer);
      } 
    }
// уничтожаем растровые изобрвжения
    for (int iPic=0;iPic<=Pictures.size()-1;iPic++)
      { TOnePic P=(TOnePic)Pictures.elementAt(iPic);
        // Images are dropped whether or not grading ran; PlaceAllControls cuts them again from the
        // background.
        P.Pic=null;
      }
    // An answer counts as given as soon as any copy has been placed, whether or not it was graded.
    NoAnswer=FactResultPics.size()==0;
  } 


public void onMouseMove(MouseEvent me)
{ int X,Y;
  X=me.getX();
  Y=me.getY();

  // Uses the same position formula as FormMouseUp and repaints the whole question on every move
  // while a drag is active.
  if (PictogrammaMoved)
  { TOnePic curPict=(TOnePic)FactResultPics.elementAt(curAnswerPic);
    curPict.X1=X+dxMouse;
    curPict.Y1=Y-app.DY0+dyMouse;
    DrawSborka();
  }
}

/**
 * Reloads the background from FonPicture. When the yellow window is not drawn every time, it is
 * painted once into the bitmap here, and for DragAndDrop and assembly questions the pictogram
 * images are cut from it.
 */
public void PlaceAllControls()
{ app.FonBitmapHeight=0;

  if (app.FonBitmap!=null)
  { 
    app.FonBitmap=null;
  }

  // An empty FonPicture leaves no bitmap and height 0, so DrawSborka draws no background and
  // SaveCurrentQuestion cannot grade.
  if (FonPicture.length()>0)
  {
    app.FonBitmap=All.LoadBMP_or_RAR2(app,FonPicture);
    if (app.FonBitmap!=null)
    { 
      app.FonBitmapHeight=app.FonBitmap.getHeight(null);
      if (!All.YellowEveryTime)
        if (YellowPR) YW.YellowWindow(app.FonBitmap.getGraphics(),app.SoundBut);
    }  
    else app.FonBitmapHeight=0;
  }  
  if (app.FonBitmap!=null)
  { 
    if (QuestionType==All.DragAndDrop || QuestionType==All.SborkaQuestion)
      app.GetPicsImages(app.FonBitmap,Pictures);
  }
}

/**
 * Format: TestResult, then picNumber, PicClass, X1, Y1, W and H for each placed copy, every value
 * followed by qDel, and rDel at the end; this is the order restoreState reads.
 */
public String getState()
{ String S="";
  TOnePic P;

  S+=""+TestResult+All.qDel;
  int iPict;
  for (iPict=0;iPict<FactResultPics.size();iPict++)
  { P=(TOnePic)FactResultPics.elementAt(iPict);
    S+=""+P.picNumber+All.qDel;
    S+=""+P.PicClass+All.qDel;
    S+=""+P.X1+All.qDel;
    S+=""+P.Y1+All.qDel;
    S+=""+P.W+All.qDel;
    S+=""+P.H+All.qDel;
  }  
  S+=All.rDel;
  return S;
}


public boolean restoreState(String S)
{ BeforeExecution();
  if (S==null) return false;
  if (S.trim().length()==0) return false;

  FactResultPics=new Vector();

  TOnePic P;
  StringTokenizer tk=new StringTokenizer(S, ""+All.qDel, false);
  if (!tk.hasMoreTokens()) return false;
  String t;
  t=tk.nextToken();

  // Any first token other than "true" in any letter case counts as not passed.
  TestResult=t.equalsIgnoreCase("true");

  while(tk.hasMoreTokens()) 
   { P=new TOnePic();
     t=tk.nextToken();
     // picNumber and PicClass are cast to byte, so values outside -128..127 wrap. Pic is not
     // restored, and a field missing or failing to parse returns false.
     try { P.picNumber=(byte)Integer.parseInt(t); } catch (Exception ex) { System.err.print(ex.toString()); return false; }

     if (!tk.hasMoreTokens()) return false;
     t=tk.nextToken();
     try { P.PicClass=(byte)Integer.parseInt(t); } catch (Exception ex) { System.err.print(ex.toString()); return false; }
  
     if (!tk.hasMoreTokens()) return false;
     t=tk.nextToken();
     try { P.X1=Integer.parseInt(t); } catch (Exception ex) { System.err.print(ex.toString()); return false; }

     if (!tk.hasMoreTokens()) return false;
     t=tk.nextToken();
     try { P.Y1=Integer.parseInt(t); } catch (Exception ex) { System.err.print(ex.toString()); return false; }

     if (!tk.hasMoreTokens()) return false;
     t=tk.nextToken();
     try { P.W=Integer.parseInt(t); } catch (Exception ex) { System.err.print(ex.toString()); return false; }
  
     if (!tk.hasMoreTokens()) return false;
     t=tk.nextToken();
     try { P.H=Integer.parseInt(t); } catch (Exception ex) { System.err.print(ex.toString()); return false; }

     FactResultPics.addElement(P);
  }  
  return true;  
}



}
