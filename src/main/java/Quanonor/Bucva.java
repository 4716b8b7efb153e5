/*
 * Plain data holder with one char and six int fields; it has no methods.
 */
package Quanonor;

class Bucva {
	char CH; 
	int XC;
	int YC;
	int YGB;
	int Tip;
    int R;
    int YV;
}
