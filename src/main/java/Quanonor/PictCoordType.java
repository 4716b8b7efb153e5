/*
 * Four int fields; clone copies each of them from another instance into this one.
 */
package Quanonor;

class PictCoordType
  {
    int Number;
    int LogClass;
    int XX;
    int YY;
    void clone(PictCoordType s)
      {
        Number   =s.Number;
        LogClass=s.LogClass;
        XX    =s.XX;
        YY    =s.YY;
      }
  }
