/*
 * Holds X1, Y1, a byte LnType and an int colour; Assign copies all four fields.
 */
package Quanonor;

class LineType
  {
    int X1=0;
    int Y1=0;
    byte LnType=0;
    int intColor=0;
    public LineType() {}
    public void Assign(LineType L)
       {
          X1      =L.X1      ;
          Y1      =L.Y1      ;
          LnType  =L.LnType  ;
          intColor=L.intColor;
       }
  }
