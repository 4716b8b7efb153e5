/*
 * Holds one picture's placement, size, angle, file name, number, class and image; Assign copies
 * every field from another, duplicating the name string but sharing the Image.
 */
package Quanonor;

import java.awt.Image;

class TOnePic {
 int X1, Y1, W, H, Angle;
 String PicFile = new String("");
 byte picNumber, PicClass;
 Image Pic;

 TOnePic() {
  X1 = 0;
  Y1 = 0;
  W = 0;
  H = 0;
  Angle = 0;
  PicFile = new String("");
  picNumber = 0;
  PicClass = 0;
  Pic = null;
 }

 public void Assign(TOnePic P) {
  X1 = P.X1;
  Y1 = P.Y1;
  W = P.W;
  H = P.H;
  Angle = P.Angle;
  PicFile = new String(P.PicFile);
  picNumber = P.picNumber;
  PicClass = P.PicClass;
  Pic = P.Pic;
 }

}
