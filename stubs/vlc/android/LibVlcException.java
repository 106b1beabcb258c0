// Stand-in for the VLC player library's LibVlcException (vlc.android): the player could not start.
package vlc.android;

public class LibVlcException extends Exception {

    public LibVlcException(String message) {
        super(message);
    }
}
