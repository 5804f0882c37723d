/*
 * Fetches a web page and prepares regex matching over its text. getPage reads the response line by
 * line as GB2312 and returns null on failure or on an empty body. regMatch compiles a
 * case-insensitive pattern and returns an unstarted Matcher that the caller advances with find().
 */
package com.lanlevio.DJ.date;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlRequest
{
	public HtmlRequest()
	{}
	
    public static String getPage(String strUri)
	{
	   Log.v("test", "getPage strUri = " + strUri);
	   HttpURLConnection conn = null;
	   try
	   {
		   URL u = new URL(strUri);
		   conn = (HttpURLConnection)u.openConnection();
		   conn.setDoInput(true);
		   // The body is always decoded as GB2312, whatever charset the server declares.
		   BufferedReader bReader = new BufferedReader( new InputStreamReader(conn.getInputStream(), "gb2312"));
		   StringBuffer html = new StringBuffer();
		   String strTmp;
		   while ((strTmp = bReader.readLine()) != null)
		   {
			   Log.v("test", "strTmp = " + strTmp);
			   // Line breaks are rebuilt as CRLF, so the returned text ends with CRLF when it has
			   // content.
			   html.append(strTmp).append("\r\n");
		   }
	
		   bReader.close();
		   conn.disconnect();
	      
	       // An empty response gives null, the same result as a failed request.
	       return (html.length() <= 0 ? null : html.toString());
	   }
	   catch (Exception e)
	   {
		   e.printStackTrace();
		   System.out.println("获取HTMl失败!");
		   return null;
	   }
	   finally
	   {
		   // Runs on both success and error, so the connection is always disconnected.
		   if (conn != null)
		   {
			   conn.disconnect();
		   }
	   }
   }

   public static Matcher regMatch(String strContent, String strRegex)
   {
       Pattern pattern = Pattern.compile(strRegex, Pattern.CASE_INSENSITIVE);
       Matcher matcher = pattern.matcher(strContent);
       return matcher;
   }

}
