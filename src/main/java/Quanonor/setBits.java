/*
 * An image filter: filter rebuilds a component image through FilteredImageSource, and filterRGB
 * makes every pixel equal to the shared All.GlbBkColorRGB transparent.
 */
package Quanonor;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

class setBits extends RGBImageFilter implements PlugInFilter{
    public Image filter(Component comp, Image inImage) {
        return comp.createImage(
			new FilteredImageSource(inImage.getSource(),this));
    }
    // The top-left pixel defines the background colour; matching pixels become transparent
    public int filterRGB(int x, int y, int rgb){
	if (x == 0 && y == 0) All.GlbBkColorRGB=rgb;
	// Masking with 0xffffff zeroes the alpha byte and keeps the colour.
	if (rgb == All.GlbBkColorRGB) return rgb & 0xffffff ;
        return rgb;
    }
}
