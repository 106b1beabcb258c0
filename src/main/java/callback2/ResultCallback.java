/*
 * Receives one request's outcome: an error or the response body.
 */
package callback2;

import net.RequestError;

public interface ResultCallback {

    public void onError(RequestError e);

    public void onSuccess(String response);


}
