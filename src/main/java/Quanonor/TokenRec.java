/*
 * Token record holding a state code, a numeric value, a variable index and a function name; the
 * copy constructor copies all four.
 */
package Quanonor;

class TokenRec
{
		    int State;
    		    double Value;
	            int VarNumber;
	            String FuncName;

	TokenRec(TokenRec Token)
	{
	    State=Token.State;
	    Value=Token.Value;
	    VarNumber=Token.VarNumber;
	    FuncName=""+Token.FuncName;
	}
	TokenRec()
	{
	    State=0;
	    Value=0;
	    VarNumber=0;
	    FuncName=null;
	}
}
