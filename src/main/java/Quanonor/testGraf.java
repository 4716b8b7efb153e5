/*
 * Decides whether one polyline matches another. TestGraphic turns the line lists Graphic and
 * StGraphic into the point arrays GE and GS and keeps their counts in FE and FS. Unless the test
 * type is 2, it also sorts the points by x and drops duplicates. Test then picks one comparison:
 * sampled y values along GE's x-range, nearest-point and segment distances in both directions, or
 * equal triangle classes. Test reads these instance fields, so it must follow TestGraphic on the
 * same object.
 */
package Quanonor;

import java.awt.Point;
import java.util.Vector;

public class testGraf {
	/**
	 * Number of sampling steps across GE's x-range in GraphicEgual; it also divides MaxDifference
	 * to give the per-sample limit.
	 */
	public static int ComparePointsNumber = 50;	
	/**
	 * Limit on the summed sample error in GraphicEgual and on each point's distance in CurveEgual.
	 */
	public static int MaxDifference = 500;	
  	
	Point[] GE, GS;
        /**
         * The counts live in one-element arrays so OrdPoints can lower them in place. After
         * deduplication a count can be below the array length, and GraphicEgual reads only the
         * first FE[0] and FS[0] entries.
         */
        int[] FE = new int[1];
        int[] FS = new int[1];
	int Difference;

        /**
         * Bubble-sorts the first F[0] points by x, repeating passes until one makes no swap. Swaps
         * happen only on a strictly greater x, so points with equal x keep their input order.
         */
        void OrdPoints(Point[] G, int[] F) {
            Point P = new Point();
            int i;
            boolean PR;
            do {
                PR = true;
                for (i = 0; i < F[0]-1; i++) {
                    if (G[i].x > G[i+1].x) {
                        P = G[i];
                        G[i] = G[i+1];
                        G[i+1] = P;
                        PR = false;
                    };
                }
            } while (PR == false);
            if (F[0] < 2) return;
            int j = 0;
            // remove consecutive duplicate points
            do {
                // Example: (1,2),(3,5),(3,5) loses its last point and F[0] drops from 3 to 2.
                // Because j is not advanced after a removal, the point shifted into slot j+1 is
                // also checked against G[j].
                if (G[j].x == G[j+1].x && G[j].y == G[j+1].y) {
                    for(i=j; i < F[0]-1; i++) {
                        G[i].x = G[i+1].x;
                        G[i].y = G[i+1].y;
                    };
                    F[0] = F[0]-1;
                    if (F[0] < 2) break;
                } else j++;
            } while  (j < F[0]-1 && F[0]>=2);
	}

        /**
         * Samples both graphs at the same x values across GE's x-range, interpolating each with
         * GraphicValue. It accepts only if every sample error and their sum stay within limits,
         * and it leaves the sum in Difference.
         */
        boolean GraphicEgual(Point[] GE, Point[] GS) {
            boolean Result = true;
	    if (FE[0] == 0) return Result;
	    if (FS[0] <= 1) return false;
            
	    int XeMin, XeMax;
		
            XeMin = GE[0].x; XeMax = GE[0].x;
            int i;
            for(i=0; i < FE[0]; i++) {
                if (GE[i].x < XeMin) XeMin = GE[i].x;
                if (GE[i].x > XeMax) XeMax = GE[i].x;
            };
           // By this point FS[0] is at least 2, so this rejects a GS of exactly two points sharing
           // one x, which is a vertical line.
           if (FS[0] <=2 && GS[0].x == GS[1].x) return false;
	int Xi;
	int PointError;
	Difference = 0;

           for(i=0; i < ComparePointsNumber-1; i++) {
             // With XeMin 0 and XeMax 100, i runs from 0 to 48 and Xi takes 0, 2, ..., 96, so
             // XeMax itself is never sampled.
             Xi = XeMin + (i*(XeMax - XeMin)/ComparePointsNumber);
	PointError = Math.abs(GraphicValue(GE, FE[0], Xi)-GraphicValue(GS, FS[0], Xi));
	Difference = Difference + PointError;
	// With the defaults, the per-sample limit is 2*(500/51) = 2*9 = 18 in integer arithmetic.
	if (PointError > 2*(MaxDifference/(ComparePointsNumber+1)))  return false;
           };
	if (Difference > MaxDifference) return false;
	   return Result;
        };

