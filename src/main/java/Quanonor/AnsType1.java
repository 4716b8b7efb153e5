/*
 * Plain data holder pairing an int with a string; it has no behavior.
 */
package Quanonor;

class AnsType1 {
int FO;
String S;
}
