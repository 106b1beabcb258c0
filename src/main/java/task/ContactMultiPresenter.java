package task;

import net.rallalin.ResultCallback;

/**
 * The callback of the requests that app.request.AttachmentRequester and TaskRequester send; their
 * answer handler (app.request3.BaseResponseHandler) is one.
 */
public interface ContactMultiPresenter extends ResultCallback {
}