       /**
        * Evaluates the line through (X1,Y1) and (X2,Y2) at XT, including beyond the two points.
        * For (0,0),(10,20) and XT 5, YT = 0 + 5*20/10 = 10, and integer division truncates.
        */
       int LinePoint(int X1, int Y1, int X2, int Y2, int XT) {
           int YT;
	// A vertical pair has no single y, so the mean of the two y values is used.
	if (X1 == X2) return (Y2+Y1)/2;
           YT = Y2 - Y1;
	YT = Y1 + (XT - X1)*YT/(X2-X1);
	if (YT < 0) YT = 0; 
	return YT;
	};

       /**
        * Interpolates the y of a graph sorted by x at XT, using the first segment whose x-span
        * holds XT. Outside the graph it extends the first or last segment; no points yields -99
        * and one point yields its constant y.
        */
       int GraphicValue(Point[] G, int F, int XT) {
	int i;
	if (F <= 0) return -99;
	if (F == 1) return G[0].y;
	if (XT < G[0].x) return LinePoint(G[0].x, G[0].y, G[1].x, G[1].y, XT);
        for(i=0; i < F-1; i++) {
		if (XT >= G[i].x && XT <= G[i+1].x)
			return LinePoint(G[i].x, G[i].y, G[i+1].x, G[i+1].y, XT);
	};
	return LinePoint(G[F-2].x, G[F-2].y, G[F-1].x, G[F-1].y, XT);
        };

