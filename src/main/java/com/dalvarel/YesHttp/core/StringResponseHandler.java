package com.dalvarel.YesHttp.core;

import com.dalvarel.YesHttp.core.HttpListeners.ResponseListener2;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

/***
 * the abstract response to string,this means the way for what you to do,
 * if you wan't use your new response handle,just implements ResponseListener2
 */
public abstract class StringResponseHandler implements ResponseListener2{
	@Override
	public void onResponse(InputStream dataStream, long contentLenth,
			HttpRequest request) {
		BufferedReader buffer = null;
		StringBuilder builder =new StringBuilder();
		try {
			// Decodes as UTF-8 whatever charset the response declares.
			buffer=new BufferedReader(new InputStreamReader(dataStream,"utf-8"));
			// Lines are rejoined with \n, so CRLF becomes LF and a final newline is always added;
			// for example, "a\r\nb" gives "a\nb\n".
			for(String line=null;(line=buffer.readLine())!=null;){
				builder.append(line);
				builder.append("\n");
			}
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(StringResponseHandler.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			// After a read error the partial text is not passed to responseMe; the error listener is told.
			Logger.getLogger(StringResponseHandler.class.getName()).log(Level.SEVERE, null, ex);
			if (request != null && request.getErrorListener() != null) {
				request.getErrorListener().onErrorResponse(new RequestException(String.valueOf(ex.getMessage())));
			}
			return;
		}finally{
			try {
				buffer.close();
			} catch (IOException ex) {
				Logger.getLogger(StringResponseHandler.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		// convert Strign
		responseMe(builder.toString());
	}
	//called with the response text when done
	public abstract void responseMe(String content);  
}
