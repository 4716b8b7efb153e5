/*
 * Question page that draws a navigation menu bar and acts on clicks in it. The constructor and
 * ReadFromDisk set up the caption, the caption rectangle, the menu buttons and two background
 * colors. drawNavigator renders the menu and any page navigators into an off-screen image from
 * getFonImage, then copies it to the screen at a vertical offset. NavigatorMouseClick maps a click
 * into that image and checks page navigators before the main menu. A main-menu hit acts on the
 * item's element type by moving between questions, opening panels or going to an address. It has
 * no answer of its own, so TestAnswer always reports true.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

//###########################################################################################
//###########################################################################################
public class TNavigator extends unBaseQuestion 
//###########################################################################################
//###########################################################################################
{
  public WordFormulaType MainCaption;
  /**
   * Only element 0 is used; its four values are a Rectangle's x, y, width and height.
   */
  public Rectangle[] CaptionRect;
  public TMenuArray MenuArray;//сами кнопки
  public Color MenuFonColor;
  public Color SubMenuFonColor;
  public int curMenuItem;
  public int curSubMenuItem;
  boolean CursorOnScreen;

  /**
   * Image the menu is drawn into before it reaches the screen; while null, drawNavigator draws
   * nothing.
   */
  Image NavImage=null;
  
  //~~~~~~~~~~~~~~~~~~~~~~
  public  TNavigator(unTestApplet _comp,int _QuestionType,String _QuestionSt)
  //~~~~~~~~~~~~~~~~~~~~~~
  {
   super(_comp,_QuestionType,_QuestionSt);
   CaptionRect=new Rectangle[1]; 
   CaptionRect[0]=new Rectangle();
   CursorOnScreen=false;
   YW= new TYellowWindow(app,300,20,300,400);
   YellowPR=false;
   MainCaption=new WordFormulaType(app,40,0,400,40);

   CaptionRect=new Rectangle[1]; 
   CaptionRect[0]=new Rectangle(20,40, 400,500);

   MenuArray=new TMenuArray(app,0,1, 0,0,500,200);
   MenuFonColor=Color.white; 
   SubMenuFonColor=new Color(252,251, 218);
   curMenuItem=0; 
   curSubMenuItem=0;
   NoAnswer=false;
   // Five empty page-navigator slots; the initializer at the field's declaration runs before this
   // constructor body, so this array is what remains.
   PageNavigator=new TPageNavigator[5];
   for (int i=0;i<PageNavigator.length;i++) PageNavigator[i]=null;
  }
 
  
  //~~~~~~~~~~~~~~~~~~~~~~~~~~
  public void Assign(unBaseQuestion Question)
  //~~~~~~~~~~~~~~~~~~~~~~~~~~  
  {
    // The source must be a TNavigator; caption and menu copy through their own Assign, the
    // rectangle array and colors become shared references, and page navigators are not copied.
    super.Assign(Question); 
    MainCaption.Assign(((TNavigator) Question).MainCaption);
    CaptionRect=((TNavigator) Question).CaptionRect;
    MenuArray.Assign(((TNavigator) Question).MenuArray);
    MenuFonColor=((TNavigator) Question).MenuFonColor;
    SubMenuFonColor=((TNavigator) Question).SubMenuFonColor;
    curMenuItem=((TNavigator) Question).curMenuItem;
    curSubMenuItem=((TNavigator) Question).curSubMenuItem;
  }



  /**
   * Drawing, click handling and corrPageNavigator all skip null entries.
   */
  TPageNavigator[] PageNavigator=null;

  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  public boolean ReadFromDisk(unTest Test)
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  {
  byte[] B1=new byte[1]; 
  String[] S=new String[1];
  int[] I1=new int[1]; 
  boolean Result=true;
  int Left,Top,Right,Bottom;

  Result=super.ReadFromDisk(Test);
   
   // After the base data come the yellow-window flag, the window, the caption, four rectangle
   // integers, the menu and two color codes, in that order; a failed byte or integer read returns
   // false at once.
   Result=unInetFile.ReadByte(B1);
   if (!Result) return  Result;
   YellowPR=(B1[0]>0);
   
   YW= new TYellowWindow(app,300,20,300,400);
   YW.ReadFromDisk(Test);
   MainCaption.ReadFromDisk(Test);
   Result=unInetFile.MyReadInteger(I1);
    if (!Result) return  Result;
   Left=I1[0];
   
   Result=unInetFile.MyReadInteger(I1);
   if (!Result) return  Result;
   Top=I1[0];
    
   Result=unInetFile.MyReadInteger(I1);
   if (!Result) return  Result;
   Right=I1[0];
   
   Result=unInetFile.MyReadInteger(I1);
   if (!Result) return  Result;
   Bottom=I1[0];
   
   // The third and fourth integers go to the Rectangle constructor's width and height parameters.
   CaptionRect[0]=new Rectangle(Left,Top,Right,Bottom);

   MenuArray.ReadFromDisk(Test);
   
   
   Result=unInetFile.MyReadInteger(I1);
    if (!Result) return  Result;
   // The first special code keeps white, the second takes the applet's background, and any other
   // code is converted by All.MakeJavaColor.
   MenuFonColor=Color.white;
    if (I1[0]==2105376)
    {
      app.getBackground();
    }
    else
    {
      if (I1[0]==-2147483633) //clBtnFace;
      {
        MenuFonColor=app.getBackground();
      }
      else
      {
       MenuFonColor=new Color(All.MakeJavaColor(I1[0])); 
      }
    }
   
   Result=unInetFile.MyReadInteger(I1);
   if (!Result) return  Result;
  
   // The submenu color follows the same three-way rule.
   SubMenuFonColor=Color.white;
   if (I1[0]==2105376)
   {
       app.getBackground();
   } else
   {
       if (I1[0]==-2147483633) //clBtnFace;
       {
        SubMenuFonColor=app.getBackground();
       }
       else
       {
         SubMenuFonColor=new Color (All.MakeJavaColor(I1[0]));
       }
   } 
  return true;
 }//ReadFromDisk

 
 //~~~~~~
 public void Execute() {}
 public void BeforeExecution() {super.BeforeExecution();}
 //~~~~~~~~~~~~~~~~~~~
 public boolean TestAnswer()
 //~~~~~~~~~~~~~~~~~~~
  {
   boolean Result=true;
   return Result;
  }
   
   
  //~~~~~~~~~~~~~~~~~~~
  public void getFonImage()
  //~~~~~~~~~~~~~~~~~~~  
  {
    // Loads the picture named by FonPicture; if that gives null, a blank 800 by 200 image is made
    // on the frame or applet, and a failure there is logged and leaves NavImage null.
    NavImage=All.LoadBMP_or_RAR2(app,FonPicture);

    if (NavImage==null)
    {
      try{
        int W=800;
        int H=200;
        if (app.standAlone) NavImage = app.fMain.createImage(W, H);
             else           NavImage = app.TestApplet.createImage(W, H);  
        }catch(Exception e)
        {System.err.println("Navigator. Image not found. "+e.getMessage());  
        NavImage=null;
      }
      
    }
    
  }
 
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  public void drawNavigator(Graphics graph,int NavDY,String RazdelName)
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  {
    // The menu can ask for the background image to be fetched again before each draw.
    if (MenuArray.getImagePR) getFonImage();
    
    if (NavImage!=null) 
    {
      Graphics g=NavImage.getGraphics();
      // All.glbDY is a shared offset, zeroed so the menu draws at the image's own origin and
      // restored so later drawing keeps its offset.
      int oldDY=All.glbDY;
      All.glbDY=0;//in case of main menu
      MenuArray.DrawAllMenu(app,g,app.SoundBut,CaptionRect,SubMenuFonColor,MenuFonColor,0,-1,RazdelName);
      if (PageNavigator!=null)
      for (int i=0;i<PageNavigator.length;i++) 
        if (PageNavigator[i]!=null)
          PageNavigator[i].DrawAllPages(g,app.curQuestion);
      All.glbDY=oldDY;
      // The image goes to the screen at NavDY, and the timer is redrawn over it.
      graph.drawImage(NavImage,0,NavDY,null);
      app.drawTimer();
    }
  }
 
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  public boolean NavigatorMouseClick(int X,int Y,int DY,unBaseQuestion Q)
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  {
    // One-element array through which InMySubMenu hands back the index of the hit submenu item.
    int[] locSubMenu=new int[1]; locSubMenu[0]=0; 

    if (PageNavigator!=null)
    for (int i=0;i<PageNavigator.length;i++) 
      if (PageNavigator[i]!=null)
      if (PageNavigator[i].InMySubMenu(X,Y-DY,0,locSubMenu))
      {
        app.NavigatorMouseDown=true;
        
        // With All.Debug below zero a hit counts as handled without navigating.
        if (All.Debug<0) return true;

         int iElement=locSubMenu[0];
         TSubMenuItem Sub = PageNavigator[i].Menu[0].SubMenu[iElement]; //of  Main Menu 
         app.GlbAddress=Sub.GotoAddress;
         // Any hit returns true, whether the address is empty or the jump fails.
         if (app.GlbAddress.length()>0) if (app.gotoWEBAddress(app.GlbAddress,false)) return true;  
         
         return true;
      }
      
       
    // Reached only when no page navigator claimed the click.
    if (MenuArray.InMySubMenu(X,Y-DY,0,locSubMenu))
    {
      
       if (app.VocabsPanel!=null) app.VocabsPanel.setVisible(false);
       if (app.BookMarkPanel!=null) app.BookMarkPanel.setVisible(false);
       
      app.NavigatorMouseDown=true;
      Q.QuestionState=3;//WhiteRight
      {
      int iElement=locSubMenu[0];
      TSubMenuItem Sub = MenuArray.Menu[0].SubMenu[iElement]; //of  Main Menu 
      
      // The element type sits in bits 16 to 23 of Mark, so Mark 0x050012 gives type 5.
      int ElType=((Sub.Mark & 0xff0000) >> 16);
      
      //NavigateElement 
      if (ElType==All.gotoElement) 
       {
       app.GlbAddress=Sub.GotoAddress;
       app.NavigatorMouseDown=true;
       if (app.GlbAddress.length()>0) if (app.gotoWEBAddress(app.GlbAddress,false)) return true;  
       return true;
      } else
      if (ElType==All.BookMarkElement) 
      {
        // Returns false when the panel does not exist, so the click counts as unhandled.
        if (app.BookMarkPanel==null) return false;
        app.setContinueScreen(Q);
            
            app.BookMarkPanel.setVisible(true);
            return true;
      } else
      if (ElType==All.GlossaryElement) 
      {
       if (app.VocabsPanel==null) return false;
       app.setContinueScreen(Q);
       app.VocabsPanel.setVisible(true);
       return true;
      } else
      if (ElType==All.ContinueElement) 
      {
        if (app.VocabsPanel!=null) app.VocabsPanel.setVisible(false);
        if (app.BookMarkPanel!=null) app.BookMarkPanel.setVisible(false);

        
       {
         // Jumps to the address kept in ContinueMetka.
         app.GlbAddress=app.ContinueMetka;
         if (app.GlbAddress.length()>0) if (app.gotoWEBAddress(app.GlbAddress,false)) return true; 
       } 
       return true;
      } else  
       if (ElType==All.ExitElement) 
       {
        int[] iRazdel=new int[1];
        int[] iQuestion=new int[1];
        
        // With no current question the test ends through TimeOver.
        Q=app.getCurrentQuestion();
        if (Q==null) 
        {
          app.TimeOver();
          return true;
        }
        // The state is forced to 3 for saving, then set back to 1 if it was 1 and the question
        // allows no answer.
        int oldState=Q.QuestionState;   
        Q.QuestionState=3; //WhiteRight
        app.SaveCurrentQuestion();
        if (oldState==1)// notAnswered->null
                if (Q.NoAnswer)  
          Q.QuestionState=1; //null=ничего не писали, потом пришли, нажав внизу
      
        
        // The else belongs to the inner if, so with All.Debug above zero neither branch runs;
        // otherwise both indices from getNotAnswer are raised by one before GotoQuestion, or
        // TimeOver runs when it reports none.
        if (All.Debug<=0)
        if (unTestApplet.TestApplet.Test.getNotAnswer(iRazdel,iQuestion))
        {
          iQuestion[0]++;
          iRazdel[0]++;
          app.GotoQuestion(iRazdel[0],iQuestion[0]);
        } else
        {
          app.TimeOver();
        }
        return true;
       } else
       if (ElType==All.TimerElement) 
       {
       } else  
       if (ElType==All.BeginElement) 
       {
         // Begin and End pass offsets of -1000 and 1000; Forward and Back move by 1, PgDn and PgUp
         // by 5.
         app.NextQuestion(-1000);
         return true;
       }  else  
       if (ElType==All.EndElement) 
       {
        app.NextQuestion(1000);
        return true;
       } else    
       if (ElType==All.ForwardElement) 
       {
        app.NextQuestion(+1);
        return true;
       } else 
       if (ElType==All.BackElement) 
       {
        app.NextQuestion(-1);
        return true;
       } else  
       if (ElType==All.PgDnElement) 
       {
        app.NextQuestion(+5);
        return true;
       } else 
       if (ElType==All.PgUpElement) 
       {
        app.NextQuestion(-5);
        return true;
       } else  
       if (ElType==All.CalculatorElement) 
       {
        Q=app.getCurrentQuestion();
        TNumberQuestion.ShowCalc(Q,app);
        return true;
       } else 
       if (ElType==All.FormulaElement) 
       {
        Q=app.getCurrentQuestion();
        GreesLets.ShowGrees(Q,app);
        return true;
       } else
       if (ElType==All.OptionsElement)
       {
       } else 
       if (ElType==All.SoundElement) 
       {
         // Sound counts as handled only when butSound accepts the click.
         if (app.MainSound!=null)
         if (app.butSound(app.MainSound,X,Y)) return true;
       }
       else 
       if (ElType==All.HelpForward) 
       {
         app.Help_Up(Q);   
         return true;
       }
       else 
       if (ElType==All.HelpBack) 
       {
         app.Help_Down(Q);
         return true;
       }
      	
      }
    }//InMySubMenu
   // Timer, Options, an unaccepted Sound click, unknown types and misses on every menu end here as
   // unhandled.
   return false;
  }

  //~~~~~~~~~~~~~~~~~~~~~~~~~~
  public void corrPageNavigator()
  //~~~~~~~~~~~~~~~~~~~~~~~~~~
  {
    if (PageNavigator!=null)
    {
     // curRazdel is one-based, so section n is Razdels[n-1]; each page navigator is refreshed for
     // that section and the current question.
     unRazdel Razdel=unTestApplet.TestApplet.Test.Razdels[app.curRazdel-1];
     for (int i=0;i<PageNavigator.length;i++) if (PageNavigator[i]!=null) PageNavigator[i].setPages(Razdel,app.curQuestion,app.curRazdel);
    } 
  }
 
} //TNavigator


//#################################