	// Classifies the triangle shape by its extreme points; 20 means unrecognised
	int TestTriangle(Point[] G, int F) {
	int i;
	int RUX, RDX, LUX, LDX, LLX, RRX, DDX, UUX, LLY, RRY, DDY, UUY; 
	int RUY, RDY, LUY, LDY;
        // Equal is the tolerance within which two coordinates count as the same. NotEqual is the
        // margin by which one coordinate must exceed another to count as clearly apart. Naklon
        // weights y when picking LD.
        int Equal=4, NotEqual=9;
        int Naklon=2;
	LUX = G[0].x; LUY = G[0].y;
	RUX = G[0].x; RUY = G[0].y;
	LDX = G[0].x; LDY = G[0].y;
	RDX = G[0].x; RDY = G[0].y;
	LLX = G[0].x; LLY = G[0].y;
	RRX = G[0].x; RRY = G[0].y;
	DDX = G[0].x; DDY = G[0].y;
	UUX = G[0].x; UUY = G[0].y;
	// Each pair tracks the point that maximises one score: LU -x-y, RU x-y, LD -x+2y, RD x+y, RR
	// x, DD y. LL and UU instead minimise x and y. Strict comparisons keep the earliest point on
	// ties.
	for (i=1; i<F; i++) {
               if (-LUX-LUY < -G[i].x-G[i].y) {LUX=G[i].x; LUY=G[i].y;};
               if (RUX-RUY < G[i].x-G[i].y) {RUX=G[i].x; RUY=G[i].y;};
               if (-LDX+LDY*Naklon < -G[i].x+G[i].y*Naklon) {LDX=G[i].x; LDY=G[i].y;};
               if (RDX+RDY < G[i].x+G[i].y) {RDX=G[i].x; RDY=G[i].y;};
               if (RRX < G[i].x) {RRX=G[i].x; RRY=G[i].y;};
               if (LLX > G[i].x) {LLX=G[i].x; LLY=G[i].y;};
               if (DDY < G[i].y) {DDX=G[i].x; DDY=G[i].y;};
               if (UUY > G[i].y) {UUX=G[i].x; UUY=G[i].y;};
	};
	int Result=20;
	// Rules are tried in order and the first match wins. For rule 1, LU and LD share x within 4,
	// LD and RD share y within 4, and RD lies more than 9 beyond LU in both x and y.
	if (Math.abs(LUX-LDX)<=Equal && -RDY+NotEqual<-LUY && Math.abs(LDY-RDY)<=Equal && LUX+NotEqual<RDX) Result=1;
	else if (Math.abs(LUY-RUY)<=Equal && -RDY+NotEqual<-RUY && Math.abs(RUX-RDX)<=Equal && LUX+NotEqual<RDX) Result=2;
	else if (Math.abs(LDY-RDY)<=Equal && -RDY+NotEqual<-LUY && LUX+NotEqual<LDX && LDX+NotEqual<RDX) Result=3;
	else if (Math.abs(RUY-LUY)<=Equal && -RDY+NotEqual<-LUY && LUX+NotEqual<RUX && RUX+NotEqual<RDX) Result=4;
	else if (Math.abs(RDX-RUX)<=Equal && LUX+NotEqual<RDX 
	   && -RDY+NotEqual<-RUY && -RUY+NotEqual<-LUY) Result=5;
	else if (Math.abs(LDX-LUX)<=Equal && LUX+NotEqual<RDX 
	   && -RDY+NotEqual<-LDY && -LDY+NotEqual<-LUY) Result=6;
	else if (Math.abs(LDX-LUX)<=Equal && LDX+NotEqual<RRX 
	   && -LDY+NotEqual<-RRY && -RRY+NotEqual<-LUY) Result=7;
	else if (Math.abs(RUX-RDX)<=Equal && LLX+NotEqual<RUX 
	   && -RDY+NotEqual<-LLY && -LLY+NotEqual<-RUY) Result=8;
	else if (Math.abs(RDX-RUX)<=Equal && LDX+NotEqual<RDX 
	   && -LDY+NotEqual<-RDY && -RDY+NotEqual<-RUY) Result=9;
	else if (Math.abs(LDX-LUX)<=Equal && LUX+NotEqual<RUX 
	   && -LDY+NotEqual<-LUY && -LUY+NotEqual<-RUY) Result=10;
	else if (Math.abs(RUY-LUY)<=Equal && -LDY+NotEqual<-RUY && Math.abs(LDX-LUX)<=Equal && LDX+NotEqual<RUX) Result=11;
	else if (Math.abs(LDY-RDY)<=Equal && -LDY+NotEqual<-RUY && Math.abs(RDX-RUX)<=Equal && LDX+NotEqual<RUX) Result=12;
	else if (Math.abs(RUY-LUY)<=Equal && -LDY+NotEqual<-RUY && LDX+NotEqual<LUX && LUX+NotEqual<RUX) Result=13;
	else if (Math.abs(LDY-RDY)<=Equal && -LDY+NotEqual<-RUY && LDX+NotEqual<RUX && RDX+NotEqual<RUX) Result=14;
	else if (Math.abs(RDY-LDY)<=Equal && -RDY+NotEqual<-UUY && LDX+NotEqual<UUX && UUX+NotEqual<RDX) Result=15;
	else if (Math.abs(LUY-RUY)<=Equal && -DDY+NotEqual<-LUY && LUX+NotEqual<DDX && DDX+NotEqual<RUX) Result=16;
	return Result;
	};

/**
 * Types 0, 1 and 3 run GraphicEgual, type 2 runs CurveEgual, and type 100 compares triangle
 * classes; any other type fails.
 */
boolean Test(byte TestType) {
   switch(TestType) {
     case 0:	return	GraphicEgual(GE, GS);
     case 1:	 	return	GraphicEgual(GE, GS); 
     case 2:		return  CurveEgual(GE, GS);
     case 3:	return  GraphicEgual(GE, GS);
     // Both sides need at least three points, and two shapes that are both classed 20 also count
     // as equal.
     case 100:	if (FS[0] < 3) return false;
			        if (FE[0] < 3) return false;
	                        return (TestTriangle(GE, FE[0]) == TestTriangle(GS, FS[0]));
   }
    return false;
};

