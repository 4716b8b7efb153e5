/*
 * Describes one rectangular area on the screen, with its position, size, picture data, answer
 * string, optional input field and list of points. Assign makes a deep copy of another area, and
 * keyEqual tests a key event against a three-character key code kept in AnswerStringn.
 */
package Quanonor;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;

class TOneClick{
int X1,Y1; // координаты левого верхнего угла
int W,H; // ширина и высота
int xPic,yPic;
String PicFile;
Image pic=null;
byte picType;
byte Direction;
boolean MaxSize=false;
String AnswerStringn = new String(""); // название, текст или путь
String Address = new String("");
TInputText inText=null; // поле ввода
Point []Points=null;

public void Assign(TOneClick C)
{
// The loaded image is not copied; pic is reset to null. PicFile must not be null, because new
// String(null) throws.
X1 = C.X1; Y1 = C.Y1; W = C.W; H = C.H;
xPic = C.xPic;	yPic = C.yPic;
PicFile = new String(C.PicFile); pic = null;
picType = C.picType;
Direction = C.Direction;
MaxSize = C.MaxSize;
if(C.AnswerStringn != null) AnswerStringn = new String(C.AnswerStringn); else AnswerStringn = null;
if(C.Address != null) Address = new String(C.Address); else Address = null;
// The input field and the point list are rebuilt as new objects, so the copy shares neither with
// the source.
if(C.inText != null) {inText = new TInputText(0,0, 10,10);
			inText.Assign(C.inText);
			}
else inText = null;
if(C.Points == null) {Points=null;} else {Points = new Point[C.Points.length];
		for(int iPoint=0; iPoint<Points.length; iPoint++)								 {					 Points[iPoint] = new Point(C.Points[iPoint].x, C.Points[iPoint].y);
		}
	}
}
//---------------------------------------------------------------------

public boolean keyEqual(int Key,KeyEvent ke ) {
// The code in AnswerStringn is: character 0 the key, character 1 the mode, character 2 the
// required modifier. So "A0C" matches Ctrl+A, since VK_A equals 'A'.
if(AnswerStringn.length() < 3) return false;
char Shift = ' ';
if(AnswerStringn.charAt(1) == '0' && ke != null)
// ke.getModifiers() = {0:SHIFT (1); 1:CTRL (2); 2:ALT (8); 3:META (4)};
							{
								// Alt takes priority over Ctrl, and Ctrl over Shift. A ' ' means
								// no modifier, and modifiers are read only in mode '0'.
								if ((ke.getModifiers() & 8) == 8) Shift = 'A'; else
								if ((ke.getModifiers() & 2) == 2) Shift = 'C'; else
								if ((ke.getModifiers() & 1) == 1) Shift = 'S';
			}
if(AnswerStringn.charAt(1) == '1' && ke != null)
				{
								// Mode '1' compares the typed character itself and ignores
								// modifiers.
								char wcKey = ke.getKeyChar();
								if(wcKey == AnswerStringn.charAt(0)) return true;
								return false;
				}
if( (Key == AnswerStringn.charAt(0) && AnswerStringn.charAt(2) == Shift) ||
(Key == KeyEvent.VK_ENTER && '\r' == AnswerStringn.charAt(0) && AnswerStringn.charAt(2) == Shift) )
return true;
return false;
}
}
//============================================================================
