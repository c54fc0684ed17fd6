import java.awt.Graphics;

abstract class vr3screen
{
    /*************************** Data *****************************/
    vr3sim sim;
    vr3screen parent;             /* Screen to return to from submenu */
    /*************************** Data *****************************/

  abstract void paint(Graphics g);

  vr3screen(vr3sim _sim,vr3screen _parent) { sim = _sim; parent=_parent; }
  abstract void handleEvent(int evt);


}
