/*
 * Builds Html.ImageGetter instances that map an img source name to an image file in the tab_01
 * assets folder, matching on the file name without its extension, and size the result to the width
 * and height requested by the caller. Assets are read through a static Context set by setContent,
 * which must run before any getter resolves an image.
 */
package com.belrolia.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;

public class CmmImageGetter {
    
    private static Context context;
		   
   public static Html.ImageGetter getInstanace(final int width, final int height) 
   {		
        return new Html.ImageGetter() {
        	  
           @SuppressWarnings("deprecation")
		    public Drawable getDrawable(String source) 
		    {
			 AssetManager assetManager = context.getAssets();
        	  
			 InputStream is = null;   
			 Drawable d = null;
			 String filePaths[];
				  
			 try {
				
				// The folder is listed again on every lookup; an IOException here or on open makes
				// the getter return null.
				filePaths = assetManager.list("tab_01");
				  
				String realSource = "";
				
				if(filePaths.length > 0)
				{
					for(String path : filePaths)
					{
						int seperatorIndex = path.lastIndexOf('.');
						String includePath = path.substring(0, seperatorIndex);
			   
						// Each listed name is checked and the last match wins: with e01.png and
						// e01.gif both present, source e01 takes whichever is listed later.
						if(includePath.equals(source))
						{
							realSource = path;
						}			        	  
					}
				}	
				
				// With no match, no stream is opened and null is returned.
				if(!CmmStringUtil.nullCheck(realSource, "").equals(""))
				{
					is = assetManager.open("tab_01/" + realSource);
					
					d = Drawable.createFromStream(is, null);
								
					d.setBounds(0, 0, width, height);
				   
					is.close();
				}

			 } catch (IOException e) {
				e.printStackTrace();
				return null;
			 }
			
			 return d;
		    }  
        };
    }
   
   public static void setContent(Context activityContext)
   {
	   context = activityContext;
   }
}
