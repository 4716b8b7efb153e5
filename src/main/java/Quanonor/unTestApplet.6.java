package Quanonor;

import java.applet.Applet;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.AdjustmentListener;

public class unTestApplet extends Applet
    implements Runnable, AdjustmentListener
{
  public static unTestApplet TestApplet=null;

  Label LDebug;

  int TimerLeft=8;
  int TimerTop=52;
  int TimerWidth=60;
  int TimerHeight=17;

  int ResultLeft=0;
  int ResultTop=0;
  int ResultWidth=200;
  int ResultHeight=15;

  Image FonImage;

  boolean NavTimerPR=false;


  /**
   * Reads the layout of the first menu's sub-items and places the timer, result label and page
   * navigator from their rectangles; does nothing when Navigator is null.
   */
  public void MakeCustomNavigator(TNavigator Navigator)
  {
    if (Navigator==null) return;
    for (int iElement=0;iElement<Navigator.MenuArray.Menu[0].SubMenu.length;iElement++)
    {
      TSubMenuItem Sub=Navigator.MenuArray.Menu[0].SubMenu[iElement];
      // element type is kept in bits 16..23 of Mark
      int ElType=(Sub.Mark & 0x00ff0000)>>>16;
      int i;
      if (ElType==5)
      {
        TimerLeft=Sub.SubItem.X1;
        // Each rectangle is shrunk the same way: top moved down 2, width and height cut by 3, e.g.
        // X1=10, X2=73 gives width 60.
        TimerTop=Sub.SubItem.Y1+2;
        TimerWidth=Sub.SubItem.X2-Sub.SubItem.X1-3;
        TimerHeight=Sub.SubItem.Y2-Sub.SubItem.Y1-3;
        // The offscreen image is sized to the timer rectangle, so it is rebuilt whenever a timer
        // element is met.
        FonImage=createImage(TimerWidth, TimerHeight);
        NavTimerPR=true;
      }
      else if (ElType==18)
      {
        ResultLeft=Sub.SubItem.X1;
        ResultTop=Sub.SubItem.Y1+2;
        ResultWidth=Sub.SubItem.X2-Sub.SubItem.X1-3;
        ResultHeight=Sub.SubItem.Y2-Sub.SubItem.Y1-3;
        LDebug=new Label("");
        LDebug.setLocation(ResultLeft,ResultTop);
        LDebug.setSize(ResultWidth,ResultHeight);
        LDebug.setBackground(All.GlbTBlue);
        LDebug.setForeground(All.TitleColor);
        LDebug.setAlignment(Label.CENTER);
        add(LDebug);
      }
      else if (ElType==19)
      {
        // put the page navigator into the first free slot, if any
        for(i=0;i<Navigator.PageNavigator.length;i++)
        {
          // If every slot is already filled, this page navigator is silently dropped.
          if (Navigator.PageNavigator[i]==null)
          {
            Navigator.PageNavigator[i]=new TPageNavigator(TestApplet,
                Navigator.NavImage,
                Sub.SubItem.X1,
                Sub.SubItem.Y1+2,
                Sub.SubItem.X2-Sub.SubItem.X1-3,
                Sub.SubItem.Y2-Sub.SubItem.Y1-3);
            break;
          }
        };
      }
    }
  }
}
