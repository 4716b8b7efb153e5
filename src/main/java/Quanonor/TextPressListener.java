/*
 * Converts a press position into the parent's coordinates by adding the component's bounds offset,
 * then passes it to the owner's FormMouseDown.
 */
package Quanonor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class TextPressListener extends MouseAdapter {
		private final unTestApplet owner;

		TextPressListener(unTestApplet owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent me) {
			int X = me.getX() + me.getComponent().getBounds().x;
			int Y = me.getY() + me.getComponent().getBounds().y;

			if (me.getID() == MouseEvent.MOUSE_PRESSED) {
				owner.FormMouseDown(me, X, Y);
			}
		}
	}
