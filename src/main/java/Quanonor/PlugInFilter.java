/*
 * Single-method interface: filter takes a component and an image and returns an Image.
 */
package Quanonor;

import java.awt.Component;
import java.awt.Image;

interface PlugInFilter
  {
    abstract Image filter(Component comp , Image img);
  }
