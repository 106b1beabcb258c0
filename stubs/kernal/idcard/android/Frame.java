// Stand-in for the Kernal ID card OCR SDK's Frame (kernal.idcard.android): the four corners of the
// card found in the camera picture (left-top, right-top, left-bottom, right-bottom).
package kernal.idcard.android;

public class Frame {
    public int ltStartX;
    public int ltStartY;
    public int rtStartX;
    public int rtStartY;
    public int lbStartX;
    public int lbStartY;
    public int rbStartX;
    public int rbStartY;
}
