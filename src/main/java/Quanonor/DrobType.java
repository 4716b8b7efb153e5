/*
 * Holds a fraction-like formula element: a numerator string and an optional denominator string
 * placed at xDrob,yDrob, with their own font settings. ReadFromDisk or ReadFromText fills the
 * parts. DrobSize then measures them and records the bounding box in MinX..MaxY, and IsPicture and
 * IsSound classify the numerator by its marker characters. Font settings start from
 * WordFormulaType's globals, and ParamToGlb writes them back. The numerator must be set before
 * IsPicture, IsSound or DrobSize is called, since they read pChisl directly.
 */
package Quanonor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

//******************************************************************************
//***                               дробь                                    ***
//******************************************************************************
class DrobType
{    TDString  pChisl,pZnam;
     Image BMP;
     int xDrob,yDrob;
     Color  			FontColor;
     int                FontStyle,FontName,FontSize;
     TFormulaStateType FS;
     /**
      * Bounding box from the last DrobSize call, counted inclusively at both ends.
      */
     int                MinY,MaxY,MinX,MaxX;
//==============================================================================
public    DrobType(int _xDrob, int _yDrob, TFormulaStateType _FS)
{ FS=_FS;
  xDrob=_xDrob;
  yDrob=_yDrob;
  FontColor=WordFormulaType.GlbFormulaColor;
  FontStyle=WordFormulaType.GlbFormulaStyle;
  FontName=WordFormulaType.GlbFormulaName;
  FontSize=WordFormulaType.GlbFormulaYGB;
  pChisl=null;pZnam=null;
  BMP=null;
}
//==============================================================================
public  boolean ReadFromDisk(unTest Test)
{ byte []B1=new byte[1];
  int  []I1=new int[1];
  boolean Result=false;
  // Fields are read in a fixed order: x, y, colour, style, font name and size, then a presence
  // byte and body for the numerator, then the same for the denominator. The first failed read
  // returns false, and any fields read before it stay overwritten.
  Result=unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  xDrob=I1[0];
  Result=unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  yDrob=I1[0];
  Result=unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  FontColor=new Color(All.MakeJavaColor(I1[0]));
  Result=unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  FontStyle=I1[0];
  Result=unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  FontName=I1[0];
  Result=unInetFile.MyReadInteger(I1);
  if (!Result) return Result;
  FontSize=I1[0];
  Result=unInetFile.ReadByte(B1);
  if (!Result) return Result;
  // The byte is signed, so only flag values 1..127 count as present; 0 or a value read as negative
  // leaves the part null.
  if (B1[0]>0)
  { pChisl=new TDString(0,0,FS);
    pChisl.ReadFromDisk(Test);
  }
  else pChisl=null;
  Result=unInetFile.ReadByte(B1);
  if (!Result) return Result;
  if (B1[0]>0)
  { pZnam=new TDString(0,0,FS);
    pZnam.ReadFromDisk(Test);
  }
  else pZnam=null;
  return true;
}
//==============================================================================
public  boolean  IsPicture()
{ boolean Result=false;
  // A numerator counts as a picture when it is longer than five characters and starts with three
  // '@' characters. Characters 3 and 4 then hold its width and height, as DrobSize reads them.
  if (pChisl.Lets.length()>5)
     if ((pChisl.Lets.charAt(0)=='@') && (pChisl.Lets.charAt(1)=='@') && (pChisl.Lets.charAt(2)=='@')) Result=true;
  return Result;
}
//==============================================================================
public boolean  IsSound()
{ boolean Result=false;
  String SoundFile;
  if (pChisl.Lets.length()>=12)
  { SoundFile=new String(pChisl.Lets);
    // Characters 5 through 11 are compared with WordFormulaType.SoundPicFile; the length check of
    // at least 12 keeps the substring in range.
    SoundFile=SoundFile.substring(5,12);
    if (IsPicture()) if (SoundFile.equals(WordFormulaType.SoundPicFile)) Result=true;
  }
  return Result;
}
//******************************************************************************
//***    максимальный размер по XXX,YYY для выражения                        ***
//******************************************************************************
public Dimension   DrobSize(Graphics Canvas)
{int     []XLet=new int[1];
 int     []YLet=new int[1];
 byte  []LetYGB=new byte[1];
 Dimension size=new Dimension(); 
 Dimension Result=new Dimension();
 // For a picture, the box is charAt(3) wide and charAt(4) high, with its bottom at yDrob+FontSize.
 // For example, XD=10 with a width code of 20 gives MaxX=30 and a width of 21, since both ends are
 // counted.
 MinX=pChisl.XD;MaxX=MinX;
 if (IsPicture())
 { MinY=yDrob+FontSize-pChisl.Lets.charAt(4);
   MaxY=yDrob+FontSize;
   MaxX=MinX+pChisl.Lets.charAt(3);
   Result.width=MaxX-MinX+1;
   Result.height=MaxY-MinY+1;
 }
 else
 { MinY=yDrob;MaxY=yDrob;
   size=pChisl.LetCoord(Canvas,FontSize,XLet,YLet,LetYGB,255,false);
   if (MinX>pChisl.XD) MinX=pChisl.XD;
   if (MinY>pChisl.YD) MinY=pChisl.YD;
   if (MaxX<pChisl.XD+size.width) MaxX=pChisl.XD+size.width;
   if (MaxY<pChisl.YD+size.height) MaxY=pChisl.YD+size.height;
   if (pZnam!=null)
   { size=pZnam.LetCoord(Canvas,FontSize,XLet,YLet,LetYGB,255,false);
     if (MinX>pZnam.XD) MinX=pZnam.XD;
     if (MinY>pZnam.YD) MinY=pZnam.YD;
     if (MaxX<pZnam.XD+size.width) MaxX=pZnam.XD+size.width;
     if (MaxY<pZnam.YD+size.height) MaxY=pZnam.YD+size.height;
   }
   Result.width=MaxX-MinX+1;
   Result.height=MaxY-MinY+1;
 }
 return Result;
}
//******************************************************************************
//***         параметры формулы в параметры по умолчанию                     ***
//******************************************************************************
public void ParamToGlb()
{ WordFormulaType.GlbFormulaColor=FontColor;
  WordFormulaType.GlbFormulaStyle=FontStyle;
  WordFormulaType.GlbFormulaName=FontName;
  WordFormulaType.GlbFormulaYGB=FontSize;
}
//******************************************************************************
//***    символы '\u250c' и '\u2514' задают тип следующей буквы: I или E      ***
//******************************************************************************
public void  ReadFromText(String S)
{ int iLet; char c;
 // Builds only a numerator from plain text; any existing denominator is dropped.
 pZnam=null;
 pChisl=new TDString(xDrob,yDrob,FS);
 iLet=0;
  while (iLet<S.length())
  { c=S.charAt(iLet);
    TOneCoord OneC=new TOneCoord(); 
    pChisl.XL_YL_GL.addElement(OneC);
    if (c=='\u250c')
	    {
        if (iLet<S.length()-1)
        { pChisl.Lets=pChisl.Lets+S.charAt(iLet+1);
          pChisl.LetType=pChisl.LetType+'I';
        }
        // Skips the marked letter; together with the increment at the end of the loop, the index
        // advances by two.
        iLet++;
	    }
else if (c=='\u2514')
	     {
        if (iLet<S.length()-1)
        { pChisl.Lets=pChisl.Lets+S.charAt(iLet+1);
          pChisl.LetType=pChisl.LetType+'E';
        }
        iLet++;
	    }
else
      { pChisl.Lets=pChisl.Lets+c;
        pChisl.LetType=pChisl.LetType+'L';
      }
     iLet++;
  }
}
}
