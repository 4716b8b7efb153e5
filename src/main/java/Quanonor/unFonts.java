/*
 * Holds named char constants for Greek capital and small letters, arrows and mathematical symbols,
 * and joins them into one static string in a fixed order. FontString stays null until
 * MakeFontString runs. Each run rebuilds it from empty, so the position of each character depends
 * only on the order of the appends.
 */
package Quanonor;

public class unFonts {

  /**
   * Capitals run from U+0391 to U+03A9 in alphabet order, so Alfa sits at index 0 and Omega at
   * index 23 of FontString.
   */
  static final char _Alfa = 0x0391;//gr
  static final char _Beta = 0x0392;//gr
  static final char _Gamma = 0x0393;//gr
  static final char _Delta = 0x0394;//gr
  static final char _Epsilon = 0x0395;//gr
  static final char _Zeta = 0x0396;//gr
  static final char _Eta = 0x0397;//gr
  static final char _Theta = 0x0398;//gr
  static final char _Iota = 0x0399;//gr
  static final char _Kappa = 0x039A;//gr
  static final char _Lambda = 0x039B;//gr
  static final char _Mu = 0x039C;//gr
  static final char _Nu = 0x039D;//gr
  static final char _Xi = 0x039E;//gr
  static final char _Omicron = 0x039F;//gr
  static final char _Pi = 0x03A0;//gr
  static final char _Rho = 0x03A1;//gr
  /**
   * Sigma jumps from 0x03A1 to 0x03A3 because Unicode assigns no capital letter to U+03A2. The
   * small letters likewise skip U+03C2, the final sigma.
   */
  static final char _Sigma = 0x03A3;//gr
  static final char _Tau = 0x03A4;//gr
  static final char _Upsilon = 0x03A5;//gr
  static final char _Phi = 0x03A6;//gr
  static final char _Chi = 0x03A7;//gr
  static final char _Psi = 0x03A8;//gr
  static final char _Omega = 0x03A9;//gr
  static final char __Alfa = 0x03B1;//gr
  static final char __Beta = 0x03B2;//gr
  static final char __Gamma = 0x03B3;//gr
  static final char __Delta = 0x03B4;//gr
  static final char __Epsilon = 0x03B5;//gr
  static final char __Zeta = 0x03B6;//gr
  static final char __Eta = 0x03B7;//gr
  static final char __Theta = 0x03B8;//gr
  static final char __Iota = 0x03B9;//gr
  static final char __Kappa = 0x03BA;
  static final char __Lambda = 0x03BB;
  static final char __Mu = 0x03BC;//gr
  static final char __Nu = 0x03BD;
  static final char __Xi = 0x03BE;
  static final char __Omicron = 0x03BF;
  static final char __Pi = 0x03C0;
  static final char __Rho = 0x03C1;
  static final char __Sigma = 0x03C3;
  static final char __Tau = 0x03C4;
  static final char __Upsilon = 0x03C5;
  static final char __Phi = 0x03C6;
  static final char __Chi = 0x03C7;
  static final char __Psi = 0x03C8;
  static final char __Omega = 0x03C9;//gr
  static final char _LArrow = 0x2190;
  static final char _UpArrow = 0x2191;
  static final char _RArrow = 0x2192;
  static final char _DownArrow = 0x2193;
  static final char _LRArrow = 0x2194;
  static final char _UDArrow = 0x2195;
  static final char _PartDif = 0x2202;
  /**
   * _Increment, _nProduct and _nSum share code points with _Delta, _Pi and _Sigma, as does _Summa.
   * These characters therefore appear twice in FontString, and a first-match search finds the
   * Greek-letter position.
   */
  static final char _Increment = 0x0394;//gr
  static final char _nProduct = 0x03A0;
  static final char _nSum = 0x03A3;//Sum
  static final char _Sqrt = 0x221A;
  static final char _Infinity = 0x221E;
  static final char _Intersection = 0x2229;
  static final char _Integral = 0x222B;
  static final char _AlmostEqual = 0x2248;
  static final char _NotEqual = 0x2260;
  static final char _IdenticalTo = 0x2261;
  static final char _LessEqual = 0x2264;
  static final char _GreatEqual = 0x2265;
  static final char _TopIntegral = 0x2320;
  static final char _BottomIntegral = 0x2321;
  static final char _DoubleVertical = 0x2551;
  static final char _Euro = 0x20AC;
  static final char _sub = 0x2282;
  static final char _sup = 0x2283;
  static final char _foral = 0x2200;
  static final char _exist = 0x2203;
  static final char _empty = 0x2205;
  static final char _nabla = 0x2207;
  static final char _angle = 0x2220;
  static final char _Summa = '\u03A3';
  /**
   * U+00AF is the spacing macron, an overbar rather than an arrow glyph.
   */
  static final char _VectorArrow = '\u00AF';
  static String FontString = null;

/**
 * The result has 79 chars: 24 capitals at indices 0 to 23, 24 small letters at 24 to 47, then the
 * symbols from index 48. _Summa is not appended.
 */
public static void MakeFontString() {
  // Starting from an empty string rather than null keeps the text "null" from prefixing the
  // result, since String concatenation turns a null reference into that text.
  FontString = "";
  // The chain starts with the String FontString, so each following char is appended as text. Begun
  // with two chars, + would add their code values as ints.
  FontString = FontString + _Alfa + _Beta + _Gamma + _Delta + _Epsilon + _Zeta + _Eta
      + _Theta + _Iota +
      _Kappa + _Lambda + _Mu + _Nu +_Xi + _Omicron + _Pi + _Rho
      + _Sigma + _Tau + _Upsilon + _Phi + _Chi + _Psi + _Omega;
  FontString = FontString + __Alfa + __Beta + __Gamma + __Delta + __Epsilon + __Zeta + __Eta
      + __Theta + __Iota +
      __Kappa + __Lambda + __Mu + __Nu +__Xi + __Omicron + __Pi + __Rho
      + __Sigma + __Tau + __Upsilon + __Phi + __Chi + __Psi + __Omega;
  FontString += _LArrow;
  FontString += _UpArrow;
  FontString += _RArrow;
  // _VectorArrow lies between the right and down arrows, at index 51, which shifts every later
  // symbol by one: _DownArrow is 52, _PartDif 55, and _angle ends the string at 78.
  FontString += _VectorArrow;
  FontString += _DownArrow;
  FontString += _LRArrow;
  FontString += _UDArrow;
  FontString += _PartDif;
  FontString += _Increment;
  FontString += _nProduct;
  FontString += _nSum;
  FontString += _Sqrt;
  FontString += _Infinity;
  FontString += _Intersection;
  FontString += _Integral;
  FontString += _AlmostEqual;
  FontString += _NotEqual;
  FontString += _IdenticalTo;
  FontString += _LessEqual;
  FontString += _GreatEqual;
  FontString += _TopIntegral;
  FontString += _BottomIntegral;
  FontString += _DoubleVertical;
  FontString += _Euro;
  FontString += _sub;
  FontString += _sup;
  FontString = FontString + _foral + _exist + _empty+ _nabla+ _angle;
}
}
