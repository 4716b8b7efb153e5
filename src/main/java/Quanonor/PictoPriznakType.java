/*
 * Plain record of a byte LogClass and nine X/Y int pairs, with no methods.
 */
package Quanonor;

class PictoPriznakType
  {
    byte LogClass;
    int XEver;  int YEver;
    int Xu  ;  int Yu  ;
    int Xul ;  int Yul ;
    int Xl  ;  int Yl  ;
    int Xdl ;  int Ydl ;
    int Xd  ;  int Yd  ;
    int Xdr ;  int Ydr ;
    int Xr  ;  int Yr  ;
    int Xur ;  int Yur ;
  }
