/*
 * Forwards each action event it receives to CalcAppl.Calc_ap on the dialog passed in at
 * construction.
 */
package Quanonor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Calc_ad implements ActionListener
 {
   CalcAppl adaptee;

   Calc_ad(CalcAppl adaptee)
    {
      this.adaptee = adaptee;
    }

   public void actionPerformed(ActionEvent e)
    {
      adaptee.Calc_ap(e);
    }
 }
