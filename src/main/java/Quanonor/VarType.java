/*
 * Plain record holding a variable's name, numeric value and commentary text.
 */
package Quanonor;

class VarType
{
	    String VarName;
	    double VarValue;
	    String VarCommentary;
}