	/**
	 * Counts the lines whose start point differs from (10000, 10000), the value held in OldX and
	 * OldY. CopyGraph applies the same test, so its output fits an array of this size.
	 */
	public int PointNumber(Vector GR) {
		int F = 0;
	    int iLine;
		int bigInt = 10000;
		int OldX = bigInt, OldY = bigInt;
		LineType L;
		
		int nLines = GR.size();
		for (iLine = 0; iLine < nLines; iLine++) {
		    L = (LineType)GR.elementAt(iLine);
			if (L.X1 != OldX || L.Y1 != OldY) {
			 F++;
			};
		}
	return F; 
	}

	/**
	 * Copies the start point of each counted line into G in list order; end points are not copied.
	 */
	public void CopyGraph(Vector GR, Point[] G) {
		int F = 0;
	    int iLine;
		int bigInt = 10000;
		int OldX = bigInt, OldY = bigInt;
		LineType L;
		
		int nLines = GR.size();
		 for (iLine = 0; iLine < nLines; iLine++) {
			L = (LineType)GR.elementAt(iLine);
			if (L.X1 != OldX || L.Y1 != OldY) {
			 G[F] = new Point();
			 G[F].x = L.X1;
			 G[F].y = L.Y1;
		     F++;
			};
		  } 
	}
  
