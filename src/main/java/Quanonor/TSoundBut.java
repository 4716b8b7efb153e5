/*
 * Screen position and copied file name of one sound button.
 */
package Quanonor;

class TSoundBut {
 int X, Y;
 String fName;
 TSoundBut(int _X, int _Y, String _fName) {
  X = _X;
  Y = _Y;
  fName = new String(_fName);
 }
}
