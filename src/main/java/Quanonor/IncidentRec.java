/*
 * Plain data holder with two int fields and no methods.
 */
package Quanonor;

class IncidentRec
  {
   int i;
   int j;
  }
