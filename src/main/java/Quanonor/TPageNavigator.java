/*
 * Draws a row of numbered page tiles for one section's questions, centred on the current one. The
 * constructor sizes the tiles and may capture the background behind them. setPages must run before
 * DrawAllPages, which reads the submenu items setPages builds for each tile's position, number and
 * mark, and highlights the tile whose left edge is curPageX.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class TPageNavigator extends TMenuArray {
 unTestApplet app = null;
 int XX, YY, WW, HH, pageW, pageH;
 int MaxPageNumber, curPageX, leftPagesNumb, rightPagesNumb, leftPages, rightPages;
 int curRazdel = -1, Skip = 4, FontSize = 10;
 Image fonImage = null;
public static int MaxPage = 40; 
   
 public TPageNavigator(unTestApplet _app, Image NavImage, int _XX, int _YY, int _WW, int _HH) {
  super(_app, 0, 1, _XX, _YY, _WW, _HH);
  app = _app;
  XX = _XX;
  YY = _YY;
  WW = _WW;
  HH = _HH;

  pageH = HH;
  // Tiles are as wide as they are high plus two pixels; with XX 0, WW 200 and HH 20, pageW is 22,
  // curPageX is 89 and 4 tiles fit on each side.
  set_pageW();
  MaxPageNumber = WW/pageW;
  curPageX = XX + WW/2 - pageW/2;
  leftPagesNumb = (curPageX - XX)/pageW;
  rightPagesNumb = (WW/2 - pageW/2)/pageW;
  if (NavImage != null) {
   Graphics g;
   // If getGraphics fails, the constructor returns early, leaving fonImage null so DrawAllPages
   // paints no background.
   try {
    g = NavImage.getGraphics();
    g.setColor(Color.black);
    g.drawLine(XX, YY, XX, YY);
   } catch (Exception e) {
    return;
   }

   fonImage = All.GetImage(app, NavImage, XX, YY, WW, HH);
  }
 }

 public void set_pageW() {
  pageW = (pageH*100/100 + 2);      
 }

 

 /**
  * The fill is GlbBlue for the current tile; otherwise QuestionState picks it: 0 NotColor, 2
  * YesNo, 3 YesColor, anything else NoColor.
  */
 public void drawOnePage(Graphics g, int x, boolean current, int pageNum, int QuestionState) {
  Color PageFon, fonColor = Color.white, lineColor, shadowColor, nulFrFon, curTxColor;
  PageFon = new Color(100, 190, 150);
  switch (QuestionState) {
   case 0: {
    PageFon = All.NotColor;
    break;
   }
   case 2: {
    PageFon = All.YesNo;
    break;
   }
   case 3: {
    PageFon = All.YesColor;
    break;
   }
   default: {
    PageFon = All.NoColor;
    break;
   }
  }
  nulFrFon = new Color(64, 64, 64);
  shadowColor = Color.black;
  lineColor = nulFrFon;
  fonColor = PageFon;
  // Tiles at most MaxPage high are flat rectangles, numbered only when taller than 10 pixels, with
  // no shadow or ruling.
  if (pageH <= MaxPage) {
     if (current) {
      g.setColor(All.GlbBlue);       //Текущая страница
     } else {
      g.setColor(fonColor);   //Прочие страницы
     }
     g.fillRect(x, YY, pageW - 2, pageH - 2);
     g.setColor(lineColor);
     g.drawRect(x, YY, pageW - 2, pageH - 2);
   
     if (pageH > 10) {
      String S = "" + pageNum;
      int TextLeft = x + (pageW - g.getFontMetrics().charsWidth(S.toCharArray(), 0, S.length())) / 2;
      curTxColor = All.TextAreaFonColor;
              
      g.setColor(curTxColor);
      g.drawString(S, TextLeft, YY + 1 + FontSize - 1);
     }
  return;  
  }
  // Larger tiles are narrowed by Skip and get a black shadow offset by one pixel.
  g.setColor(shadowColor);
  g.drawRect(x    , YY,     pageW - 3 - Skip, pageH - 3);
  g.drawRect(x + 1, YY + 1, pageW - 3 - Skip, pageH - 3);

  if (current) {
     g.setColor(All.GlbBlue);       //Текущая страница
  } else {
   g.setColor(fonColor);   //Прочие страницы
  }

  g.fillRect(x, YY,  pageW - 3 - Skip, pageH - 3);
  g.setColor(lineColor);
  g.drawRect(x, YY,  pageW - 3 - Skip, pageH - 3);
  
   if (pageW - 3 - Skip > MaxPage/4) {
    String S = "" + pageNum;
    if (pageW - 3 - Skip > MaxPage*2/3 && S.length() < 3) {
     S = "-" + S + "-";
    }     
    int TextLeft = x + (pageW - 3 - Skip - g.getFontMetrics().charsWidth(S.toCharArray(), 0, S.length())) / 2;
    curTxColor = All.TextAreaFonColor;
    g.setColor(curTxColor);
    g.drawString(S, TextLeft, YY + 1 + FontSize - 1);
   } 
  g.setColor(lineColor);
  // Ruled lines go upward from six pixels above the bottom to the text band, 2 pixels apart when
  // pageH is under 60, else 3.
  int yStep = 3;
  if (pageH < MaxPage*3/2) yStep = 2;
  if (pageH > MaxPage) 
   for (int iY = pageH - 6; iY > FontSize;  iY -= yStep) {
    g.drawLine(x + 3, YY + iY, x + pageW - 3 - Skip - 3, YY + iY);
   }
 }

 /**
  * curQuestion is 1-based; the window holds up to leftPagesNumb tiles before it and rightPagesNumb
  * after it, clipped to the section. With 4 per side, curQuestion 3 and 10 questions: leftPages 2,
  * rightPages 4, seven items, the first for question 1.
  */
 public void setPages(unRazdel Razdel, int curQuestion, int _curRazdel) {
  curRazdel = _curRazdel;
  int nQuestions = Razdel.Questions.length;
  if (curQuestion > leftPagesNumb + 1) {
   leftPages = leftPagesNumb;
  } else {
   leftPages = curQuestion - 1;
  }
  if (rightPagesNumb < (nQuestions - curQuestion)) {
   rightPages = rightPagesNumb;
  } else {
   rightPages = nQuestions - curQuestion;
  }
  Menu[0].SubMenu = new TSubMenuItem[leftPages + 1 + rightPages];
  for (int iSubMenu = 0; iSubMenu < leftPages + 1 + rightPages; iSubMenu++) {
   Menu[0].SubMenu[iSubMenu] = new TSubMenuItem();
   TSubMenuItem Sub = Menu[0].SubMenu[iSubMenu];
   int xPage = curPageX + (iSubMenu - leftPages) * pageW;
   Sub.SubItem = new WordFormulaType(app, xPage, YY, xPage + pageW - 1, YY + pageH - 1);
   int iQuestion = curQuestion + iSubMenu - leftPages;
   Sub.GotoAddress = new String(Razdel.Questions[iQuestion - 1].Metka);
   Sub.TryNumber = iQuestion;
   Sub.Mark = (Razdel.Questions[iQuestion - 1]).QuestionState;
  }
 }


 public void DrawAllPages(Graphics g, int curQuestion) {
  // Half the narrowed tile width, or 60 percent of pageW for small tiles (13 for pageW 22);
  // FontSize also sets the text baseline.
  FontSize = (pageW - 3 - Skip)/2;
  if (pageH <= MaxPage) FontSize = pageW*60/100;
   
  g.setFont(new Font(All.Helvetica, Font.PLAIN, FontSize));
  if (fonImage != null) {
   g.drawImage(fonImage, XX, YY, null);
  }
  boolean current = false;
  for (int iSubMenu = 0; iSubMenu < leftPages + 1 + rightPages; iSubMenu++) {
   TSubMenuItem Sub = Menu[0].SubMenu[iSubMenu];
   current = Sub.SubItem.X1 == curPageX;
   drawOnePage(g, Sub.SubItem.X1, current, Sub.TryNumber, Sub.Mark);
  }
 }
}
