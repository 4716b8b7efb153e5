/*
 * Holds a two-level menu whose items and subitems are formulas drawn in screen rectangles. The
 * constructor lays them out from a box, ReadFromDisk loads them from the test file, and Assign
 * deep-copies another array. DrawAllMenu paints them, and InMyMenu and InMySubMenu map a mouse
 * position to an index. A first item whose Mark is -1 selects navigator mode: main items are
 * neither framed nor hit, and only subitems with text are drawn, as buttons. The constructor and
 * DrawAllMenu also change WordFormulaType's static formula settings, which later formulas pick up.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class TMenuArray
 {

  /**
   * MenuLeft and MenuTop are margins around the frame; main items take MenuMult/MenuDiv, two
   * thirds, of the given width.
   */
  public static final int MenuLeft=20;
  public static final int MenuTop=10;
  public static final int MenuMult=2;
  public static final int MenuDiv=3;

  public unTestApplet comp=null;
  public TMenuItem []Menu;
  /**
   * True when the first item's Mark is -1; recomputed on read and on every draw.
   */
  boolean NavigatorPR;
  /**
   * Set once a type-20 subitem has been filled with the section name during drawing.
   */
  public boolean getImagePR;

  public TMenuArray(unTestApplet _comp,int nMenu, int nSubMenu,int xM, int yM,int wM,int hM )
   {
    int iMenu,iSubMenu;
    comp=_comp;
    // A count of zero or less yields one navigator item whose Mark is -1 and whose TryNumber holds
    // wM.
    if (nMenu<=0) {nMenu=1;NavigatorPR=true;} else NavigatorPR=false;
    Menu = new TMenuItem[nMenu];
    WordFormulaType.GlbFormulaColor=Color.black;
    WordFormulaType.GlbFormulaYGB=16;
    // Items stack in 30-pixel rows: with xM 0, yM 0 and wM 300, item 1 spans x 20 to 220 and y 30
    // to 60.
    int Menu_H=30;
    for (iMenu=0;iMenu<=nMenu-1;iMenu++)
     {
      Menu[iMenu]=new TMenuItem();
      Menu[iMenu].SubMenu=new TSubMenuItem[nSubMenu];
if (NavigatorPR)
      {
      Menu[iMenu].Item= new WordFormulaType(comp,xM,yM,xM,yM+hM);
      Menu[iMenu].Mark=-1;
      Menu[iMenu].TryNumber=wM;
      }
else
      {
       Menu[iMenu].Item= new WordFormulaType(comp,xM+MenuLeft,yM+Menu_H*iMenu,
                                             xM+MenuLeft+wM*MenuMult/MenuDiv,
                                             yM+Menu_H*(iMenu+1)
                                            );
      Menu[iMenu].Mark=0;
      Menu[iMenu].TryNumber=0;
      }
      Menu[iMenu].Entered=false;
      Menu[iMenu].Tested=false;
      Menu[iMenu].AllTime=0;
      // Subitems form a column to the right of the items, starting at the item's top: for wM 300
      // and xM 0 the column starts at x 250 and is 100 wide, with one 30-pixel row per subitem.
      int subX=xM+2*MenuLeft+10+wM*MenuMult/MenuDiv;
      int subY=Menu[iMenu].Item.Y1;
      int subW=wM-wM*MenuMult/MenuDiv;
      int subH=Menu_H;
      for (iSubMenu=0;iSubMenu<=nSubMenu-1;iSubMenu++)
       {
        Menu[iMenu].SubMenu[iSubMenu]=new TSubMenuItem();
        TSubMenuItem S=Menu[iMenu].SubMenu[iSubMenu];
        S.SubItem= new WordFormulaType(comp,subX,subY+subH*iSubMenu,subX+subW,subY+subH*iSubMenu+subH);
        S.GotoAddress=new String("");
        S.Entered=false;
        S.Tested=false;
        S.Mark=0;
        S.TryNumber=0;
        S.AllTime=0;
       }
     }
    getImagePR=false;
   }

  /**
   * Reads an item count. For each item it then reads its formula, TryNumber, Mark and subitem
   * count, and for each subitem its formula, a wide-string goto address, Mark and TryNumber. Items
   * store TryNumber before Mark, subitems the reverse. Returns false at the first failed integer
   * or string read, leaving Menu partly filled; Entered, Tested and AllTime keep their defaults.
   */
  public boolean ReadFromDisk(unTest Test)
   {
    boolean Result=false;
    byte []B1=new byte[1];
    String []St=new String[1];
    int []I1=new int[1];
    Result=unInetFile.MyReadInteger(I1);
    if (!Result) return Result;
    int nMenu=I1[0];
    Menu = new TMenuItem[nMenu];
    int iMenu,iSubMenu;
    for (iMenu=0;iMenu<=nMenu-1;iMenu++)
      {
      Menu[iMenu]=new TMenuItem();
      // The formula gets a fixed 0,0,10,100 rectangle before its own data is read.
      Menu[iMenu].Item= new WordFormulaType(comp,0,0,10,100);
      Menu[iMenu].Item.ReadFromDisk(Test);
      Result = unInetFile.MyReadInteger(I1);
      if (!Result) return Result;
      Menu[iMenu].TryNumber = I1[0];
      Result = unInetFile.MyReadInteger(I1);
      if (!Result) return Result;
      Menu[iMenu].Mark = I1[0];
      Result = unInetFile.MyReadInteger(I1);
      if (!Result) return Result;
      int nSubMenu=I1[0];
      Menu[iMenu].SubMenu=new TSubMenuItem[nSubMenu];
      for (iSubMenu=0;iSubMenu<=nSubMenu-1;iSubMenu++)
       {
        Menu[iMenu].SubMenu[iSubMenu]=new TSubMenuItem();
        TSubMenuItem S=Menu[iMenu].SubMenu[iSubMenu];
        S.SubItem= new WordFormulaType(comp,0,0,10,100);
        S.SubItem.ReadFromDisk(Test);
        Result = unInetFile.ReadWideString(St);
        if (!Result) return Result;
        S.GotoAddress = new String(St[0]);
        Result = unInetFile.MyReadInteger(I1);
        if (!Result) return Result;
        S.Mark = I1[0];
        Result = unInetFile.MyReadInteger(I1);
        if (!Result) return Result;
        S.TryNumber = I1[0];
       }
      }
      // With no items the navigator flag keeps its previous value.
      if (nMenu>0) 
      NavigatorPR=Menu[0].Mark==-1;
    Result=true;
    return Result;
   }


  /**
   * Paints the frame and every main item, but subitems only for curMenu; the current item and
   * current subitem get the two colors swapped. CapRect[0] receives the frame rectangle.
   */
  public void DrawAllMenu(unTestApplet app, Graphics Canvas, Vector SoundBut, Rectangle[] CapRect,
                          Color MenuFonColor, Color SubMenuFonColor,
                          int curMenu, int curSubMenu, String RazdelName)
   {
    CapRect[0]=setCaptionRect();
    int nMenu=Menu.length;
    int nSubMenu,iMenu,iSubMenu;
    WordFormulaType wd,Sub;
    Canvas.setColor(MenuFonColor);
    if (nMenu>0) NavigatorPR=Menu[0].Mark==-1;
    if (!NavigatorPR)     Canvas.fillRoundRect(CapRect[0].x,CapRect[0].y, CapRect[0].width, CapRect[0].height,20,20);
    for (iMenu=0;iMenu<=nMenu-1;iMenu++)
     {
      wd=Menu[iMenu].Item;
      if (iMenu==curMenu) Canvas.setColor(SubMenuFonColor);
			else Canvas.setColor(MenuFonColor);
      if (!NavigatorPR) Canvas.fillRect(wd.X1,wd.Y1,wd.X2-wd.X1+1,wd.Y2-wd.Y1+1);
      nSubMenu=Menu[iMenu].SubMenu.length;
      if (!NavigatorPR) {wd.FormatFormulaInRectangle(Canvas, SoundBut, true); wd.DrawAllDrobs(Canvas,0);}

      if (iMenu==curMenu)
       for (iSubMenu=0;iSubMenu<=nSubMenu-1;iSubMenu++)
        {
         Sub=Menu[iMenu].SubMenu[iSubMenu].SubItem;
         if (iSubMenu==curSubMenu) Canvas.setColor(MenuFonColor);
	 else Canvas.setColor(SubMenuFonColor);
         DrobType Drob=null;
         if ((Sub.Drobs!=null)&&
              (Sub.Drobs.size()>0)) Drob=(DrobType)Sub.Drobs.elementAt(0);
         // In navigator mode a subitem is drawn only if its first fraction has numerator text; it
         // is then formatted without a frame fill and topped with a button.
         if (!NavigatorPR)
          {
           Canvas.fillRect(Sub.X1,Sub.Y1,Sub.X2-Sub.X1+1,Sub.Y2-Sub.Y1+1);
           Sub.FormatFormulaInRectangle(Canvas, SoundBut, true);
           Sub.DrawAllDrobs(Canvas,0);
          }
         else  if (Drob!=null) if (Drob.pChisl.Lets.length()>0)
          {
           Sub.FormatFormulaInRectangle(Canvas, SoundBut, false);
           Sub.DrawAllDrobs(Canvas,0);
   Canvas.setColor(SubMenuFonColor);
   // старший байт Mark - вид кнопки, следующий - тип пункта
   int r=(Menu[iMenu].SubMenu[iSubMenu].Mark & 0xFF000000)>>24;
   // For Mark 0x02140000, r is 2 and type is 0x14 (20).
   int type=(Menu[iMenu].SubMenu[iSubMenu].Mark & 0x00FF0000)>>16;
   Canvas.setColor(MenuFonColor);


        // The button is skipped when the menu background is white.
        if (!MenuFonColor.equals(Color.white))
        {TOneClick C=new TOneClick();
        C.X1=Sub.X1;
        C.Y1=Sub.Y1;
        C.W=Sub.X2-Sub.X1+1;
        C.H=Sub.Y2-Sub.Y1;
        C.picType=(byte)r;
        All.DrawOneButton(app, Canvas, C , false, false, 0, true);
        }
   // Type 20 replaces the subitem's text with RazdelName, first copying the first fraction's font
   // settings into the shared globals, which stay changed afterwards.
   if (type==0x14/*20*/)
    {
     if (Drob!=null)
      {
       WordFormulaType.GlbFormulaColor=Drob.FontColor;
       WordFormulaType.GlbFormulaStyle=Drob.FontStyle;
       WordFormulaType.GlbFormulaName=Drob.FontName;
       WordFormulaType.GlbFormulaYGB=Drob.FontSize;
        }
       Sub.ReadFromText(RazdelName);
   getImagePR=true;
     }

           // The formula is centred by shifting the rectangle by half the slack, drawing, and
           // restoring it, so hit tests keep the stored bounds: a 100-wide slot with a 60-wide
           // formula shifts by 20.
           Dimension dim=Sub.FormulaSize(Canvas);
           int oldX1=Sub.X1, oldY1=Sub.Y1, oldX2=Sub.X2, oldY2=Sub.Y2;
           int dx=((oldX2-oldX1)-dim.width)/2;
           int dy=((oldY2-oldY1)-dim.height)/2;
           Sub.X1=oldX1+dx; Sub.Y1=oldY1+dy; Sub.X2=oldX2+dx; Sub.Y2=oldY2+dy;
           Sub.FormatFormulaInRectangle(Canvas, SoundBut, true);
           Sub.DrawAllDrobs(Canvas,0);
           Sub.X1=oldX1; Sub.Y1=oldY1; Sub.X2=oldX2; Sub.Y2=oldY2;


          }
        }
      }
   }

  /**
   * Deep-copies every item and subitem, building new formulas with this array's comp; GotoAddress
   * shares the same immutable string, and NavigatorPR and getImagePR are not copied.
   */
  public void Assign(TMenuArray _MenuArray)
   {
    int iMenu,iSubMenu,nSubMenu;
    int nMenu=_MenuArray.Menu.length;
    Menu = new TMenuItem[nMenu];
    WordFormulaType wd,sub;
    TSubMenuItem S;
    for (iMenu=0;iMenu<=nMenu-1;iMenu++)
     {
      Menu[iMenu]=new TMenuItem();
      nSubMenu=_MenuArray.Menu[iMenu].SubMenu.length;
      Menu[iMenu].SubMenu=new TSubMenuItem[nSubMenu];
      wd=_MenuArray.Menu[iMenu].Item;
      Menu[iMenu].Item=new WordFormulaType(comp,wd.X1,wd.Y1,wd.X2,wd.Y2);
      Menu[iMenu].Item.Assign(wd);
      Menu[iMenu].Entered=_MenuArray.Menu[iMenu].Entered;
      Menu[iMenu].Tested=_MenuArray.Menu[iMenu].Tested;
      Menu[iMenu].Mark=_MenuArray.Menu[iMenu].Mark;
      Menu[iMenu].TryNumber=_MenuArray.Menu[iMenu].TryNumber;
      Menu[iMenu].AllTime=_MenuArray.Menu[iMenu].AllTime;
      for (iSubMenu=0;iSubMenu<=nSubMenu-1;iSubMenu++)
       {
        Menu[iMenu].SubMenu[iSubMenu]=new TSubMenuItem();
        S=Menu[iMenu].SubMenu[iSubMenu];
        sub=_MenuArray.Menu[iMenu].SubMenu[iSubMenu].SubItem;
        S.SubItem= new WordFormulaType(comp,sub.X1,sub.Y1,sub.X2,sub.Y2);
        S.SubItem.Assign(sub);
        S.GotoAddress=_MenuArray.Menu[iMenu].SubMenu[iSubMenu].GotoAddress;
        S.Entered=_MenuArray.Menu[iMenu].SubMenu[iSubMenu].Entered;
        S.Tested=_MenuArray.Menu[iMenu].SubMenu[iSubMenu].Tested;
        S.Mark=_MenuArray.Menu[iMenu].SubMenu[iSubMenu].Mark;
        S.TryNumber=_MenuArray.Menu[iMenu].SubMenu[iSubMenu].TryNumber;
        S.AllTime=_MenuArray.Menu[iMenu].SubMenu[iSubMenu].AllTime;
       }
     }
   }

  /**
   * Returns false when curMenu is out of range or no subitem contains the point; edges are strict,
   * so a point on a border misses. curSubMenu[0] is written only on a hit.
   */
  public boolean InMySubMenu(int X, int Y, int curMenu, int[] curSubMenu)
   {
    boolean Result=false;
    int nMenu=Menu.length;
    if ((curMenu<0)||(curMenu>=nMenu)) return Result;
    Result=true;
    int nSubMenu=Menu[curMenu].SubMenu.length;
    int iSubMenu;
    WordFormulaType Sub;
    for (iSubMenu=0;iSubMenu<=nSubMenu-1;iSubMenu++)
     {
      Sub=Menu[curMenu].SubMenu[iSubMenu].SubItem;
      if ((X>Sub.X1)&&(X<Sub.X2)
        &&(Y>Sub.Y1)&&(Y<Sub.Y2))
         {curSubMenu[0]=iSubMenu;return Result;}
     }
    Result=false;
    return Result;
   }


  /**
   * Always false in navigator mode. The incoming curMenu[0] must already be a valid index or the
   * search is skipped; on a hit it is overwritten with the item found.
   */
  public boolean InMyMenu(int X, int Y, int[] curMenu)
   {
    boolean Result=false;
    if (NavigatorPR) return Result;
    int nMenu=Menu.length;
    if ((curMenu[0]<0)||(curMenu[0]>=nMenu)) return Result;
    Result=true;
    int iMenu;
    WordFormulaType wd;
    for (iMenu=0;iMenu<=nMenu-1;iMenu++)
     {
      wd=Menu[iMenu].Item;
      if ((X>wd.X1)&&(X<wd.X2)
        &&(Y>wd.Y1)&&(Y<wd.Y2))
         {curMenu[0]=iMenu;return Result;}
     }
    Result=false;
    return Result;
   }


  /**
   * The frame spans the first item's left and right edges widened by MenuLeft, and runs from the
   * first item's top to the last item's bottom with MenuTop added. Items at x 20..220, y 0..60
   * give a rectangle at (0,-10) sized 241 by 81. With no items a fixed 0,0,100,200 rectangle is
   * returned.
   */
  public Rectangle setCaptionRect()
   { 
    Rectangle CaptionRect = new Rectangle(0,0,100,200);
    int nMenu=Menu.length;
    if (nMenu<1) return CaptionRect;
    int Left=Menu[0].Item.X1-TMenuArray.MenuLeft;
    int Right=Menu[0].Item.X2+TMenuArray.MenuLeft;
    int Top=Menu[0].Item.Y1-TMenuArray.MenuTop;
    int Bottom=Menu[nMenu-1].Item.Y2+TMenuArray.MenuTop;
    CaptionRect.setBounds(Left,Top,Right-Left+1, Bottom-Top+1);  
    return CaptionRect;
   }
 }