	/**
	 * Type 2 skips OrdPoints and keeps drawing order, so for CurveEgual the array lengths equal
	 * the counts.
	 */
	public boolean TestGraphic(Vector StGraphic, Vector Graphic, byte TestType) {
	FE[0] = PointNumber(Graphic);
	GE = new Point[FE[0]];
	CopyGraph(Graphic, GE);
	if (TestType != 2) 	OrdPoints(GE, FE);

	FS[0] = PointNumber(StGraphic);
	GS = new Point[FS[0]];
	CopyGraph(StGraphic, GS);
	if (TestType != 2) 	OrdPoints(GS, FS);
     return Test(TestType);
	};
  /**
   * Returns 1 when the point is within 1 of either end and the nearer end's distance when the
   * perpendicular foot falls outside the segment. Otherwise it returns the perpendicular distance
   * r1·sin(a1).
   */
  public double PointToLine(int X0, int Y0, int X1, int Y1, int X2, int Y2)
    {
    double r1 = Math.sqrt((X0- X1)*(X0- X1) + (Y0- Y1)*(Y0- Y1));
    if (r1 <= 1) return 1;
    double r2 = Math.sqrt((X0- X2)*(X0- X2) + (Y0- Y2)*(Y0- Y2));
    if (r2 <= 1) return 1;
    double r12 = Math.sqrt((X1- X2)*(X1- X2) + (Y1- Y2)*(Y1- Y2));
    if (r12 < 1) return r1;
    double cos_a1 = ((X0- X1)*(X2- X1) + (Y0- Y1)*(Y2- Y1)) / (r1 * r12);
    if (cos_a1 < 0) return r1;
    double cos_a2 = ((X0- X2)*(X1- X2) + (Y0- Y2)*(Y1- Y2)) / (r2 * r12);
    if (cos_a2 < 0) return r2;
    // Example: for point (5,5) and segment (0,0)-(10,0), r1 = √50 and r12 = 10, both cosines are
    // about 0.707, and the distance is √50·√0.5 = 5.
    double distance = r1 * Math.sqrt(1 - cos_a1*cos_a1);
    return distance;
    }


/**
 * Checks in both directions that each point of one curve lies near the other. A point's error is
 * its rounded distance to the nearest vertex. When that exceeds MaxDifference, the error becomes
 * the smaller distance to the segments on either side of that vertex. Any point error or running
 * mean over MaxDifference rejects.
 */
boolean CurveEgual(Point[] GE, Point[] GS)
  {
   if (GE.length == 0) return true;
   if (GS.length <= 1) return false;
   double sumError = 0.0, addError = 0.0, addErrorM = 0.0, addErrorP = 0.0;
   int ie, Xe, Ye;
   int is, Xs, Ys;
   int minPoint, minError, curError;
   int X0, Y0, X1, Y1, X2, Y2;
   for(ie=0; ie < GE.length; ie++)
      {
     Xe = GE[ie].x;
     Ye = GE[ie].y;
     minPoint = 0;
     // Squared distances are enough to find the nearest vertex, and the strict comparison keeps
     // the first of several equally near vertices.
     minError = (Xe - GS[0].x)*(Xe - GS[0].x) + (Ye - GS[0].y)*(Ye - GS[0].y);
     for(is=0; is < GS.length; is++)
         { 
         Xs = GS[is].x;
         Ys = GS[is].y; 
         curError = (Xe - Xs)*(Xe - Xs) + (Ye - Ys)*(Ye - Ys); 
         if (curError < minError) {minError = curError; minPoint = is; }
         }
     addError = Math.round(Math.sqrt(minError));
     if(addError > MaxDifference)
        {
	X0 = Xe; Y0 = Ye;
	X1 = GS[minPoint].x; Y1 = GS[minPoint].y;
        // An end vertex has only one neighbour, so the missing side is given 1000.0 in place of a
        // segment distance.
        if (minPoint > 0) {
             X2 = GS[minPoint-1].x; Y2 = GS[minPoint-1].y; 
             addErrorM = PointToLine(X0, Y0, X1, Y1, X2, Y2); 
             }
            else addErrorM = 1000.0;
        if (addError > addErrorM) addError = addErrorM;
        if (minPoint < GS.length-1) {
             X2 = GS[minPoint+1].x; Y2 = GS[minPoint+1].y; 
             addErrorP = PointToLine(X0, Y0, X1, Y1, X2, Y2); 
             }
             else addErrorP = 1000.0;
        if (addError > addErrorP) addError = addErrorP;
        }
     if(addError > MaxDifference) return false;
     sumError += addError;
     if((sumError / (ie+1)) > MaxDifference)return false;
     }
  // The second pass repeats the check from GS to GE with a fresh sum, so GS points far from GE are
  // also caught.
  sumError = 0.0;
  for(is=0; is < GS.length; is++)
      {
     Xs = GS[is].x;
     Ys = GS[is].y;
     minPoint = 0;
     minError = (Xs - GE[0].x)*(Xs - GE[0].x) + (Ys - GE[0].y)*(Ys - GE[0].y);
     for(ie=0; ie < GE.length; ie++)
         { 
         Xe = GE[ie].x;
         Ye = GE[ie].y; 
         curError = (Xs - Xe)*(Xs - Xe) + (Ys - Ye)*(Ys - Ye); 
         if (curError < minError) {minError = curError; minPoint = ie; }
         }
     addError = Math.round(Math.sqrt(minError));
     if(addError > MaxDifference)
        {
	X0 = Xs; Y0 = Ys;
	X1 = GE[minPoint].x; Y1 = GE[minPoint].y;
        if (minPoint > 0) {
             X2 = GE[minPoint-1].x; Y2 = GE[minPoint-1].y; 
             addErrorM = PointToLine(X0, Y0, X1, Y1, X2, Y2); 
             }
            else addErrorM = 1000.0;
        if (addError > addErrorM) addError = addErrorM;
        if (minPoint < GE.length-1) {
             X2 = GE[minPoint+1].x; Y2 = GE[minPoint+1].y; 
             addErrorP = PointToLine(X0, Y0, X1, Y1, X2, Y2); 
             }
            else addErrorP = 1000.0;
        if (addError > addErrorP) addError = addErrorP;
        }
     if(addError > MaxDifference) return false;
     sumError += addError;
     if((sumError / (is+1)) > MaxDifference)return false;
    }
  return true;
  }
};
