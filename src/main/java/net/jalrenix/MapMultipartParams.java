/*
 * Collects text and file parameters in maps keyed by name, so putting an existing name replaces
 * the earlier value, and converts them into an HttpEntity on demand. If any file was added,
 * getEntity builds a multipart entity with all text fields first and the files after them.
 * Otherwise it wraps only the text map in a StringHttpEntity.
 */
package net.jalrenix;

import com.android.volley.http.HttpEntity;
import com.android.volley.http.MultipartHttpEntity;
import com.android.volley.http.StringHttpEntity;
import com.android.volley.manager.RequestMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapMultipartParams extends RequestMap {
	
	protected ConcurrentHashMap<String, String> textParams;
    protected ConcurrentHashMap<String, FilePart> fileParams;
    
    /**
     * Static, so every instance shares it; it is used only for the text-only entity.
     */
    private static String charset="UTF-8";
    
    public MapMultipartParams() {
        super();
        // The maps must exist before any put, since every put writes straight into them.
        initMaps();
    }
    private void initMaps() {
        textParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FilePart>();
    }

    public void put(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so nulls are filtered out here instead
        // of causing an exception.
        if (key != null && value != null) {
            textParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        try {
			// If the file cannot be opened, the trace is printed and nothing is stored.
			put(key, new FileInputStream(file), file.getName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

    public void put(String key, InputStream stream, String name) {
        put(key, stream, name, null);
    }


    public void put(String key, InputStream stream, String name, String contentType) {
        if (key != null && stream != null) {
            fileParams.put(key, new FilePart(stream, name, contentType));
        }
    }

    public HttpEntity getEntity() {
    	HttpEntity result = null;

        if (!fileParams.isEmpty()) {
        	MultipartHttpEntity multipartEntity = new MultipartHttpEntity();
            result = multipartEntity;
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
            	multipartEntity.addPart(entry.getKey(), entry.getValue());
            }

            int currentIndex = 0;
            // Part order follows ConcurrentHashMap iteration, which need not match the order of
            // the put calls; isLast marks whichever entry is iterated last, e.g. with two files,
            // the one at index 1.
            int lastInputIndex = fileParams.entrySet().size() - 1;
            for (ConcurrentHashMap.Entry<String, FilePart> entry : fileParams.entrySet()) {
            	FilePart filePart = entry.getValue();
                if (filePart.stream != null) {
                    boolean isLast = currentIndex == lastInputIndex;
                    if (filePart.contentType != null) {
                    	multipartEntity.addPart(entry.getKey(), filePart.getFileName(), filePart.stream, filePart.contentType, isLast);
                    } else {
                    	multipartEntity.addPart(entry.getKey(), filePart.getFileName(), filePart.stream, isLast);
                    }
                }
                currentIndex++;
            }
        } else {
        	
        	result = new StringHttpEntity(textParams, charset);
        }
        return result;
    }
	public ConcurrentHashMap<String, String> getTextParams() {
		return textParams;
	}
	public void setTextParams(
			ConcurrentHashMap<String, String> textParams) {
		this.textParams = textParams;
	}
	public ConcurrentHashMap<String, FilePart> getFileParams() {
		return fileParams;
	}
	public void setFileParams(
			ConcurrentHashMap<String, FilePart> fileParams) {
		this.fileParams = fileParams;
	}

}
