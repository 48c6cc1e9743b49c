/*
 * Normalizes loosely typed strings: isEmpty treats the literal text null or undefined as absent,
 * the trim, boolean and int helpers fall back to a caller-given default instead of throwing, and
 * isCurrentVersionLower compares dotted numeric versions segment by segment.
 */
package com.talrazo.plus.server.util;

import java.util.logging.Level;

public class S247ServerUtil
{
	public static boolean isEmpty(String str)
	{
		return str == null || str.trim().equalsIgnoreCase("null") || str.trim().equalsIgnoreCase("undefined") || str.trim().equalsIgnoreCase("");
	}
	
	public static boolean isNotEmpty(String str)
	{
		return !isEmpty(str);
	}
	
	/**
	 * If both str and defaultvalue are null, the trim throws and the catch returns defaultvalue,
	 * so the result is null.
	 */
	public static String trim(String str, String defaultvalue)
		{
			try
				{
					if(str == null)
					str = defaultvalue;
					str = str.trim();
				}
			catch (Exception e)
				{
					str = defaultvalue;
				}
			return str;
		}
		
	public static boolean getBooleanValue(String value, boolean defaultvalue)
		{
			try
				{
					value = trim(value, "");
					if(value.equalsIgnoreCase("true"))
						return true;
					if(value.equalsIgnoreCase("false"))
						return false;
					return defaultvalue;
				}
			catch (Exception e)
				{
					return defaultvalue;
				}
		}
		
	/**
	 * Surrounding spaces are dropped first, so " 42 " gives 42; null or non-numeric text returns
	 * defaultvalue.
	 */
	public static int getIntValue(String value, int defaultvalue)
		{
			try
				{
					value = trim(value, "");
					return Integer.parseInt(value); 
				}
			catch (Exception e)
				{
					return defaultvalue;
				}
		}
	
	public static boolean isCurrentVersionLower(String latestVersion, String currentVersion)
	{
		boolean isLowerVersion = false;
		try
		{
			if(latestVersion != null && currentVersion != null)
			{
				String delimiter = "\\.";
				String latestArray[] = latestVersion.split(delimiter);
				String currentArray[] = currentVersion.split(delimiter);
				// Only the shared prefix is compared, so "1.2" against "1.2.1" returns false;
				// "2.10" against "2.9" returns true because 10 > 9.
				for(int i=0,j=0; i<currentArray.length && j<latestArray.length; i++, j++)
				{
					int curr = 0;
					// An empty current segment, as in "1..3", counts as 0; a non-numeric segment
					// throws, is logged, and the result stays false.
					if(currentArray[i].length() > 0)
					{
						curr = Integer.parseInt(currentArray[i]);
					}
					int late = Integer.parseInt(latestArray[i]);
					if(late > curr)
					{
						isLowerVersion = true;
						break;
					}
					else if(late < curr)
					{
						isLowerVersion = false;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			LogsUtil.log(Level.SEVERE, "Exception", e);
		}
		return isLowerVersion;
	}
	
}
