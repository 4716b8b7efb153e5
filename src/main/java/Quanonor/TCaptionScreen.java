/*
 * Draws a title screen made of a formatted caption, a menu with submenus and an optional yellow
 * window, and lets the mouse pick menu entries. ReadFromDisk fills the screen from the open
 * unInetFile stream in a fixed field order. DrawAll paints everything into the applet's shared
 * off-screen image and copies it to the screen at app.DY0. Moving the mouse only highlights the
 * entry under the pointer, while pressing on a submenu entry also follows its goto address. The
 * screen has no answer, so TestAnswer always reports true.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class TCaptionScreen extends unBaseQuestion
// title screen
  {

   public WordFormulaType MainCaption;
   public Rectangle[] CaptionRect=new Rectangle[1];
   public TMenuArray MenuArray;
   public Color MenuFonColor,SubMenuFonColor;
   /**
    * These indexes of the highlighted menu and submenu entries are set by the mouse handlers and
    * passed to DrawAllMenu.
    */
   public int curMenuItem;
   public int curSubMenuItem;
   boolean CursorOnScreen;
   public TCaptionScreen(unTestApplet _comp,int _QuestionType,String _QuestionSt)
     { super     (_comp,_QuestionType,_QuestionSt);
       CaptionRect[0]=new Rectangle();
       YW=new TYellowWindow(app,300,20,300,400);
       YellowPR=false;
       CursorOnScreen=false;
       MainCaption=new WordFormulaType(app,40,0,400,40);

       CaptionRect=new Rectangle[1];
       CaptionRect[0]=new Rectangle(20,40,400,500);
       MenuArray=new TMenuArray(app,3,1,20,40,600,500);
       MenuFonColor=Color.white;
       SubMenuFonColor=new Color(252,251,218);
       curMenuItem=0; curSubMenuItem=0;
       NoAnswer=false;
      }
   public void Assign(unBaseQuestion Question)
     {
      super.Assign(Question);
      // Question must be a TCaptionScreen, or these casts throw ClassCastException.
      MainCaption.Assign(((TCaptionScreen)Question).MainCaption);
      // The rectangle array is shared with the source screen rather than copied, so replacing an
      // element affects both.
      this.CaptionRect=((TCaptionScreen)Question).CaptionRect;

      MenuArray.Assign(((TCaptionScreen)Question).MenuArray);
      this.MenuFonColor=((TCaptionScreen)Question).MenuFonColor;
      this.SubMenuFonColor=((TCaptionScreen)Question).SubMenuFonColor;
      this.curMenuItem=((TCaptionScreen)Question).curMenuItem;
      this.curSubMenuItem=((TCaptionScreen)Question).curSubMenuItem;
     }
   public boolean ReadFromDisk(unTest Test)
     {
      byte[] B1=new byte[1];
      String[] S=new String[1];
      boolean Result;
      int [] I1=new int[1];
      int Left,Top,Right,Bottom;

      // Fields are read in the file's order: base fields, yellow flag byte, yellow window,
      // caption, four rectangle integers, menus, then two colours. A failed byte or integer read
      // returns false at once.
      Result=super.ReadFromDisk(Test);
      Result=unInetFile.ReadByte(B1);
      if(Result==false) return Result;
      // Any positive byte turns the yellow window on; because byte is signed, values above 127
      // read as negative and leave it off.
      YellowPR=B1[0]>0 ? true : false;

      YW=new TYellowWindow(app,300,20,300,400);
      YW.ReadFromDisk(Test);

      MainCaption.ReadFromDisk(Test);
      Result=unInetFile.MyReadInteger(I1);
      if(Result==false) return Result;
      Left=I1[0];
      Result=unInetFile.MyReadInteger(I1);
      if(Result==false) return Result;
      Top=I1[0];
      Result=unInetFile.MyReadInteger(I1);
      if(Result==false) return Result;
      Right=I1[0];
      Result=unInetFile.MyReadInteger(I1);
      if(Result==false) return Result;
      Bottom=I1[0];
      CaptionRect[0]=new Rectangle(Left,Top,Right,Bottom);
      MenuArray.ReadFromDisk(Test);

      Result=unInetFile.MyReadInteger(I1);
      if(Result==false) return Result;
      // The colour starts as white, then is replaced either by the applet background or by the
      // colour All.MakeJavaColor builds from the stored integer.
      MenuFonColor=Color.white;
      if(I1[0]==0x202020)
        app.getBackground();
      else if(I1[0]==-2147483633)   // system colour: use the applet background
        MenuFonColor=app.getBackground();
      else
        MenuFonColor=new Color(All.MakeJavaColor(I1[0]));
      Result=unInetFile.MyReadInteger(I1);
      if(Result==false) return Result;
      // The submenu background colour is decoded the same way.
      SubMenuFonColor=Color.white;
      if(I1[0]== 0x202020)
        app.getBackground();
      else if( I1[0]==-2147483633)
        SubMenuFonColor=app.getBackground();
      else
        SubMenuFonColor=new Color(All.MakeJavaColor(I1[0]));

      return true;
     }
   public void Execute()
     {}
   public void BeforeExecution()
     {
      super.BeforeExecution();
     }

   public boolean TestAnswer()
     {
      boolean Result=true;
      return Result;
     }
   public void FormMouseDown(MouseEvent me,int X,int Y)
     {
      int[] curMenu=new int[1];
      // Mouse Y is shifted by app.DY0 because DrawAll copies the screen image to that offset. Menu
      // entries are tested first, so the menu wins where the two overlap.
      if(this.MenuArray.InMyMenu(X,Y-app.DY0,curMenu))
        {
         this.curMenuItem=curMenu[0];
         this.app.DrawAll(this.app.getGraphics());
         return;
        }
      // Submenu hits are looked up only within the submenu of the current menu item.
      if(this.MenuArray.InMySubMenu(X,Y-app.DY0,this.curMenuItem,curMenu))
        {
         this.curSubMenuItem=curMenu[0];
         this.app.DrawAll(this.app.getGraphics());
         // An empty GotoAddress only highlights the entry; a non-empty one is handed to
         // gotoWEBAddress.
         this.app.GlbAddress=this.MenuArray.Menu[curMenuItem].SubMenu[curSubMenuItem].GotoAddress;
         if(this.app.GlbAddress.length()>0)
           {
            boolean RA=this.app.gotoWEBAddress(this.app.GlbAddress,false);
           }
         return;
        }
     }
   public void DrawAll(Graphics g)
    {
     Graphics Canvas;
     // Drawing goes to the graphics from getGlbGraphics; only the final drawImage of GlbMemBitmap
     // puts the result on g.
     Canvas=this.app.getGlbGraphics();
     Canvas.setColor(FonColor);
     // The area is cleared down to the test's MaxDY before the background bitmap is drawn at
     // All.glbDY.
     Canvas.fillRect(0,0,app.getBounds().width,unTestApplet.TestApplet.Test.MaxDY);

     if(app.FonBitmap!=null)
       { Canvas.drawImage(app.FonBitmap,0,All.glbDY,null);
       }
     this.MainCaption.FormatFormulaInRectangle(Canvas,app.SoundBut,true);
     this.MainCaption.DrawAllDrobs(Canvas,0);
     this.MenuArray.DrawAllMenu(this.app,Canvas,this.app.SoundBut,
                                this.CaptionRect,
                                this.MenuFonColor,
                                this.SubMenuFonColor,
                                this.curMenuItem,
                                this.curSubMenuItem,"");
     // The yellow window is drawn only when both the global All.YellowEveryTime switch and this
     // screen's flag from disk are set.
     if(All.YellowEveryTime&&this.YellowPR)
       { this.YW.YellowWindow(Canvas,app.SoundBut);
       }

     // Buttons, help and the copy to g at app.DY0 happen only when the shared off-screen image
     // exists; otherwise nothing reaches g.
     if(unTestApplet.TestApplet.GlbMemBitmap!=null)
       { All.DrawAllButtons(this.app,Canvas,this.gotoButtons,
                            this.app.curButton,0);
         app.drawHelp(Canvas,this,0);
         g.drawImage(unTestApplet.TestApplet.GlbMemBitmap,0,app.DY0,null);
       }
    }
   /**
    * Uses the same hit tests as FormMouseDown, but redraws through this class's DrawAll and never
    * follows a goto address.
    */
   public void onMouseMove(MouseEvent me)
      {
       int X=me.getX();
       int Y=me.getY();
       int[] curMenu=new int[1];
       if(this.MenuArray.InMyMenu(X,Y-app.DY0,curMenu))
         {
          this.curMenuItem=curMenu[0];
          DrawAll(this.app.getGraphics());
          return;
         }
       if(this.MenuArray.InMySubMenu(X,Y-app.DY0,this.curMenuItem,curMenu))
         {
          this.curSubMenuItem=curMenu[0];
          DrawAll(this.app.getGraphics());
          return;
         }
      }

  };
