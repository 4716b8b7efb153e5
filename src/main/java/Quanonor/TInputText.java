/*
 * Holds one editable text-entry field: its rectangle, colours, font, expected answer and the text
 * being typed. ReadFromDisk fills the fields from unInetFile in a fixed order and splits packed
 * error limits, a field number and an RTF name out of the stored data. Typed characters go through
 * ReadKeyPress and navigation or delete keys through ReadKeyType; both edit CurrentSt at cursor
 * index iLet. Drawing runs LetCoords first, and its per-character positions in xLet/yLet are then
 * reused by cursor drawing and by the Home, End, Up and Down handlers, so those handlers see the
 * layout from the last paint. IsFinish compares CurrentSt with ResultSt, first exactly and then
 * loosely.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public class TInputText
{
  public int xEnd,yEnd,wEnd,hEnd;
  public String Key;
  public Color FonColor;
  public int YW_X,YW_Y,YW_W,YW_H;
  public String ResultSt,InitSt,CurrentSt;
  public String RTF_Name;//name of the RTF-file (from InitSt)
  public int nField;//number of the field (from InitSt)
  Color FontColor;
  public int FontStyle,FontSize,FontName,MinChar;//+8bits for WordError+8bits for TextError
  public int WordError,TextError;
  /**
   * Screen position of each character of the last string laid out, plus one extra slot at index
   * length for the end-of-text cursor; LetCoords refills them.
   */
  public int[] xLet=new int [1],yLet=new int[1];
  /**
   * Cursor index into CurrentSt; the cursor sits before the character at this index.
   */
  public int iLet=0;
  public int DY=12;//line interval
  Color CursorColor=Color.black;
  public boolean CursorOnScreen=false;
  public boolean EnterFinish=false;

  public TInputText(int _YW_X,int _YW_Y,int _YW_W,int _YW_H)
  {YW_X=_YW_X;YW_Y=_YW_Y;YW_W=_YW_W;YW_H=_YW_H;
    // Only two characters long, so keyEqual rejects this default until ReadFromDisk pads or
    // replaces it.
    Key="\n1";
   FonColor=Color.white;
   ResultSt=new String("");
   InitSt=new String("");
   CurrentSt=new String("");
    FontColor=Color.black;
    FontStyle=0;
    FontSize=10;
    FontName=0;
   xEnd=yEnd=0;wEnd=1600;hEnd=1200;
   EnterFinish=false;
   RTF_Name=null;nField=0;
   WordError=4;TextError=3;

  }

  /**
   * Copies layout, colours, font, strings and error limits from it, but not CurrentSt, the cursor,
   * the layout arrays, RTF_Name, nField or EnterFinish.
   */
  public void Assign(TInputText it)
  {
    xEnd=it.xEnd;yEnd=it.yEnd;wEnd=it.wEnd;hEnd=it.hEnd;
    Key=it.Key;
    FonColor=it.FonColor;
    YW_X=it.YW_X;
    YW_Y=it.YW_Y;
    YW_W=it.YW_W;
    YW_H=it.YW_H;
    ResultSt=it.ResultSt;
    InitSt=it.InitSt;
    FontColor=it.FontColor;
    FontStyle=it.FontStyle;
    FontSize=it.FontSize;
    FontName=it.FontName;
    MinChar=it.MinChar;
    WordError=it.WordError;
    TextError=it.TextError;
  }

  /**
   * Reads fields in a fixed sequence and returns false at the first failed read, leaving earlier
   * fields already overwritten; returns true once every read succeeds.
   */
  public boolean ReadFromDisk()
  {byte[] byteBuf=new byte[1];String[] strBuf=new String[1];
    int[] intBuf=new int[1];
    boolean Result=unInetFile.MyReadInteger(intBuf);//xEnd
  if (!Result) return Result;
  else xEnd=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//yEnd
  if (!Result) return Result;yEnd=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//wEnd
  if (!Result) return Result;wEnd=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//hEnd
  if (!Result) return Result;hEnd=intBuf[0];

  Result = unInetFile.ReadWideString(strBuf);//Key
  if (Result) Key=strBuf[0];
  else return Result;

  Result=unInetFile.MyReadInteger(intBuf);//FonColor
  if (!Result) return Result;
  FonColor=new Color(All.MakeJavaColor(intBuf[0]));

  Result=unInetFile.MyReadInteger(intBuf);//YW_X
  if (!Result) return Result;YW_X=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//YW_Y
  if (!Result) return Result;YW_Y=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//YW_W
  if (!Result) return Result;YW_W=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//YW_H
  if (!Result) return Result;YW_H=intBuf[0];
  Result=unInetFile.ReadBigString(strBuf);//result
  if (Result) ResultSt=strBuf[0];
  else return Result;
  Result=unInetFile.ReadBigString(strBuf);
  if (Result) InitSt=strBuf[0].trim();
  else return Result;

  Result=unInetFile.MyReadInteger(intBuf);//FontColor
  if (!Result) return Result;
  FontColor=new Color(All.MakeJavaColor(intBuf[0]));
  Result=unInetFile.MyReadInteger(intBuf);//FontStyle
  if (!Result) return Result;
  FontStyle=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//FontSize
  if (!Result) return Result;
  FontSize=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//FontName
  if (!Result) return Result;
  FontName=intBuf[0];
  Result=unInetFile.MyReadInteger(intBuf);//MinChar
  if (!Result) return Result;
  MinChar=intBuf[0];
  // Worked example: a stored value 0x00050203 gives WordError 5, TextError 2 raised to 4, and
  // MinChar 3.
  WordError=(MinChar&0x00ff0000)>>16;if (WordError<3) WordError=4;
  TextError=(MinChar&0x0000ff00)>>8;if (TextError<3) TextError=4;
  MinChar=MinChar&0x000000ff;

    //извлечение номера поля из InitSt
    if (InitSt.length()>0)
    {int i=InitSt.indexOf("&#");
      // InitSt of the form text&#N&#name is split, e.g. 'abc&#12&#f.rtf' gives InitSt 'abc',
      // nField 12 and RTF_Name 'f.rtf'; without a second marker nothing changes.
      if (i>=0)
      {int j=InitSt.indexOf("&#",i+1);
        if (j>=0)
        {RTF_Name=InitSt.substring(j+2);
          // A non-numeric field number is ignored and nField keeps its previous value.
          try{nField=Integer.parseInt(InitSt.substring(i+2,j));}
          catch(Exception e){}
          if (i==0) InitSt="";
          else InitSt=InitSt.substring(0,i);
        }
      }
    }//if (InitSt.length()>0)

  CurrentSt=new String(InitSt);
  // When the second-to-last character is '\r', the last two characters are dropped, so 'ab\r\n'
  // starts editing as 'ab'.
  if (CurrentSt.length()>=2)
  if (CurrentSt.charAt(CurrentSt.length()-2)=='\r')
  CurrentSt=CurrentSt.substring(0,CurrentSt.length()-2);

  EnterFinish=false;
  // A Key beginning with '\r' then '0' sets EnterFinish, which makes ReadKeyPress ignore Enter
  // instead of inserting a line break; two-character keys get a space so keyEqual can read index
  // 2.
  if (Key.length()>=2)
  {if (Key.charAt(0)=='\r' && Key.charAt(1)=='0') EnterFinish=true;
    if (Key.length()==2) Key=Key+" ";
  }


    return true;
  }//ReadFromDisk()

  public Font makeFont()
  {Font F=new Font(All.MakeFontName(FontName),All.MakeFontStyle(FontStyle),FontSize*100/75);
    return F;
  }


  public void  drawTextInRectangle(Graphics g, String St)
  {//выведет строку St в прямоугольник YW_, разбивая её на строки
    //по \n и по ширине прямоугольника (см. LetCoords)
    g.setColor(FonColor);
    g.fillRect(YW_X,YW_Y,YW_W,YW_H);
    g.clipRect(YW_X,YW_Y,YW_W,YW_H);
    // LetCoords also sets the font and text colour, so it must run after the background fill and
    // before the characters are drawn.
    LetCoords(g,St);
    for (int iChar=0;iChar<St.length() && iChar<xLet.length;iChar++)
    {char ch=St.charAt(iChar);
      // Line-break characters get coordinates for the cursor but have nothing visible to draw.
      if (ch=='\n' || ch=='\r') continue;
      g.drawString(""+ch,xLet[iChar], yLet[iChar]);
    }
    g.clipRect(0,0,1600,1200);
  }//drawTextInRectangle

  public void drawCursor(Graphics g,String St)
  {LetCoords(g,St);
   FontMetrics FM=g.getFontMetrics();
   g.clipRect(YW_X,YW_Y,YW_W,YW_H);
   int nLet=St.length();
   int xCursor,yCursor;
    // With no text LetCoords fills no coordinates, so the cursor goes at the left edge, 70% of the
    // font height down.
    if (nLet==0)
    {xCursor=YW_X+1;
      yCursor=YW_Y+FM.getHeight()*70/100;
    }
    else
    {if (iLet<nLet)
    {xCursor=xLet[iLet];
      yCursor=yLet[iLet];
    }
    else
     {xCursor=xLet[nLet];
       yCursor=yLet[nLet];
    }
    }
   g.setColor(CursorColor);
   // Moves from the baseline to the bottom of the descent so the line spans one ascent upward;
   // with a larger font (DY over 20) a second line one pixel left thickens it.
   yCursor=yCursor+FM.getDescent();
   g.drawLine(xCursor,yCursor,xCursor,yCursor-FM.getAscent());
   if (DY>20) g.drawLine(xCursor-1,yCursor,xCursor-1,yCursor-FM.getAscent());
   g.setPaintMode();

   g.clipRect(0,0,1600,1200);
  }//drawCursor()

  /**
   * Lays out St in two passes with the same wrapping rules: the first counts lines to size
   * StBegins and StEnds, the second records where each line starts and ends, then every character
   * gets an x,y position.
   */
  public  void  LetCoords(Graphics g,String  St)
  {//заполнить xLet,yLet
    //nLet-число букв
    int nLet=St.length();
    g.setFont(makeFont());
    FontMetrics FM=g.getFontMetrics();
    DY=FM.getHeight()*84/100;
    if (nLet==0) return;


    xLet=new int[nLet+1];
    yLet=new int [nLet+1];
    g.setColor(FontColor);

    int Lines=0;//число строк
    int iSpace=-1;int LineWidth=0;
    //ищем Lines
    for(int iChar=0;iChar<nLet;iChar++)
    {if (St.charAt(iChar)=='\n'|| St.charAt(iChar)=='\r')
    {iChar+=1;Lines++;iSpace=-1;LineWidth=0; // past the "\r\n"; the loop steps to the next line's first char
    continue;
    }
      LineWidth=LineWidth+FM.charWidth(St.charAt(iChar));
      // When the width passes YW_W the line wraps at the last space seen on it; with no space,
      // scanning resumes at the character that overflowed, which starts the new line.
      if (LineWidth>YW_W)
      {if (iSpace>=0) iChar=iSpace+1;
        else iChar=iChar-1;
        Lines++;iSpace=-1;LineWidth=0;
      }
      else if (St.charAt(iChar)==' ') iSpace=iChar;
    }
    Lines++;

    int  StBegins[]=new int[Lines],StEnds[]=new int[Lines];
    //iChar=begin of line
    Lines=0;iSpace=-1;LineWidth=0;
    int iChar=0;StBegins[Lines]=0;
    for(iChar=0;iChar<nLet;iChar++)
    {if (St.charAt(iChar)=='\n'|| St.charAt(iChar)=='\r')
    {StEnds[Lines]=iChar;//end of line
      iChar+=1;

      Lines++;
      StBegins[Lines]=iChar+1;//begin of line
    iSpace=-1;LineWidth=0;
    continue;
    }
      LineWidth=LineWidth+FM.charWidth(St.charAt(iChar));
      // Must make the same wrap choices as the first pass, since StBegins has exactly as many
      // slots as that pass counted lines.
      if (LineWidth>YW_W)
      {if (iSpace>=0) iChar=iSpace+1;
        else iChar=iChar-1;
        StEnds[Lines]=iChar;//end of line
        Lines++;
        StBegins[Lines]=iChar;//begin of line
        iSpace=-1;LineWidth=0;
      }
      else if (St.charAt(iChar)==' ') iSpace=iChar;
    }//расчет StBegins[], StEnds[]
    StEnds[Lines]=iChar;//последней строки
    Lines++;
    int x=YW_X+1;
    // First baseline is 90% of the ascent below the top; each further line is DY, 84% of the font
    // height, lower.
    int y=YW_Y+FM.getAscent()*90/100;
    DY=FM.getHeight()*84/100;
    // Stops at the first line that starts at or past the end of the text.
    for (int iLine=0;iLine<StBegins.length && StBegins[iLine]<nLet;iLine++)//координаты букв
    {String S;
      if (StBegins[iLine]==StEnds[iLine]) S="";
      else
      {if(StEnds[iLine]>=nLet)
      S=St.substring(StBegins[iLine]);//для последней строки
      else S=St.substring(StBegins[iLine],StEnds[iLine]);
      }
      x=YW_X+1;
      int i=StBegins[iLine];
      // Two slots past the line's visible characters also get the line-end x, so a trailing "\r\n"
      // places the cursor at the end of the line; a following line overwrites any overlap.
      for (int iL=0;iL<S.length()+2 && i+iL<xLet.length;iL++)
      {xLet[i+iL]=x;yLet[i+iL]=y;
        if (iL<S.length())
          x+=FM.charWidth(S.charAt(iL));
      }//for iL
      if (iLine<StBegins.length) y=y+DY;
    }//for iLine


    // Slot nLet holds the end-of-text cursor: start of a new line after a final '\n', otherwise
    // just after the last character on its line.
    if (nLet>0)//для определения положения курсора в конце текста
    {if (St.charAt(nLet-1)=='\n')//пошли на новую строку
    {xLet[nLet]=YW_X+1;
      yLet[nLet]=y;
    }else
    {xLet[nLet]=x;
      yLet[nLet]=yLet[nLet-1];
    }
    }

  }//GetLetCoords()

  //**********************
  public  void InsertString(String S)
  {if (iLet<=0)
  {iLet=0;
    // Out-of-range cursors are clamped to the start or end first; the cursor then moves past S,
    // e.g. iLet 1 in 'ac' inserting 'b' gives 'abc' with iLet 2.
    CurrentSt=S+CurrentSt;
  }
    else if (iLet>=CurrentSt.length())
    {iLet=CurrentSt.length();
      CurrentSt=CurrentSt+S;
    }
    else
    {CurrentSt=CurrentSt.substring(0,iLet)+S+CurrentSt.substring(iLet);
    }
    iLet+=S.length();
  }//InsertString()

  /**
   * Forward delete: removes the character at iLet without moving the cursor, and does nothing when
   * iLet is outside 0..length-1.
   */
  public  void DeleteLet()
  {
    if (iLet<0) return;
    if (iLet>=CurrentSt.length()) return;
    if (iLet==0)
    {if ( CurrentSt.length()==1) CurrentSt="";
    else CurrentSt=CurrentSt.substring(1);return;
    }
    if (iLet==CurrentSt.length()-1)
    {CurrentSt=CurrentSt.substring(0,iLet);return;}
    else CurrentSt=CurrentSt.substring(0,iLet)+
    CurrentSt.substring(iLet+1);
  }

  /**
   * Enter inserts "\r\n" unless EnterFinish, backspace deletes behind the cursor, tab sets
   * All.FocusLostPR, escape and 127 are dropped, and any other character is inserted at the
   * cursor.
   */
  public void ReadKeyPress(char wc)
  {
    if (wc=='\n')//enter
    {if (EnterFinish) return;
      else InsertString("\r\n");
    }
    else if (wc=='\b')//backspace
    {if (iLet==0) return;
      if (iLet>0) iLet--;
      // Backspace steps the cursor back and deletes forward, so the character removed is the one
      // before the old cursor.
      boolean Break=iLet<CurrentSt.length() && (CurrentSt.charAt(iLet)=='\n' || CurrentSt.charAt(iLet)=='\r');
      DeleteLet();
      // Backspace over a line break removes both chars of the "\r\n" pair so that half a pair
      // is never left.
      if (!Break) return;
      // Example: with 'a\r\nb' and the cursor before 'b', the '\n' goes first, then the '\r'
      // before it, leaving 'ab' with the cursor at 1.
      if (iLet-1<CurrentSt.length())
        if (iLet>0 && CurrentSt.length()>0)
          if (CurrentSt.charAt(iLet-1)=='\n' || CurrentSt.charAt(iLet-1)=='\r')
          {iLet--;
            DeleteLet();
            return;
          }
      if (iLet<CurrentSt.length() && iLet>=0 && CurrentSt.length()>0)
        if (CurrentSt.charAt(iLet)=='\n' || CurrentSt.charAt(iLet)=='\r')
        {DeleteLet();}
    }
    else if (wc=='\t') {All.FocusLostPR=true;}//таб-для перехода к другому полю
    else if (wc==27) return;
    else
    if (wc=='\t' || wc==127) ;//127::Delete
    else
    {InsertString(""+wc);
    }
  }//ReadKeyPress

  /**
   * Returns the first index whose stored position has the smallest Manhattan distance to (xx,yy),
   * using the layout of the last LetCoords call; returns 0 when every slot is 10000 or more away.
   */
  public int getNearestChar(int xx,int yy)
  {int Result=0;
    int minDist=10000;
    for(int iChar=0;iChar<xLet.length;iChar++)
    {int Dist=Math.abs(xx-xLet[iChar])+Math.abs(yy-yLet[iChar]);
      if (Dist<minDist) {Result=iChar;minDist=Dist;}
    }
    return Result;
  }//getNearestChar()

  /**
   * Walks from iBegin while y stays the same and returns the index of a '\r' met on that line, the
   * first index of the next line, or the end of the scanned range; returns iBegin when there is
   * nothing to scan.
   */
  public int getLineEnd(int iBegin)
  {//конец строки определим по переходу на другую строку
    int Result=CurrentSt.length();
    int iChar=0;
    //идем по одной строчке
    for(iChar=iBegin;iChar<CurrentSt.length() && iChar<yLet.length;iChar++)
    {if (yLet[iBegin]!=yLet[iChar]) break;//переход на новую строчку
      Result=iChar;
      if (CurrentSt.charAt(iChar)=='\r') {Result=iChar;break;}
    }
    Result=iChar;
    return Result;

  }

  public void ReadKeyType(int key)
  {int xx=YW_X;int yy=YW_Y;
    // Left and Right step over the '\n' of a "\r\n" so the cursor never lands between the two:
    // from 'c' in 'ab\r\ncd' (iLet 4), Left reaches 3, sees '\n', and ends at 2.
    if (key==KeyEvent.VK_LEFT)//-37
    {if (iLet>0) iLet--;
      if (iLet>0)//если переход с одной строки на другую
      if (CurrentSt.charAt(iLet)=='\n') iLet--;
    }
    else if (key==KeyEvent.VK_RIGHT)//-39
    {if (iLet<CurrentSt.length())iLet++;
      if (iLet<CurrentSt.length())//если переход с одной строки на другую
      if (CurrentSt.charAt(iLet)=='\n') iLet++;
    }
    else if (key==KeyEvent.VK_HOME)//-36
    {if (iLet>=xLet.length && xLet.length>0) iLet=xLet.length-1;
      if (iLet>=0 && iLet<xLet.length) {xx=YW_X;yy=yLet[iLet];}
      iLet=getNearestChar(xx,yy);
    }
    else if (key==KeyEvent.VK_END)//-35
    {iLet=getLineEnd(iLet);}
    else if (key==KeyEvent.VK_UP)//-38
    {if (iLet>=xLet.length && xLet.length>0) iLet=xLet.length-1;
      if (iLet>=0 && iLet<xLet.length) {xx=xLet[iLet];yy=yLet[iLet]-DY;}
      iLet=getNearestChar(xx,yy);
    }
    else if (key==KeyEvent.VK_DOWN)//-40
    {if (iLet>=xLet.length && xLet.length>0) iLet=xLet.length-1;
      if (iLet>=0 && iLet<xLet.length) {xx=xLet[iLet];yy=yLet[iLet]+DY;}
      iLet=getNearestChar(xx,yy);
    }
    else if (key==KeyEvent.VK_DELETE)
    {boolean Break=iLet<CurrentSt.length() && (CurrentSt.charAt(iLet)=='\n' || CurrentSt.charAt(iLet)=='\r');
      DeleteLet();
      // After deleting a line-break char, any following ones are removed as well, so a whole
      // "\r\n" goes with one key press.
      for (;Break;)
      {if (iLet<CurrentSt.length() &&
        (CurrentSt.charAt(iLet)=='\n'||CurrentSt.charAt(iLet)=='\r'))
      DeleteLet();
      else return;
      }
    }
  }//ReadKeyType

  /**
   * Key holds a character at index 0, a mode at index 1 and a modifier letter at index 2. In mode
   * '1' with an event, the typed character must equal index 0. Otherwise intKey must equal index
   * 0, or be 10 with a Key starting with '\r', and the modifier must match index 2; it is read as
   * Alt before Ctrl before Shift only in mode '0', else it stays a space.
   */
  public boolean keyEqual(int intKey,KeyEvent ke)
  {if (Key.length()<3) return false;
    char Shift=' ';
    {if (Key.charAt(1)=='0' && ke!=null)
    {if ( (ke.getModifiers ()&InputEvent.ALT_MASK)==  InputEvent.ALT_MASK) Shift='A';
      else if ( (ke.getModifiers ()&InputEvent.CTRL_MASK)==  InputEvent.CTRL_MASK) Shift='C';
      else if ( (ke.getModifiers ()&InputEvent.SHIFT_MASK)==  InputEvent.SHIFT_MASK) Shift='S';
    }

    if (Key.charAt(1)=='1'&& ke!=null)
    {char wcKey=ke.getKeyChar();
      if (wcKey==Key.charAt(0)) return true;
      else return false;
    }
    if ( (intKey==Key.charAt(0) && Key.charAt(2)==Shift) ||
    (intKey==10 && '\r'==Key.charAt(0)&& Key.charAt(2)==Shift))
    return true;
    else return false;
    }
  }

  /**
   * Accepts when MinChar is set and reached, when the trimmed texts match ignoring case, or when
   * they match ignoring case after spaces, tabs and line breaks are removed, e.g. 'Hello World'
   * against 'helloworld'.
   */
  public boolean IsFinish()
  {if (MinChar>0 && CurrentSt.length()>=MinChar) return true;
    if (ResultSt.trim().equalsIgnoreCase(CurrentSt.trim())) return true;
    //иначе
    String ResultSt2="",CurrentSt2="";
    for(int iChar=0;iChar<ResultSt.length();iChar++)
    { char Ch=ResultSt.charAt(iChar);
      if (Ch==' ' || Ch=='\r' || Ch=='\n' || Ch=='\t') continue;
      ResultSt2=ResultSt2+Ch;
    }
    for(int iChar=0;iChar<CurrentSt.length();iChar++)
    { char Ch=CurrentSt.charAt(iChar);
      if (Ch==' ' || Ch=='\r' || Ch=='\n' || Ch=='\t') continue;
      CurrentSt2=CurrentSt2+Ch;
    }
    boolean result=ResultSt2.equalsIgnoreCase(CurrentSt2);
    if (result) return true;
    //нечёткое сравнение с допуском ошибок
    str_comp Str_Comp=new str_comp();
    Str_Comp.MaxSymbolsPerError=WordError;
    Str_Comp.MaxANDWordsMissing=TextError;
    Str_Comp.MaxMusorWordsNumber=MinChar;
    Str_Comp.MaxWordsPerOneOrderError=4;
    Str_Comp.WordsMisplaysingNotAllowed=true;
    Str_Comp.MispellsNOTAllowed=WordError==0;
    Str_Comp.MusorWordsAllowed=false;
    Str_Comp.DeleteRazdeliteli=true;
    Str_Comp.ConvertToUpCase=true;

    Str_Comp.StandartRazdelitel=new String(",.:;-+()[]{}''\"?!");
    Str_Comp.CustomRazdelitel=new String("");

    if (CurrentSt.length()>1)
    {
      String FactAns=All.EndOfLineToSpace(CurrentSt.trim());
      return Str_Comp.StringCompare(All.EndOfLineToSpace(ResultSt.trim()),FactAns);
    }
                        else return false;
  }
}
