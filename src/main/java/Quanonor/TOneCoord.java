/*
 * Holds three integers, XL, YL and GL, which Assign either sets directly or copies from another
 * instance.
 */
package Quanonor;

class TOneCoord {
 public int XL = 0, YL=0, GL = 0;

public TOneCoord() {}
//----------------------------------------------------------------------------

public void Assign(int _XL, int _YL, int _GL) {
XL = _XL; YL = _YL; GL = _GL;
}
//----------------------------------------------------------------------------

public void Assign(TOneCoord OneC) {
XL = OneC.XL; YL = OneC.YL; GL = OneC.GL;
}
//----------------------------------------------------------------------------

}
