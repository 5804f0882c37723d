/*
 * Turns a web page into a list of maps: it fetches the page through HtmlRequest, runs the regex
 * over it, and records the capture groups of each match under caller-given keys.
 */
package com.lanlevio.DJ.date;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

public class UrlGetDate
{

   public UrlGetDate()
   {}
   
   /**
    * Group n is stored under key sP[n-1], e.g. two groups with sP {"title","url"} give one map
    * {title=…, url=…} per match. sP needs at least min(groupCount, 7) entries. A group that did
    * not take part in a match is stored as null.
    */
   public static ArrayList<HashMap<String, String>> getReg(String strURL,
			                                             String strRex, String[] sP)
   {
	   ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	   String strPage = HtmlRequest.getPage(strURL);
	   // A failed or empty fetch returns an empty list, not null.
	   if (strPage != null)
	   {
		   Matcher matcher = HtmlRequest.regMatch(strPage, strRex);
		   while (matcher.find())
		   {
			   HashMap<String, String> map = new HashMap<String, String>();
			   // groupCount is fixed by the pattern, so every map gets the same keys; the switch
			   // handles groups 1 to 7 only, and any later groups are dropped.
			   for (int iIndex = 1; iIndex <= matcher.groupCount(); ++iIndex)
			   {
				   switch (iIndex)
				   {
					   case 1:
					      map.put(sP[iIndex-1], matcher.group(iIndex));
					      break;
		
					   case 2:
					      map.put(sP[iIndex-1], matcher.group(iIndex));
					      break;
		
					   case 3:
					      map.put(sP[iIndex-1], matcher.group(iIndex));
					      break;
		
					   case 4:
					      map.put(sP[iIndex-1], matcher.group(iIndex));
					      break;
		
					   case 5:
					      map.put(sP[iIndex-1], matcher.group(iIndex));
					      break;
		
					   case 6:
					      map.put(sP[iIndex-1], matcher.group(iIndex));
					      break;
		
					   case 7:
					      map.put(sP[iIndex-1], matcher.group(iIndex));
					      break;
				   }
				
			   }
		
			   mList.add(map);
	       }

	        return mList;
	   }
	   return mList;
   }

}
