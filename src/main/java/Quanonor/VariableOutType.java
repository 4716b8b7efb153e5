/*
 * Plain record of output settings: coordinates, colours, line and digit settings, an erase
 * rectangle with its flag, and answer text that starts empty.
 */
package Quanonor;

class VariableOutType
{
	    int XF1;
	    int YF1;
	    int XF2;
	    int YF2;
	    int LineColor;
	    byte LnType;
	    byte YGB;
	    int W;
	    int Digit;
	    boolean AutomaticErase;
	    int X1Erase;
	    int Y1Erase;
	    int X2Erase;
	    int Y2Erase;
	    int FillColor;
	    String StringAnswer;

	    VariableOutType() {StringAnswer=new String("");}
}
