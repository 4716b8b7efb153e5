/*
 * Draws a framed panel with a caption and a scrollable main text, and manages the HTMLView windows
 * and the vertical Scrollbar tied to it. The constructor builds the Caption and MainText formulas,
 * and ReadFromDisk then fills in the geometry, the flags and both texts from one sequential stream
 * before getExplorers creates an HTMLView for each matching picture. YellowWindow paints the
 * background through DrawYellowFon into an off-screen image, then lays out and draws both texts
 * shifted by the scroll offset Y0. setScrollBar adds a bar only when the main text is taller than
 * the panel, and adjustmentValueChanged stores its value in Y0. The static WordFormulaType.Glb*
 * fields and All.GlbBkColorRGB are shared settings that are changed for a moment and then put
 * back.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

//**********************************************************************************************//
//                                      TYellowWindow

                                  public class TYellowWindow  implements AdjustmentListener
        {//..................................................................... Static

                                      /**
                                       * Border and font-size constants used by MakeTextSize and
                                       * DrawYellowFon; with these defaults the caption starts
                                       * 5+20=25 px right of YW_X.
                                       */
                                      public static int YWBorderDX=5;
                                      public static int YWBorderDY=10;
                                      public static int YWFontSize=20;
         //................................................................... Data
         unTestApplet   app;
         /**
          * Y0 is the vertical scroll offset passed to DrawAllDrobs; YW_X, YW_Y, YW_W and YW_H are
          * the panel rectangle in canvas coordinates.
          */
         int Y0=0, YW_X, YW_Y, YW_W, YW_H;
         WordFormulaType Caption, MainText;
         boolean FonPR;            // Признак фона.
         boolean RamkaPR;         // Рисовать рамку.
         /**
          * HTMLView windows found in MainText by getExplorers; stays null until the first one is
          * found.
          */
         Vector Explorers=null;
         /**
          * Null when the text fits the panel, when no bar was made, or after removeScrollbar.
          */
         Scrollbar sBar=null;


//***********************************************************************************************//
//                                  setScrollBar

                                    public void setScrollBar( boolean PR)
  {int dd=30;
   Graphics Canvas;

   // wid is the bar width; dd, declared above, is a 30 px margin at the top and bottom, so the bar
   // spans YW_H-60, the same band as the clip in YellowWindow.
   int wid=17;

   // The text can only be measured with the applet's global Graphics; without it the method
   // returns and leaves sBar as it was.
   Canvas=app.getGlbGraphics();
   if(Canvas==null) return;

   // Определение размеров текста.
   Dimension dim=MainText.FormulaSize(Canvas);

   // Если текст помещается в окне, полоса не нужна.
   if(dim.height<YW_H) {sBar=null; return;}

   // Создадим полосу перемотки.
    sBar=new Scrollbar(Scrollbar.VERTICAL);
   sBar.setSize(wid,YW_H-2*dd);

   int xMax=YW_X+YW_W;
   // Keeps the bar inside the applet width, e.g. YW_X=500, YW_W=400, MaxDX=880 gives 900, which is
   // clamped to 863.
   if(xMax>unTestApplet.TestApplet.Test.MaxDX-wid) xMax=unTestApplet.TestApplet.Test.MaxDX-wid;
   int dy=app.getDY0();
   // When PR is true the applet's vertical offset from getDY0 is ignored.
   if(PR) dy=0;
   sBar.setLocation(xMax,YW_Y+dd+dy );
   // The range is the text height minus 60% of the panel, e.g. text 1000 and YW_H=400 give a
   // maximum of 760 and a block step of 280.
   sBar.setMaximum(dim.height-(YW_H*6/10));
   sBar.setMinimum(0);
   sBar.setBlockIncrement(YW_H*7/10);
   sBar.setUnitIncrement(20);
   // Restores the previous scroll position only if it still fits the new range; otherwise the bar
   // keeps its default value.
   if( Y0>=0 && Y0<sBar.getMaximum() ) sBar.setValue(Y0);
   // Events go to the applet; this object's adjustmentValueChanged is not registered here.
   sBar.addAdjustmentListener(app);
   app.add(sBar);
   sBar.setVisible(true);
  }

//***********************************************************************************************//
//                                  removeScrollBar

                           public void removeScrollbar()
  {if(sBar==null) return; // Нечего удалять.

   // Takes the bar out of the applet container before the reference is dropped.
   app.remove( sBar);
   sBar=null; // Освободим ссылку на удалённое значение.
  }

//***********************************************************************************************//
//                               YellowWindow

                   public void YellowWindow( Graphics Canvas, Vector SoundBut)
  {Color OldGlbFormulaColor=WordFormulaType.GlbFormulaColor;
   // The formula globals are saved here and restored once both texts are drawn, because formatting
   // may change them.
   int OldGlbFormulaYGB=WordFormulaType.GlbFormulaYGB;
   int OldGlbFormulaStyle=WordFormulaType.GlbFormulaStyle;
   int OldGlbFormulaName=WordFormulaType.GlbFormulaName;
   int Old_YW_X=YW_X, Old_YW_Y=YW_Y;

   // 1. Нарисуем всю желтую табличку.
     if(RamkaPR)
  {Image BMP=app.createImage(YW_W+1,YW_H+1);  // Изображение с рамкой.
   Color TransColor=new Color(0xFE,00,0xFE);  // 254,0,254 Цвет "прозрачного фона".
   // DrawYellowFon draws at YW_X, YW_Y, so the origin is moved to 0,0 so that the frame lands at
   // the image's top-left corner, and it is restored right after.
   YW_X=0; YW_Y=0;
   DrawYellowFon( BMP.getGraphics(), TransColor);  // Рамка рисуется в начале координат изображения.
   YW_X=Old_YW_X;  YW_Y=Old_YW_Y;

   // Изображение с рамкой на основе BMP и TransColor:

   int OldGlbBkColorRGB=All.GlbBkColorRGB;
   // All.GetImage treats pixels of GlbBkColorRGB as transparent, so the magenta fill around the
   // rounded corners disappears; the global is restored at once.
   All.GlbBkColorRGB=TransColor.getRGB();
   Image BMP2=All.GetImage(app,BMP,0,0,YW_W+1,YW_H+1); // Это - функция получения изображения для рисования с прозрачным фоном.
   Canvas.drawImage( BMP2,YW_X,YW_Y+All.glbDY,null);
   All.GlbBkColorRGB=OldGlbBkColorRGB;

      } ///if(RamkaPR)
     else // ramka is absent.
  {if(sBar!=null) {Canvas.setColor(Color.white); Canvas.fillRect(YW_X,YW_Y,YW_W,YW_H);}
   }

    // 2. Текст таблички.
    MakeTextSize();
    // MakeTextSize first resets both text rectangles from the current YW_* values, then the
    // caption is formatted and drawn before any clip is set.
    Caption.FormatFormulaInRectangle( Canvas, SoundBut, true);
    Caption.DrawAllDrobs( Canvas, Y0);

    // clipRect intersects the current clip, so the main text shows only in the band 30 px below
    // the top and 30 px above the bottom.
    Canvas.clipRect(YW_X,YW_Y+30,YW_W,YW_H-60);


    MainText.FormatFormulaInRectangle( Canvas, SoundBut, true);
    MainText.DrawAllDrobs( Canvas, Y0);

    WordFormulaType.GlbFormulaColor=OldGlbFormulaColor;
    WordFormulaType.GlbFormulaYGB=OldGlbFormulaYGB;
    WordFormulaType.GlbFormulaStyle=OldGlbFormulaStyle;
    WordFormulaType.GlbFormulaName=OldGlbFormulaName;

    YW_Y=Old_YW_Y;
  }  // YellowWindow()

//***********************************************************************************************//
//                             getExplorers

                        public void getExplorers()
  {DrobType Drob;
   HTMLView HV;
   String PicName; int iDrob;

   // Looks through MainText for pictures whose name, after its first five characters, starts with
   // "HTML_" and has more after it.
   for(iDrob=0;iDrob<MainText.Drobs.size();iDrob++) //Выявим в тексте картинки вида "HTML_"
     {Drob=  (DrobType) MainText.Drobs.elementAt(iDrob);
      if( !Drob.IsPicture() ) continue;
      PicName=new String(Drob.pChisl.Lets);
      // E.g. the name "XXXXXHTML_page" becomes "HTML_page" here and "page" after the prefix check.
      PicName=PicName.substring(5);
      if(!( PicName.length()>5 && PicName.substring(0,5).equals("HTML_"))) continue;

      PicName=PicName.substring(5);

      // Создадим окно HTMLView.
      HV=new HTMLView(app,PicName,10,50,600,500);
      if(Explorers==null) Explorers=new Vector();
      Explorers.addElement( HV);
     } // for(iDrob)
  }

//***********************************************************************************************//
//                              DrawYellowFon

                public void DrawYellowFon(Graphics Canvas,Color color)
  {MakeTextSize();
   // The caption layout is refreshed even when there is no frame to draw.
   Caption.FormulaSize(Canvas);

   // Без рамки рисовать нечего.
   if(!RamkaPR) return;

   // Зальём фон цветом color.
   Canvas.setColor(color);
   // The whole rectangle is filled first with the given colour, so the areas outside the rounded
   // corners take that colour.
   Canvas.fillRect(YW_X,YW_Y,YW_W+1,YW_H+1);

   // Синяя основа таблички.
   Canvas.setColor(new Color(115,155,210));
   // Both the body and its outline use 48 px corner arcs; the caption bar below is filled in
   // black.
   Canvas.fillRoundRect(YW_X,YW_Y,YW_W,YW_H,48,48);

   Canvas.setColor(Color.black);
   Canvas.drawRoundRect(YW_X,YW_Y,YW_W,YW_H,48,48);

   // Закрасим заголовок.
   Canvas.fillRoundRect( YW_X+YWBorderDX,
                        YW_Y+YWBorderDY,
                        YW_W-2*YWBorderDX, 47,36,36);


   // Нарисуем подвал.
   Canvas.setColor(new Color(255,232,178));  // Prosto podval
   // The footer strip is 36 px high and starts 57 px above the bottom edge.
   Canvas.fillRoundRect( YW_X+YWBorderDX,
                        YW_Y+YW_H-57,
                        YW_W-2*YWBorderDX, 36,36,36);


   Canvas.setColor(Color.black);
   Canvas.drawRoundRect( YW_X+YWBorderDX,
                        YW_Y+YW_H-57,
                        YW_W-2*YWBorderDX, 36,36,36);

   // Основной текст.

   Canvas.setColor(Color.white);
   // The white text area runs from YW_Y+29 with a height of YW_H-68, between the caption and the
   // footer.
   Canvas.fillRect(YW_X+YWBorderDX+1,YW_Y+29,
                   YW_W-2*YWBorderDX-2,YW_H-67-1);

   // Черная линия, обрамляющая текст комментария.
   Canvas.setColor(Color.black);
   Canvas.drawRoundRect( YW_X+YWBorderDX,
                        YW_Y+YWBorderDY,
                        YW_W-2*YWBorderDX-1, YW_H-3*YWBorderDY,36,36);

   // Нарисуем светлую линию в нижней части таблички.
   Canvas.setColor( Color.white);
   Canvas.drawLine( YW_X+49+17+11, YW_Y+YW_H-20+8,
                         YW_X+YW_W-49-17-9, YW_Y+YW_H-20+8);

   HTMLView HV=null;
   if(Explorers!=null)

     try {
          // Every HTML view is initialised (its button added once) and navigated each time the
          // background is drawn; HV holds the last view tried, for the error message.
          for( int iExp=0; iExp<Explorers.size();iExp++)
            {HV=(HTMLView) Explorers.elementAt(iExp);
             HV.init();
             HV.navigate();
            }
        }
      catch(Exception ex)
        {System.out.println(
           "Ошибка при создании окна навигатора\n" + ex + "\n" + HV.HTMLName);
        }
  }  // DrawYellowFon()

//***********************************************************************************************//
//                              ReadFromDisk

                      public boolean ReadFromDisk( unTest Test)
  {int[] I1=new int[1];
   boolean Result;

   // 1. Координаты.
   Result= unInetFile.MyReadInteger(I1);
   if(!Result) return Result;
   YW_X=I1[0];

   Result= unInetFile.MyReadInteger(I1);
   if(!Result) return Result;
   YW_Y=I1[0];


   Result= unInetFile.MyReadInteger(I1);
   if(!Result) return Result;
   YW_W=I1[0];

   Result= unInetFile.MyReadInteger(I1);
   if(!Result) return Result;
   YW_H=I1[0];

   // 2. Прочитаем флаги фона.
   byte[] B1=new byte[1];
   Result=unInetFile.ReadByte(B1);
   if(!Result) return Result;
   // Java bytes are signed, so only values 1..127 set the flag; 0 and bytes 128..255 clear it.
   FonPR=B1[0]>0;

   Result=unInetFile.ReadByte(B1);
   if(!Result) return Result;
   RamkaPR=B1[0]>0;

   // 3. Прочитаем тексты.
   Caption.ReadFromDisk(Test);
   MainText.ReadFromDisk(Test);

   // Runs only after MainText is loaded, because it scans MainText's pictures.
   getExplorers();

   return true;
  } //ReadFromDisk()

//***********************************************************************************************//
//                            Assign

                          public void Assign( TYellowWindow YW)
  {YW_X=YW.YW_X;
   YW_Y=YW.YW_Y;
   YW_W=YW.YW_W;
   YW_H=YW.YW_H;

   FonPR=YW.FonPR;
   RamkaPR=YW.RamkaPR;
   Caption.Assign(YW.Caption);
   MainText.Assign(YW.MainText);
  }

//***********************************************************************************************//
//                           MakeTextSize

                       public void MakeTextSize()
  {Caption.X1=YW_X+YWBorderDX+YWFontSize; Caption.Y1=YW_Y+YWBorderDY;
   Caption.X2=YW_X+YW_W-YWBorderDX-3*YWFontSize; Caption.Y2=YW_Y+YWBorderDY+YWFontSize;

   //Основной текст.
   MainText.X1=YW_X+2*YWBorderDX;   MainText.Y1=YW_Y+YWBorderDY+YWBorderDX+YWFontSize;
   MainText.X2=YW_X+YW_W-2*YWBorderDX; MainText.Y2=YW_Y+YW_H-YWBorderDY-YWFontSize;
  } // MakeTextSize()

//***********************************************************************************************//
//                                 deleteExplorers

                               public void deleteExplorers()
  {if(Explorers!=null)
     for(int iExp=0;iExp<Explorers.size();iExp++)
       {HTMLView HV=(HTMLView) Explorers.elementAt(iExp);
        // Removes each view's control from the applet and clears ctrl; the Explorers list itself
        // is kept.
        if(HV.ctrl!=null) unTestApplet.TestApplet.remove(HV.ctrl);
        HV.ctrl=null;
       }
  } // deleteExplorers()

//***********************************************************************************************//
//                            adjustmentValueChanged

                               public void adjustmentValueChanged(AdjustmentEvent e)
  {Y0=sBar.getValue();
  } // adjustmentValueChanged()

//***********************************************************************************************//
//**********************************************************************************************//
//                            TYellowWindow

                            public TYellowWindow (   unTestApplet   _app,
                                                    int _YW_X, int _YW_Y, int _YW_W, int _YW_H)
 {app=_app;
  YW_X=_YW_X;   YW_Y=_YW_Y;   YW_W=_YW_W;   YW_H=_YW_H;

  // A new panel starts with both the background flag and the frame flag on.
  FonPR=true;  RamkaPR=true;

  // Создадим заголовок Caption.

  Color OldGlbFormulaColor=WordFormulaType.GlbFormulaColor;
  int  OldGlbFormulaYGB=WordFormulaType.GlbFormulaYGB;

  // The caption is created while the globals are white and 16, the main text while they are black
  // and 16; the earlier values are put back after that.
  WordFormulaType.GlbFormulaColor=Color.white;
  WordFormulaType.GlbFormulaYGB=16;
  Caption=new WordFormulaType(app,
                               YW_X+YWBorderDX+YWFontSize, YW_Y+YWBorderDY,
                               YW_X+YW_W-YWBorderDX-3*YWFontSize,YW_Y+YWBorderDY+YWFontSize);

  WordFormulaType.GlbFormulaColor=Color.black;
  WordFormulaType.GlbFormulaYGB=16;

  // Создадим основной текст MainText.
  MainText=new WordFormulaType( app, YW_X+YWBorderDX+2,
                               YW_Y+2*YWBorderDY+YWFontSize,
                               YW_X+YW_W-YWBorderDX-2,
                               YW_Y+YW_H-YWBorderDY-YWFontSize);

  WordFormulaType.GlbFormulaColor=OldGlbFormulaColor;
  WordFormulaType.GlbFormulaYGB=OldGlbFormulaYGB;

  // Overwrites the rectangles given to the WordFormulaType constructors, e.g. MainText X1 becomes
  // YW_X+10 instead of YW_X+7.
  MakeTextSize();
 }  // TYellowWindow()
//***********************************************************************************************//

}//..........................................................Class TYellowWindow

//***********************************************************************************************//
//**********************************************************************************************//
//***********************************************************************************************//
//***********************************************************************************************//
//***********************************************************************************************//
