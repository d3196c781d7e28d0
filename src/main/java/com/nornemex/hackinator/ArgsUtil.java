/*
 * Scans a command-line style string array for keyword flags, either testing whether any flag is
 * present or fetching the values that follow one.
 */
package com.nornemex.hackinator;

import java.util.Arrays;

public class ArgsUtil {
	
	public static boolean containsString(String[] arr, String... what)
	{
		boolean rv = false;		
		
		for (String s : arr)
			for (String kw : what)
			{
				if (s.equals(kw))
				{
					rv = true;
					break;
				}
			}
			
		return rv;
	}
	
	/**
	 * Returns the argc elements after the first keyword match, so {"-s","800","600"} with argc 2
	 * and "-s" gives {"800","600"}; slots past the end of arr stay null after the error line, and
	 * no match gives {"NULL"}.
	 */
	public static String[] getArgParams(String[] arr, int argc, String ... what)
	{	
		for (int i = 0; i < arr.length; i ++) 
		{ 
			String arg = arr[i];
			
			for (String kw : what)
			{		
				if (arg.equals(kw))
				{	
					String[] val = new String[argc];
					
					for (int j  = 1; j <= argc; j ++)
					{		
						int lookup = i+j;
						
						if (lookup >= arr.length)
						{
							System.err.println("Bad arguments: " + Arrays.toString(what));
							continue;
						}
						
						val[j-1] = arr[lookup];					
					}
					
					return val;
				}			
			}
		}
		
		return new String[]{"NULL"};
	}
}
