/*
 * Builds an application/x-www-form-urlencoded request body when the entity is constructed: map
 * entries are encoded first, then the list pairs, all joined with '&', and the resulting string is
 * turned into bytes in the given charset and set as the entity content. Each name and value passes
 * through URLEncoder, and a pair whose value ends up null is written as the bare name.
 * ListMultipartParams uses it when there are text parameters but no files.
 */
package net.jalrenix;

import android.text.TextUtils;

import com.android.volley.http.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FormUrlEncodedEntity extends HttpEntity{
	
    public FormUrlEncodedEntity(ConcurrentHashMap<String, String> params,List<TextParam> files,String charset) {
        super();

        // A null or empty charset falls back to the entity default, and that one charset is then
        // used for both URL encoding and byte conversion.
        if (TextUtils.isEmpty(charset)) charset = HttpEntity.DEFAULT_CHARSET;

        String body = buildEncodedBody(params,files,charset);
        
		if(body==null) return;
		
		try {
			// If the platform does not know the charset, getBytes throws, the trace is printed and
			// the entity is left without content.
			super.setContent(new ByteArrayInputStream(body.getBytes(charset)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }

    /**
     * Turns the given map and list of arguments into an encoded string
     *
     * @param params
     * @param files
     * @param charset
     */
    public String buildEncodedBody(ConcurrentHashMap<String, String> params,List<TextParam> files, String charset) {
    	
    	  StringBuilder begin = new StringBuilder();
          
          begin.append(encodeMap(params,charset));
          
          // The separator is added only when the map part produced text, so with an empty map the
          // body starts directly with the list pairs, e.g. a=1&b=2.
          if(begin.length()>0){
          	  begin.append('&');
          }
         
          begin.append(encodePairs(files, charset));
          
          return begin.toString();
    }
    
    public String encodeMap(ConcurrentHashMap<String, String> params, String charset) {
        StringBuilder buf = new StringBuilder();
        // Pairs come out in ConcurrentHashMap iteration order, not in the order they were put.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = encode(entry.getKey(), charset);
            String value = encode(entry.getValue(), charset);
            if (buf.length() > 0) {
                buf.append('&');
            }
            buf.append(name);
            if (value != null) {
                buf.append("=");
                buf.append(value);
            }
        }
        return buf.toString();
    }
    
    public String encodePairs(List<TextParam> files, String charset) {
        StringBuilder buf = new StringBuilder();
        for (TextParam entry : files) {
            String name = encode(entry.getName(), charset);
            String value = encode(entry.getValue(), charset);
            if (buf.length() > 0) {
                buf.append('&');
            }
            buf.append(name);
            // A TextParam whose value is null is written as its encoded name alone, e.g. flag,
            // with no '='.
            if (value != null) {
                buf.append("=");
                buf.append(value);
            }
        }
        return buf.toString();
    }
    @Override
    public String getContentType() {
        return createContentType("application/x-www-form-urlencoded",DEFAULT_CHARSET);
    }

    /**
     * Return an encoded argument String, or null if
     * an exception is thrown
     *
     * @see UnsupportedEncodingException
     * @param value String to encode
     * @param charset Charset encoding to use
     */
    private String encode(String value, String charset) {
        // Returns null for null input and also when the charset is unsupported, after printing the
        // trace; callers then leave out the '=value' part.
        if (value == null) return null;
        else {
            String encoded = null;
            try {
                encoded = URLEncoder.encode(value,charset);
            } catch (UnsupportedEncodingException enc) {
               enc.printStackTrace();
            }
            return encoded;
        }
    }

}
