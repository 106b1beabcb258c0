/*
 * Collects request parameters in ordered lists, so the same name may appear more than once, and
 * picks the HttpEntity type when getEntity is called. If there is any file parameter, the result
 * is a multipart entity holding the inherited urlParams, then the text params, then the files.
 * With only text params it is a form-urlencoded body, and otherwise a StringHttpEntity over
 * urlParams. Entries with a null key or value are dropped when they are added.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListMultipartParams extends RequestMap {

	protected List<TextParam> textParams = new ArrayList<TextParam>();
    protected List<FileParam> fileParams = new ArrayList<FileParam>();
    /**
     * Static, so every instance shares it; it is used for both of the non-multipart entity types.
     */
    private static String charset="UTF-8";

    /**
     * Adds a string value to the params which will be used in
     * the request
     *
     * @param key         The parameter name to add.
     * @param value       The parameter value to add.
     */
    public void addTextParam(String key, String value) {
        if (key != null && value != null) {
        	TextParam param = new TextParam();
        	param.setName(key);
        	param.setValue(value);
        	textParams.add(param);
        }
    }

    public void addTextParams(Map<String, String> paramMap) {
        // Each value is looked up again by its key, and null values are then skipped by
        // addTextParam.
        for (String key : paramMap.keySet()) {
        	addTextParam(key, paramMap.get(key));
        }
    }

    public void put(String key, File file) {
        try {
			// The file is opened here; if it cannot be found, the trace is printed and no
			// parameter is added.
			put(key, new FileInputStream(file), file.getName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

    public void put(String key, InputStream stream, String name) {
        // A null content type makes getEntity use the addPart overload that takes no content type.
        put(key, stream, name, null);
    }


    public void put(String key, InputStream stream, String name, String contentType) {
        if (key != null && stream != null) {
        	FileParam fileParam = new FileParam(key,new FilePart(stream, name, contentType));
        	fileParams.add(fileParam);
        }
    }

    public HttpEntity getEntity() {
    	
    	HttpEntity result = null;

        if (fileParams.size()>0) {
        	MultipartHttpEntity multipartEntity = new MultipartHttpEntity();
            result = multipartEntity;
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            	multipartEntity.addPart(entry.getKey(), entry.getValue());;
            }
            
            for (TextParam param : textParams) {
            	multipartEntity.addPart(param.getName(), param.getValue());
            }

            int currentIndex = 0;
            // currentIndex advances for every entry, including ones without a stream, so isLast is
            // true only for the final list element; for example, three files give lastInputIndex
            // 2.
            int lastInputIndex = fileParams.size() - 1;
            for (FileParam paramEntry : fileParams) {
            	FilePart filePart = paramEntry.getFile();
                if (filePart.stream != null) {
                    boolean isLast = currentIndex == lastInputIndex;
                    if (filePart.contentType != null) {
                    	multipartEntity.addPart(paramEntry.getName(), filePart.getFileName(), filePart.stream, filePart.contentType, isLast);
                    } else {
                    	multipartEntity.addPart(paramEntry.getName(), filePart.getFileName(), filePart.stream, isLast);
                    }
                }
                currentIndex++;
            }
        } else if(textParams.size()>0) {
        	// urlParams is passed in as well, so its entries come before the text pairs in the
        	// encoded body.
        	result = new FormUrlEncodedEntity(urlParams,textParams,charset);
        }else{
        	result = new StringHttpEntity(urlParams, charset);
        }
        return result;
    }

	public List<TextParam> getTextParams() {
		return textParams;
	}

	public void setTextParams(List<TextParam> textParams) {
		this.textParams = textParams;
	}

	public List<FileParam> getFileParams() {
		return fileParams;
	}

	public void setFileParams(List<FileParam> fileParams) {
		this.fileParams = fileParams;
	}
    
}
