/*
 * Plain data holder with two int fields and one String field.
 */
package Quanonor;

class ModelType
  {
   int Tip;
   int L;
   String Sp;
  }
