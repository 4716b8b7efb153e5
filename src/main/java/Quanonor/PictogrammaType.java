/*
 * Holds the corners X1 to Y2, a Number and an Image; clone copies every field and shares the same
 * Image object.
 */
package Quanonor;

import java.awt.Image;

class PictogrammaType
  {
    int X1; int Y1; int X2; int Y2; int Number;
    Image image;
    void clone(PictogrammaType s)
      {
        X1    =s.X1;
        Y1    =s.Y1;
        X2    =s.X2;
        Y2    =s.Y2;
        Number=s.Number;
        image=s.image;
      }
  }
