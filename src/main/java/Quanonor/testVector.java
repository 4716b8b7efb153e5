/*
 * Compares two vectors given as start and end points. TestVector checks both length and direction
 * for type 0, direction only for type 1, and returns false for any other type.
 */
package Quanonor;

public class testVector {

	static boolean ModEqual(int XNV, int YNV, int XKV, int YKV, 
		int XXN, int YYN, int XXK, int YYK, int VectorLengthError) {
		double W1, W2, ME, MV;
		boolean Result;
		W1 = XNV-XKV; W2 = YNV-YKV;
		ME = Math.sqrt(W1*W1+W2*W2);
		W1 = XXN-XXK; W2 = YYN-YYK;
		MV = Math.sqrt(W1*W1+W2*W2);
		// The tolerance is a percentage of the first length: with ME = 100 and VectorLengthError =
		// 10, MV must lie between 90 and 110.
		Result = (Math.abs(ME-MV) <= (ME*VectorLengthError)/100);
		return Result;
	};  // Окончание метода ModEqual

	static boolean DirectionEqual(int X1E, int Y1E, int X2E, int Y2E, 
			int X1S, int Y1S, int X2S, int Y2S, int AngleError) {
		double AE, AST, Error;
		boolean Result;
		AE=Math.atan2(Y1E-Y2E, X1E-X2E);
		AST =  Math.atan2(Y1S-Y2S, X1S-X2S);
		Error = AE-AST;
		if (AE * AST >= 0) Error = AE-AST;
		else if (Math.abs(AE-AST) <= Math.PI/2) Error = AE-AST;
		else {
			// When the signs differ and the gap exceeds 90 degrees, angles below -90 are shifted
			// up by 360. Then 170 and -170 become 170 and 190, an error of -20.
			if (AE < -Math.PI/2) AE += 2*Math.PI;
			if (AST < -Math.PI/2) AST += 2*Math.PI;
			Error = AE-AST;
			}
		// A zero-length vector on either side always fails.
		Result = 
		(Math.abs(Error) <= ((Math.PI*AngleError)/180)) &&
		((X1E != X2E) || (Y1E != Y2E)) &&
		((X1S != X2S) || (Y1S != Y2S));  
		return Result;
	};  // Окончание метода DirectionEqual

public static boolean TestVector(int XNV, int YNV, int XKV, int YKV, int XXN, int YYN, int XXK, int YYK,
		 byte TestType, int AngleError, int VectorLengthError) {
	      switch(TestType) {
	        	case 0: 
	                   return ModEqual(XNV, YNV, XKV, YKV, XXN, YYN, XXK, YYK, VectorLengthError) && 
		                DirectionEqual(XNV, YNV, XKV, YKV, XXN, YYN, XXK, YYK, AngleError);
	           case 1:
	                   return DirectionEqual(XNV, YNV, XKV, YKV, XXN, YYN, XXK, YYK, AngleError);
	      }
	return false;
}; // Окончание метода TestVector
} // Окончание класса testVector
