// Stand-in for the Kernal ID card OCR SDK's picture-folder hook (kernal.idcard.camera): tells the
// scan screen where to save the pictures it takes.
package kernal.idcard.camera;

public interface SavePath {
    /** Folder the scan pictures are saved in. */
    String getSavePath();
}
