/*
 * Builds and applies log patterns, strings in which each field is written as $name$, $name:type$
 * or $name:type:format$, with !…! marking optional text and ESC(x) marking a literal character. A
 * pattern is turned into a Python-style named-group regex and then into Java syntax for matching,
 * or it is scanned into one Properties per field; json, keyvalue and xml patterns take their
 * values from a parsed record instead of a regex. Date handling rests on a table of date regexes
 * read once from dateRegEx.json when the class loads, which fills both static fields used by date
 * detection and format lookup. getLogPattern chains the rest: a configured parser, configured
 * patterns, default parser classes, and finally a pattern inferred from the sample lines through
 * AppLogParser and getAppLogParser. Every member is static, so the only state shared between calls
 * is the logger and the two date tables.
 */
package com.talrazo.applog.wrapper.parsers;

import com.jayway.jsonpath.JsonPath;
import com.talrazo.applog.wrapper.config.DefaultLogTypeConfig;
import com.talrazo.applog.wrapper.exceptions.DuplicateFieldException;
import com.talrazo.applog.wrapper.exceptions.Site24x7WrapperException;
import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;
import com.talrazo.applog.wrapper.logger.AppLogger;
import com.talrazo.applog.wrapper.logger.LoggerType;
import com.talrazo.applog.wrapper.util.AppLogConstants;
import com.talrazo.applog.wrapper.util.AppLogLangUtil;
import com.talrazo.applog.wrapper.util.AppLogValidationUtil;
import com.talrazo.applog.wrapper.util.LogTypeUtil;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLogParserUtil 
{
    private static AppLogger logger = null;
    /**
     * This block must stay above the date-table initializer below, because static initializers run
     * in text order and that one logs through this logger; moved below it, those log calls would
     * find a null logger.
     */
    static 
    {
    	logger = AppLogFactoryProvider.getLogger(LoggerType.WEBCLIENT);
    }
    
    /**
     * The full "regexPatterns" array from the date file, in file order, each entry holding regEx,
     * example and pythonFormat; entries whose example failed its own regex are still kept here. If
     * the file can't be read or parsed, this stays the empty array made before the try.
     */
    private final static JSONArray DATE_FORMAT_REGEX_ARRAY;
    /**
     * Maps a regex to its Python format and holds only entries whose example fully matched; the
     * first entry wins when two share a regex. It is wrapped unmodifiable, so lookups can't change
     * it.
     */
    private final static Map<String, String> REGEX_PYTHON_FORMAT_MAP;
    
    static
    {
    	 // Work goes into locals so each final field is assigned exactly once, after the try,
    	 // whether loading succeeds or throws part way.
    	 Map<String, String> tempRegExPythonFormatMap = new HashMap<>();
         JSONArray tempDateFormatRegExArray = AppLogFactoryProvider.getUtilProvider().createOrgJSONArray();
         // The file name is appended straight to the configured path with no separator inserted,
         // so that path has to end with one.
         String  fileName = AppLogFactoryProvider.getProductConstants().getApplogConfPath() + "dateRegEx.json";
         
         try (FileInputStream fis = new FileInputStream(fileName)) 
    	{
             	String jsonTxt = IOUtils.toString(fis);
             	JSONObject jsonObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(jsonTxt);
             	tempDateFormatRegExArray = jsonObj.getJSONArray("regexPatterns");
             	int size = tempDateFormatRegExArray.length();
         		Boolean isAllPatternMatched = true;
                for(int i=0; i < size; i++)
                {
                	JSONObject jsonObject = tempDateFormatRegExArray.getJSONObject(i);
                	String pythonFormat = jsonObject.getString("pythonFormat");
                	String regEx = jsonObject.getString("regEx");
                	String example = jsonObject.getString("example");
                	// matches() requires the whole example string to fit the regex, so each table
                	// row is checked against its own sample before it is used for format lookup.
                	Matcher m = Pattern.compile(regEx).matcher(example);
                	boolean isMatched = m.matches();
                	if(isMatched == true)
                	{
                		if(tempRegExPythonFormatMap.get(regEx) == null)
                    	{
                			tempRegExPythonFormatMap.put(regEx, pythonFormat);
                		}
                		else
                		{
                			logger.log(Level.INFO , "REGEX DUPLICATION : JSON=" + jsonObject);
                		}
                	}
                	else
                	{
                		logger.log(Level.INFO , "DATE PATTERN NOT MATCHED : APPLOG_ERROR : " + example);
                		logger.log(Level.INFO , "DATE JSON : PYTHON FORMAT : " + pythonFormat);
                		logger.log(Level.INFO , "DATE JSON : REGEX : " + regEx);
                		// A failed row is only logged and kept out of the map; this flag just
                		// decides whether the all-matched summary line is written.
                		isAllPatternMatched = false;
                	}
                }
                if(isAllPatternMatched == true)
                {
                	logger.log(Level.INFO , "ALL DATE FORMATS(" + size + ") PARSED AND MATCHED");
                }
         } catch (Exception e) {
           	logger.log(Level.SEVERE , "Exception", e);
         }
    	    
         REGEX_PYTHON_FORMAT_MAP = Collections.unmodifiableMap(tempRegExPythonFormatMap);
         DATE_FORMAT_REGEX_ARRAY = tempDateFormatRegExArray;
    }
    //---------------------------------------------------------
    // Method to get DateFormats in JSOn Array
    //---------------------------------------------------------
    public static JSONArray getDefaultDateFormats()
    {
    	// Returns the shared array itself, so a caller that changes it changes the table every
    	// other date method reads.
    	return DATE_FORMAT_REGEX_ARRAY;
    }
    //---------------------------------------------------------
    // Method to get pythonFormat
    //---------------------------------------------------------
    public static String getPythonFormatFromRegEx(String regEx)
    {
    	// The four unix forms are answered before the table: these regex strings are exactly what
    	// getDateRegEx yields for unix, unixm, unixu and unixn, so this inverts it. Since
    	// agent_time also yields "[0-9.]{13,14}", that regex comes back as "unixm".
    	if("[0-9]{10}".equals(regEx))
    	{
    		return "unix";
    	}
    	else if("[0-9.]{13,14}".equals(regEx))
    	{
    		return "unixm";
    	}
    	else if("[0-9.]{16,17}".equals(regEx))
    	{
    		return "unixu";
    	}
    	else if("[0-9.]{19,20}".equals(regEx))
    	{
    		return "unixn";
    	}
    	if(REGEX_PYTHON_FORMAT_MAP == null)
    	{
    		getDefaultDateFormats();
    	}
    	// Any other regex is looked up in the validated map; a regex not in it gives null.
    	if( (REGEX_PYTHON_FORMAT_MAP != null) && (REGEX_PYTHON_FORMAT_MAP.get(regEx) != null))
    	{
    		return REGEX_PYTHON_FORMAT_MAP.get(regEx);
    	}
    	
    	return null;
    }
    //---------------------------------------------------------------
    // Method to get List of Parsers
    //---------------------------------------------------------------
    public static List<AppLogParser> getAppLogParsers(String sampleLogs, String delimitter,String inputLogPattern) throws Site24x7WrapperException
    {
		// Same as the four-argument form with the pattern name "default".
		return getAppLogParsers(sampleLogs, delimitter, inputLogPattern, "default");
    }
    
    public static List<AppLogParser> getAppLogParsers(String sampleLogs, String delimitter,String inputLogPattern,String logPatternName) throws Site24x7WrapperException
    {
    	// Only "\n" splits lines, so a "\r" stays at the end of a line unless removed earlier, for
    	// example by removeUnwantedInLogs. Lines starting with "#" count as comments unless the
    	// input pattern itself starts with "#".
    	String sampleLogLines[] = sampleLogs.split("\n");
    	List<AppLogParser> appLogParsers = new ArrayList<>();
    	for(String sampleLog : sampleLogLines)
		{
			if((sampleLog == null)  || (sampleLog.isEmpty()) || ( (sampleLog.startsWith("#")) && (! inputLogPattern.startsWith("#"))))
			{
				continue;
			}
			// Each kept line gets its own AppLogParser, which derives a pattern for that line
			// alone; a line whose derived pattern has no date field is dropped, so every parser in
			// the result carries a date.
			AppLogParser appLogParser = new AppLogParser(sampleLog, delimitter,inputLogPattern,logPatternName);
			String logPattern = appLogParser.getLogPattern();
			if(! logPattern.contains(":date"))
			{
				continue;
			}
			// When the line's derived pattern is exactly the caller's pattern, the regex is
			// rebuilt for the line; a date group that fell back to the generic ".*?" or ".*" means
			// getPythonRegEx found neither a date format nor a table date in the line, so the line
			// is skipped.
			if((! inputLogPattern.isEmpty()) && (inputLogPattern.equals(logPattern)))
			{
				String dateFieldName = getDateFieldName(inputLogPattern);
	       		String pythonRegEx = getPythonRegEx(inputLogPattern, sampleLog);
	       		if(pythonRegEx.contains("(?P<" + dateFieldName +">.*?)") || pythonRegEx.contains("(?P<" + dateFieldName +">.*)"))
	       		{
	       			continue;
	       		}
			}
       		// getFieldsCount is half the number of '$', so "$a$ $b$" counts 2; lines below the
       		// minimum field count are dropped.
       		if(getFieldsCount(logPattern) < AppLogConstants.LOG_MIN_FIELD_COUNT)
			{
       			continue;
			}
       		appLogParsers.add(appLogParser);
    		
    		// Collection stops once the list reaches the line limit, so later sample lines are
    		// never examined.
    		if(appLogParsers.size() >= AppLogConstants.LOG_MAX_LINES_LIMIT)
    		{
    			break;
    		}
		}
		return appLogParsers;
    }
    //---------------------------------------------------------------------------
    // Method to get Logpattern for the sample logs
    //---------------------------------------------------------------------------
    public static String getLogPattern(String sampleLogs,String delimitter,String logType) throws Exception 
    {
    	// Tries sources in a fixed order and returns the first acceptable pattern: with a log
    	// type, that type's parser class, then its configured patterns, then its additional
    	// patterns; without one, the default parser classes; then, in both cases, a pattern
    	// inferred from the sample lines for each of three separators. Each stage catches and logs
    	// its own exceptions so a failure moves on to the next stage, and null comes back when
    	// none succeeds.
    	try
    	{
    		List<String> parserClassNames = new ArrayList<>();
    		// Only here is the default parser list filled; with a log type the list stays empty,
    		// so the loop over it further down does nothing and control passes from the configured
    		// stages straight to inference.
    		if(logType == null || logType.isEmpty()) 
    		{
    			parserClassNames.addAll(LogTypeUtil.getDefaultParserClassNames());
    		}
    		else
    		{
    			DefaultLogTypeConfig defaultLogTypeConfig  = LogTypeUtil.getDefaultLogTypeConfig(logType);
    			try
    			{
    				if ((defaultLogTypeConfig != null) && (defaultLogTypeConfig.getParserClassName()!=null)) 
            		{
    					// The configured class is built by reflection, which needs a public
    					// no-argument constructor and a LogParser type; any failure is caught
    					// below and the configured patterns are tried next.
    					LogParser logParser = (LogParser) Class.forName(defaultLogTypeConfig.getParserClassName()).newInstance();
    					logParser.enableLogDebug(); 
    					logParser.setLogInput(sampleLogs, delimitter);
    					String logPattern = AppLogLangUtil.trim(logParser.getLogPattern());
    					// A parser's pattern is accepted only when its trimmed form has more than
    					// 10 characters, so short or empty results fall through to the next stage.
    					if(!logPattern.isEmpty() && (logPattern.length() > 10))
    					{
    						logger.log(Level.INFO , "LogPattern from DefaultParser(" + logType + ") : " + logPattern);
         					return logPattern;
    					}
            		}
    			}
    			catch (Exception ex) 
        		{
        			logger.log(Level.SEVERE , "Exception" , ex);
    			}
    			try
    			{
    				if(defaultLogTypeConfig != null)
    				{
    					try
    					{
    						// getMatchedLogPattern walks lines first and patterns second, so the
    						// first sample line that any configured pattern parses decides, and
    						// for that line the earliest pattern in the list wins; an empty string
    						// means none parsed.
    						String matchedLogPattern = getMatchedLogPattern(sampleLogs.split("\n"), defaultLogTypeConfig.getLogPattern());
    						if(! matchedLogPattern.isEmpty())
    						{
    							logger.log(Level.INFO , "LogPattern from DefaultLogTypeConfig(" + logType + ") : Matched Pattern :" + matchedLogPattern);
         						return matchedLogPattern;
    						}
    						// Only the first configured pattern gets this retry: its date format
    						// is removed, turning "$Time:date:HH:mm:ss$" into "$Time:date$", and
    						// it is tried again. The null and equality checks skip the retry when
    						// that pattern had no date format to remove.
    						String logPatternWithOutDateFormat =  getLogPatternWithOutDateFormat(defaultLogTypeConfig.getLogPattern().get(0).get("pattern"));
    						if((logPatternWithOutDateFormat != null) && (! logPatternWithOutDateFormat.equals(defaultLogTypeConfig.getLogPattern().get(0).get("pattern"))))
    						{
    							String matchedLogLine = getMatchedSampleLog(sampleLogs.split("\n"), getNewLogPatternFormat(logPatternWithOutDateFormat));
    							if(!matchedLogLine.isEmpty())
    							{
    								// The date is detected in the raw first sample line with a
    								// space delimiter, even when that line is a comment; with no
    								// date found, the pattern is returned with a bare :date.
    								Properties dateFieldProps = getDateFieldProps(sampleLogs.split("\n")[0],  " ");
    								if(dateFieldProps == null)
    								{
    									logger.log(Level.INFO , "LogPattern from DefaultLogTypeConfig(" + logType + ") : WithOut DatePattern : " + logPatternWithOutDateFormat);
     									return logPatternWithOutDateFormat;
    								}
    								// The detected Python format is converted back to Java form
    								// and placed after :date, so a detected "Y-m-d" would yield
    								// "$Time:date:yyyy-MM-dd$".
    								logPatternWithOutDateFormat = logPatternWithOutDateFormat.replace(":date", ":date:" + getJavaDateFormat(dateFieldProps.getProperty("dateFormat")));
     								return logPatternWithOutDateFormat;
    							}
    						}
    					}
    					catch (Exception ex) 
        				{
        					logger.log(Level.SEVERE , "Exception" , ex);
    					}
    					// Each additional pattern is tried as written and, failing that, without
    					// its date format; among those that parse some line the one with the most
    					// fields wins, and a later pattern needs strictly more fields to replace
    					// an earlier one.
    					if(defaultLogTypeConfig.getAdditionalPatterns().size() > 0)
    					{
    						int maxFieldsCount = 0;
    						String patternWithMaxFields = "";
    						for(String additionalPattern : defaultLogTypeConfig.getAdditionalPatterns())
    						{
    							try
    							{
        							String matchedLogLine = getMatchedSampleLog(sampleLogs.split("\n"), getNewLogPatternFormat(additionalPattern));
            						if(!matchedLogLine.isEmpty())
            						{
            							int fieldsCount = getFieldsCount(additionalPattern);
            							if(fieldsCount > maxFieldsCount)
            							{
            								patternWithMaxFields = new String(additionalPattern);
            								maxFieldsCount = getFieldsCount(additionalPattern);
            							}
            							// A pattern that matched as written is not retried without
            							// its date format.
            							continue;
            						}
            						String logPatternWithOutDateFormat =  getLogPatternWithOutDateFormat(additionalPattern);
            						if((logPatternWithOutDateFormat != null) && (! logPatternWithOutDateFormat.equals(additionalPattern)))
            						{
            							matchedLogLine = getMatchedSampleLog(sampleLogs.split("\n"), getNewLogPatternFormat(logPatternWithOutDateFormat));
                						if(!matchedLogLine.isEmpty())
                						{
                							int fieldsCount = getFieldsCount(logPatternWithOutDateFormat);
                							if(fieldsCount > maxFieldsCount)
                							{
                								patternWithMaxFields = new String(logPatternWithOutDateFormat);
                								maxFieldsCount = getFieldsCount(logPatternWithOutDateFormat);
                							}
                						}
            						}
    							}
    							catch (Exception ex) 
    	        				{
    	        					logger.log(Level.SEVERE , "Exception" , ex);
    							}
    						}
    						// The winner is returned only when it has more than one field;
    						// otherwise control falls through to the default parser loop and then
    						// to inference.
    						if(! patternWithMaxFields.isEmpty())
    						{
    							if(maxFieldsCount > 1 )
    							{
    								logger.log(Level.INFO , "LogPattern from DefaultLogTypeConfig(" + logType + ") Additional Patterns(" + maxFieldsCount + " fields) : " + patternWithMaxFields);
     								return patternWithMaxFields;
    							}
    						}
    					}
    				}
    			}
    			catch (Exception ex) 
        		{
        			logger.log(Level.SEVERE , "Exception" , ex);
    			}
    		}
    		// Default parser classes are tried in list order; the first whose pattern has more
    		// than 10 characters wins, and a class that can't be found is logged at INFO and
    		// skipped rather than treated as an error.
    		for(String parserClassName: parserClassNames)
    		{
    			try
    			{
    				// Only the simple class name, the text after the last dot, is used in the log
    				// message.
    				String parserName = parserClassName.substring(parserClassName.lastIndexOf(".") + 1);
    				LogParser logParser = (LogParser) Class.forName(parserClassName).newInstance();
    				logParser.setLogInput(sampleLogs, delimitter);
    				String logPattern = logParser.getLogPattern();
    				if(!logPattern.isEmpty() && (logPattern.length() > 10))
					{
						logger.log(Level.INFO , "LogPattern from " + parserName + " : " + logPattern);
     					return logPattern;
					}
    			}
    			catch (ClassNotFoundException cnfe) 
    			{
    				logger.log(Level.INFO , "LogPattern : APPLOG_ERROR : Class Not Found(" + parserClassName + ")");
    			}
    			catch (Exception ex) 
        		{
        			logger.log(Level.SEVERE , "Exception" , ex);
    			}
    		}
    		// Inference tries space, pipe and tab in that order; the pipe is passed in its
    		// regex-escaped form.
    		String[] separators = new String[]{ " ", "\\|", "\t" };
    		for(String separator : separators)
    		{
    			try
    			{
    				// An empty input pattern turns off the date-fallback check in
    				// getAppLogParsers, so every line with a date and enough fields contributes a
    				// parser, and getAppLogParser then reduces them to one.
    				List<AppLogParser> appLogParsers = getAppLogParsers(sampleLogs, separator, "");
    				AppLogParser appLogParser = getAppLogParser(appLogParsers, sampleLogs, separator);
    				if(appLogParser != null)
    				{
    					String customLogPattern = appLogParser.getLogPattern();
    					// The merged pattern must also parse the whole sample text through
    					// isValidPattern before it is returned; if it doesn't, the next separator
    					// is tried.
    					if(isValidPattern(sampleLogs, customLogPattern))
    					{
    						logger.log(Level.INFO , "Pattern from Sample Logs(Custom) : CUSTOM-LOG-PATTERN : (" + separator + ") : " + logType + " : " + customLogPattern);
    						return customLogPattern;
    					}
    				}	
    			}
    			catch (Exception ex)
    			{
    				logger.log(Level.SEVERE , "Exception" , ex);
    			}
    		} 
    	}
    	catch (Exception ex) 
    	{
    		logger.log(Level.SEVERE , "Exception" , ex);
    	}
		// Reached when every stage failed or the outer try caught an exception.
		return null;
    }
    
    //------------------------------------------------------------------------------------
    // Method to check the field is json type
    //------------------------------------------------------------------------------------
	public static boolean isJsonField(String fieldName) 
    {
		// True for names ending in ".key" or ".value", such as "attrs.key"; these are the
		// synthetic child entries getFieldDetails adds for json-object fields, and they are
		// skipped wherever only real pattern fields are wanted.
		return  fieldName.matches(".*\\.(key|value)$");
	}
    //------------------------------------------------------------------------------------
    // Method to get all field with fields values as Array
    //------------------------------------------------------------------------------------
	public static Properties getParsedFieldValues(List<Properties> fieldDetails,String[] sampleLogs, List<Map<String, String>> logPattern) throws DuplicateFieldException, Site24x7WrapperException 
    {
    	// Returns "fieldNames", a list of names, and "fieldValues", a list holding one list of
    	// values lined up with those names, describing a single parsed row.
    	Properties props = new Properties();
    	List<String> fieldNames = new ArrayList<>();
    	// Child entries, container fields (pattern, keyvalue, json, json-array) and derived fields
    	// carry no value of their own, so they are left out; the value loop below applies the same
    	// filter so both lists keep the same order and length.
    	for(Properties fieldNameProps: fieldDetails)
    	{
    		if(isJsonField(fieldNameProps.getProperty("fieldName")))
    		{
    			continue;
    		}
    		if(fieldNameProps.getProperty("fieldType").matches("pattern|keyvalue|json|json-array"))
    		{
    			continue;
    		}
    		if(fieldNameProps.containsKey("derivedField"))
    		{
    			continue;
    		}
    		fieldNames.add(fieldNameProps.getProperty("fieldName"));
    	}
    	props.put("fieldNames", fieldNames);
    	
    	List<List<String>> parsedFieldData = new ArrayList<>();
    	
    	int logLinesCount = 1;
    	int logLine = 0;
    	List<String> fieldValues = new ArrayList<>();
    	logger.log(Level.INFO, "getParsedFieldValues : Going to Parse Log Line : " + logLine);
		// Values come from a map built over every pattern and every sample line; for a name seen
		// more than once, the entry from the last pattern and line processed replaces earlier
		// ones.
		Map<String, Properties> logFieldDetailsMap = getFieldDetailsMap(logPattern, sampleLogs);
		 for(Properties fieldNameProps: fieldDetails)
		 {
			if(isJsonField(fieldNameProps.getProperty("fieldName")))
	    	{
	    		continue;
	    	}
			if(fieldNameProps.getProperty("fieldType").matches("pattern|keyvalue|json|json-array") || fieldNameProps.containsKey("derivedField"))
    		{
				continue;
    		}
	    	String fieldName = fieldNameProps.getProperty("fieldName");
	    	// The placeholder is kept when the field is missing from the map or its entry has no
	    	// fieldValue, as happens when the regex did not match that line.
	    	String fieldValue = "-Not Parsed-";
	    	if(logFieldDetailsMap.get(fieldName) != null)
	    	{
	    		// String.valueOf is used because a Properties entry may hold a non-String value.
	    		fieldValue = String.valueOf(logFieldDetailsMap.get(fieldName).getOrDefault("fieldValue", fieldValue));
	    	}
	    	fieldValues.add(fieldValue);
		}
		parsedFieldData.add(fieldValues);
		logLinesCount++;
    	props.put("fieldValues", parsedFieldData);
    	return props;
    }
    //------------------------------------------------------------------------------------
    // Method to Check regExMap Matched with all sample logs
    //------------------------------------------------------------------------------------
	public static boolean isRegExMatched(Map<String,String> regExMap,String[] sampleLogs, List<Map<String, String>> logPatterns) 
    {
    	// Returns true as soon as one regex pattern's stored regex matches a sample line. Custom
    	// patterns (json, keyvalue, xml) and patterns with a child-type field are not
    	// regex-checked and only set the fallback result to true; a regex pattern that fails sets
    	// nothing, so the result is false only when no such pattern is present and no regex
    	// matched.
    	boolean matched = false;
    	for(Map<String, String> patterProps : logPatterns)
    	{
    		String patternName = patterProps.get("label");
    		String logPattern = patterProps.get("pattern");
    		if((! isCustomLogPattern(logPattern)) && (! isChildTypeLogPattern(logPattern)))
    		{
    			// The regex is looked up by the pattern's label; a missing label gives "", which
    			// never matches because empty lines are skipped before matching.
    			String javaRegex = AppLogParserUtil.getJavaRegEx(regExMap.getOrDefault(patternName, ""));
    			if(isRegExMatched(javaRegex, sampleLogs, logPattern))
    			{
    				return true;
    			}
    			continue;
    		}
    		matched = true;
    	}
    	return matched;
    }
    //------------------------------------------------------------------------------------
    // Method to Check regEx Matched with any of the sample logs
    //------------------------------------------------------------------------------------
	public static boolean isRegExMatched(String regEx,String[] sampleLogs,String logPattern) 
    {
    	// Compiles the regex once and reports whether any non-empty, non-comment line matches it
    	// in full; matching stops at the first success. A line that throws in the matcher, such as
    	// one taking too long, counts as neither pass nor fail.
    	int failedParseCount = 0;
		int successParseCount = 0;
			Pattern p = Pattern.compile(regEx);
			int emptyLinesCount = 0;
			int commentedLinesCount = 0;
			String dateFormat = getDateFieldFormat(logPattern);
			for(String sampleLog : sampleLogs)
			{
				if((sampleLog == null)  || (sampleLog.isEmpty()))
				{
					emptyLinesCount ++;
					continue;
	    		}
				// "#" lines are comments unless the pattern itself starts with "#".
				if( (sampleLog.startsWith("#"))  && (! logPattern.startsWith("#")))
				{
					commentedLinesCount ++;
					continue;
				}
				// For agent_time the date field matches a 13 or 14 character millisecond value
				// (see getDateRegEx), so the current time and a space are put in front of the line
				// before matching.
				if( dateFormat.equals("agent_time") )
	    		{
	    			sampleLog = System.currentTimeMillis() + " " + sampleLog;
	    		}
				try 
				{
					Matcher m = AppLogValidationUtil.getSecureRegexMatcher(p, sampleLog);
					boolean isMatches = m.matches();
					if(isMatches)
					{
						successParseCount ++;
						break;
					}
					failedParseCount ++;
				} catch (Exception se) {
					logger.log(Level.INFO , "IAMSecurityException : Regex is taking long to evaluate : ", se);
				}
			}
			// One matching line is enough; the counts only feed the log message.
			if(successParseCount >= 1)
			{
				return true;
			}
		logger.log(Level.SEVERE, "isRegExMatched : Pass=" + successParseCount + ", Fail=" + failedParseCount);
		return false;
    }
    //------------------------------------------------------------------------------------
    // Method to Get the Mapping With dateFields and its details( date value , date regEX)
    //------------------------------------------------------------------------------------
	public static Properties getDateFieldDetails(String[] sampleLogs,String logPattern)
    {
		// Scans the pattern one character at a time, gathering each $…$ token, and returns the
		// first date field's Properties from getFieldPatternProps with a "regEx" added for
		// matching that date. Container fields whose child pattern holds a date are followed by
		// recursion on the child pattern and child values; null means no date field was found.
		int logPatternLength = logPattern.length();
		String fieldNameConfig = "";
		char character;
		String delimiter = getDelimiterFromPattern(logPattern);
		for(int i=0;i<logPatternLength;i++)
		{
			character = logPattern.charAt(i);
			boolean escapeChar = false;
			// A '$' inside "ESC($)" is literal: substring(i-4, i+2) is the six characters around
			// it, and the bounds checks keep that substring inside the pattern.
			if ((character == '$') && (i-4 >= 0) && ((i+2) <= logPatternLength) && ("ESC($)".equals(logPattern.substring(i-4, i+2))))
			{
				escapeChar = true;
			}
			if((character == '$') && (!escapeChar))
			{
				// The first '$' opens a token and the second closes it, so fieldNameConfig holds
				// text like "$Time:date:HH:mm$" when it is handed to getFieldPatternProps.
				if(fieldNameConfig.isEmpty())
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}
				else
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
					Properties fieldPatternProps = getFieldPatternProps(fieldNameConfig);
					String fieldDataType = fieldPatternProps.getProperty("fieldDataType");
					String fieldDataFormat = fieldPatternProps.getProperty("fieldDataFormat");
					if(fieldDataType.matches("pattern|keyvalue|json|json-array"))
					{
						String patternFieldLogPattern = "";
						String patternField = "";
						boolean isDateField = false;
						// For a container token, the child text after ":type:" was read into the
						// token up to the child's first '$'; i is moved back so the inner loop
						// starts at that child text. For "$m:pattern:[$lvl$] $t$$ $x$" the token
						// ends in "[$", so i steps back one to the '['.
						if(!fieldNameConfig.endsWith(":" + fieldDataType + ":"))
						{
							String tempStr = fieldNameConfig.substring(fieldNameConfig.indexOf(":"+fieldDataType+":") + (fieldDataType.length()+2), fieldNameConfig.length());
							i = i - (tempStr.length() - 1);
						}
						// The child pattern is copied until a '$', a space and another '$' appear
						// in a row; in the example it copies "[$lvl$] $t$$ " and the cut below
						// removes the trailing "$ ", leaving "[$lvl$] $t$".
						for( int j= i ; j<logPatternLength; j++,i++)
						{
							character = logPattern.charAt(j);
							if(character == '$')
							{
								// A child token containing ":date" marks the container as holding
								// the date, which decides whether to recurse below.
								if(patternField.contains(":date"))
								{
									isDateField = true;
								}
								if(patternField.isEmpty())
								{
									patternField = patternField + logPattern.charAt(j);
								}
								else
								{
									if(patternField.equals("$ "))
									{
										i--;
										break;
									}
									patternField = "";
								}
							}
							else if(!patternField.isEmpty())
							{
								patternField = patternField + logPattern.charAt(j);
							}
							patternFieldLogPattern = patternFieldLogPattern + logPattern.charAt(j);
						}
						// Child values come from getChildFieldLogLine: the named JSON value, an
						// XML path read, or the whole line for a regex pattern. A failure on any
						// line cancels the recursion, and the container is then skipped.
						String[] patternFieldSampleLog = new String[sampleLogs.length];
						for(int j = 0; j< sampleLogs.length; j++){
							try {
								patternFieldSampleLog[j] = getChildFieldLogLine(sampleLogs[j], logPattern, fieldPatternProps.getProperty("fieldName"));
							}catch(Exception e){
								isDateField = false;
								logger.log(Level.INFO, "Exception while parsing the log pattern with sample logs for date field "+e);
							}
						}
						patternFieldLogPattern = patternFieldLogPattern.substring(0, patternFieldLogPattern.lastIndexOf('$'));
						if(isDateField) {
							// Recursion searches the child pattern against the child values, so
							// the Properties returned describe the child date field.
							return getDateFieldDetails(patternFieldSampleLog, patternFieldLogPattern);
						}
						else{
							fieldNameConfig = "";
						}
					}
					else if(fieldDataType.startsWith("date"))
					{
						Properties dateFieldProps = new Properties();
						dateFieldProps.putAll(fieldPatternProps);
						// With no format given, the date is detected in the first usable line
						// through the date table, and regEx is set only if a table entry was found
						// there.
						if(fieldDataFormat.isEmpty())
						{
							String sampleLog = "";
							for(String sampleLogLine : sampleLogs)
							{
								if((!sampleLogLine.startsWith("#")) ||(sampleLogLine.startsWith("#") && logPattern.startsWith("#")))
								{
									sampleLog = new String(sampleLogLine);
									break;
								}
							}
							Properties dateProps  = getDateFieldProps(sampleLog , delimiter);
							if(dateProps != null)
							{
								dateFieldProps.setProperty("regEx", dateProps.getProperty("dateRegEx"));
							}
							return dateFieldProps;
						}
						String language = "";
						// A format "lang(fmt)" such as "fr(dd MMM yyyy)" splits into language "fr"
						// and format "dd MMM yyyy"; a format ending in "(z)" is excluded so it is
						// not read as this form. A language makes month, weekday and am/pm names
						// match any non-space run.
						if(fieldDataFormat.endsWith(")") && !fieldDataFormat.endsWith("(z)"))
    					{
    						language = fieldDataFormat.substring(0, fieldDataFormat.indexOf("("));
    						dateFieldProps.setProperty("language",language);
    						fieldDataFormat = fieldDataFormat.substring(fieldDataFormat.indexOf("(")+1, fieldDataFormat.length()-1);
    					}
    					else if(fieldDataFormat.startsWith("@"))
    					{
    						// A format "@src(datefmt)timefmt" stores "src" as dateSource and a
    						// regex for datefmt as dateRegEx, leaving only timefmt for regEx; a
    						// format starting with "@" that doesn't fit this shape is used as
    						// written.
    						Matcher matcher = Pattern.compile("\\@(?<Source>.*?)\\((?<DateFormat>.*?)\\)(?<TimeFormat>.*)").matcher(fieldDataFormat);
    						if(matcher.matches()){
	    						dateFieldProps.setProperty("dateSource",matcher.group("Source"));
	    						dateFieldProps.setProperty("dateRegEx", getDateRegEx(matcher.group("DateFormat"), language));
	    						fieldDataFormat = matcher.group("TimeFormat");
    						}
    					}
						dateFieldProps.setProperty("regEx", getDateRegEx(fieldDataFormat, language));
						return dateFieldProps;
					}
					else
					{
						// Fields that are neither dates nor containers are dropped and scanning
						// goes on with the next token.
						fieldNameConfig = "";
					}
				}
			}
			else if( Character.isLetter(character) || Character.isDigit(character) || (character == ':'))
			{
				// Outside a token, characters other than '$' are ignored; inside one, letters,
				// digits, ':', spaces and any other character are appended alike, so the three
				// branches here act the same.
				if(!fieldNameConfig.isEmpty())
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}
			}
			else if (character == ' ')
			{
				if(!fieldNameConfig.isEmpty())
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}
			}
			else
			{
				if(!fieldNameConfig.isEmpty())
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}
			}
		}
		return null;
    }
	//--------------------------------------------------------------------------------------
	// Method to get newLogPatternFormat List
	//--------------------------------------------------------------------------------------
	public static List<Map<String, String>> getNewLogPatternFormat(String logPattern)
	{
		// Wraps one pattern as a single-entry list labelled "default", the shape the list-based
		// matching methods take.
		List<Map<String, String>> logPatternList = new ArrayList<>();
		Map<String, String> patternMap = new HashMap<>();
		patternMap.put("label", "default");
		patternMap.put("pattern", logPattern);
		logPatternList.add(patternMap);
		return logPatternList;
	}
	//--------------------------------------------------------------------------------------
	// Method to get newSampleLogFormat List
	//--------------------------------------------------------------------------------------
	public static List<String> getNewSampleLogFormat(String sampleLogs,boolean encode)
	{
		// Each line is kept as is or URL-encoded; the one-argument URLEncoder.encode uses the
		// platform default charset and turns spaces into "+".
		List<String> sampleLogList = new ArrayList<>();
		String[] sampleLogLines = sampleLogs.split("\n");
		for(String logLine : sampleLogLines)
		{
			sampleLogList.add( encode ? URLEncoder.encode(logLine) : logLine);
		}
		return sampleLogList;
	}
	//--------------------------------------------------------------------------------------
	// Method to get DateFieldname from Logpattern
	//--------------------------------------------------------------------------------------
	public static String getDateFieldName(String logPattern){
		// Returns the text between the last '$' before the first ":date" and ":date" itself, so
		// "$ip$ $Time:date:HH$" gives "Time"; null when the pattern has no date field.
		if(logPattern.contains(":date"))
   		{
			String dateFieldPattern = logPattern.substring(0, logPattern.indexOf(":date"));
			return dateFieldPattern.substring(dateFieldPattern.lastIndexOf("$")+1, dateFieldPattern.length());
   		}
		return null;
    }
	//--------------------------------------------------------------------------------------
	// Method to get date field format from Logpattern
	//--------------------------------------------------------------------------------------
	public static String getDateFieldFormat(String logPattern){
		// Returns the text after the first ":date:" up to the next '$', so "$Time:date:unix$"
		// gives "unix"; a bare ":date" with no format, or ":date:" at index 0, gives "".
		if(logPattern.contains(":date"))
   		{
			int dateFieldIndex = logPattern.indexOf(":date:");
			if(dateFieldIndex > 0)
			{
				return logPattern.substring(dateFieldIndex+6, logPattern.indexOf('$', dateFieldIndex));
			}
   		}
		return "";
    }
	//--------------------------------------------------------------------------------------
	// Method to get Logpattern without date format
	//--------------------------------------------------------------------------------------
	public static String getLogPatternWithOutDateFormat(String logPattern){
		// The lazy match runs from ":date" to the next '$', so "$Time:date:HH:mm$" becomes
		// "$Time:date$"; null when there is no ":date:", which callers use to skip the retry.
		if(logPattern.contains(":date:"))
   		{
			return logPattern.replaceAll("\\:date(.*?)\\$", "\\:date\\$");
   		}
		return null;
    }
    //--------------------------------------------------------------------------------------
    // Method to get matched logLine the patternName
    //--------------------------------------------------------------------------------------
	public static String getMatchedLogLine(String logPattern,String[] sampleLogLines) throws PatternSyntaxException
	{
		// Returns the first line the pattern can parse, or null when none can. A regex pattern
		// must match the line in full and keep a concrete date group; a json, keyvalue or xml
		// pattern accepts a line when every field getFieldDetails reports for it appears in the
		// pattern as "$" plus its fieldKey or fieldName.
		try
		{
			String dateFieldName = getDateFieldName(logPattern);
			int index = 0;
			for(String sampleLog: sampleLogLines)
			{
				index ++;
				try
				{
					// Empty lines and, unless the pattern starts with "#", comment lines are
					// skipped.
					if((sampleLog == null) || (sampleLog.isEmpty()) || ((sampleLog.startsWith("#")) && (! logPattern.startsWith("#"))))
					{
						continue;
					}
					if(! isCustomLogPattern(logPattern))
					{
						// The regex is rebuilt per line because a date field with no format takes
						// its regex from the date detected in that line.
						String logRegEx = getPythonRegEx(logPattern, sampleLog);
						boolean isRegExMatched = isRegExMatched(getJavaRegEx(logRegEx), new String[]{sampleLog}, logPattern);
						if(isRegExMatched)
						{
							if(!logRegEx.contains("(?P<" + dateFieldName +">.*?)") 
									&& !logRegEx.contains("(?P<" + dateFieldName +">.*)"))
							{
								return sampleLog;
							}
						}
					}
					else
					{
						boolean samePattern = true;
						if(! logPattern.isEmpty())
						{
							for(Properties props: getFieldDetails(logPattern, sampleLog))
      						{
							  	if(!logPattern.contains("$" + props.getProperty(props.containsKey("fieldKey") ? "fieldKey" : "fieldName")))
      							{
      								samePattern = false;
      								break;
      							}
      						}
							if(samePattern)
							{
								return sampleLog;
							}
      					}
					}
				}
				catch(PatternSyntaxException cne)
				{
					// A bad regex on an earlier line is passed over; only one on the last line is
					// rethrown, and the outer handler logs it and throws it on. Any other error is
					// logged and ends in null.
					if(index == sampleLogLines.length)
					{
						throw cne;
					}
				}
			}
			logger.log(Level.INFO, "No sample logs matched for pattern : "	+ logPattern);
			return null;
		}
		catch(PatternSyntaxException se)
		{
			logger.log(Level.SEVERE, "PatternSyntaxException : Unable to find a matched line : ", se);
			throw se;
		}
		catch (Throwable t)
        {
            logger.log(Level.INFO, " Unable to find a matched line", t);
        }
		return null;
	}
	//--------------------------------------------------------------------------------------
    // Method to get python regex map
    //--------------------------------------------------------------------------------------
	public static Map<String, String> getPythonRegEx(Map<String, String> logPatternMap,String[] sampleLogLines)
	{
		// Builds one Python regex per label with the line-array overload.
		Map<String, String> pythonRegexMap = new HashMap<>();
		for(String pattenName: logPatternMap.keySet())
		{
			pythonRegexMap.put(pattenName, getPythonRegEx(logPatternMap.get(pattenName), sampleLogLines));
		}
		return pythonRegexMap;
	}
	//--------------------------------------------------------------------------------------
    // Method to get python regex
    //--------------------------------------------------------------------------------------
	public static String getPythonRegEx(String logPattern,String[] sampleLogLines)
	{
		// Tries the regex built from each usable line against all lines and returns the first that
		// matches some line and keeps a concrete date group; if none qualifies, the regex from the
		// first line is returned, so the array must hold at least one line. Custom patterns give
		// "".
		if(! isCustomLogPattern(logPattern))
		{
			String defaultRegEx = getPythonRegEx(logPattern, sampleLogLines[0]);
			String dateFieldName = getDateFieldName(logPattern);
			for(String sampleLog: sampleLogLines)
			{
				if((sampleLog == null) || (sampleLog.isEmpty()) || ((sampleLog.startsWith("#")) && (! logPattern.startsWith("#"))))
				{
					continue;
				}
				String logRegEx = getPythonRegEx(logPattern, sampleLog);
				boolean isRegExMatched = isRegExMatched(getJavaRegEx(logRegEx), sampleLogLines, logPattern);
				if(isRegExMatched)
				{
					if(!logRegEx.contains("(?P<" + dateFieldName +">.*?)") 
							&& !logRegEx.contains("(?P<" + dateFieldName +">.*)"))
					{
						return logRegEx;
					}
				}
			}
			return defaultRegEx;
		}
		return "";
	}
    //--------------------------------------------------------------------------------------
	// Method to get regEx for corrresponding logPattern based on logLine
	//--------------------------------------------------------------------------------------
	public static String getPythonRegEx(String logPattern,String sampleLog){
		
		// Translates a pattern into a Python-style regex one character at a time: tokens become
		// named groups, "!…!" an optional group, '*' a non-space run, spaces \s+ or \s{n,};
		// letters, digits and ':' are copied and anything else is escaped. For "$ip:ip$ - $msg$"
		// the result is "^(?P<ip>(…ip regex…))\s+\-\s+(?P<msg>.*)", the last field taking the rest
		// of the line.
		String regEx = "";
		int logPatternLength = logPattern.length();
		char character;
		String fieldNameConfig = "";
		String fieldRegEx,fieldName,fieldDataType;
		String fieldDataFormat = "";
		// The pattern's delimiter is passed to date detection when a date field has no format.
		String delimiter = getDelimiterFromPattern(logPattern);
		int ignoreCharCount = 0;
		for(int i=0;i<logPatternLength;i++)
		{
			character = logPattern.charAt(i);
			boolean escapeChar = false;
			if ((character == '$') && (i-4 >= 0) && ((i+2) <= logPatternLength) && ("ESC($)".equals(logPattern.substring(i-4, i+2))))
			{
				escapeChar = true;
			}
			if((character == '$') && (!escapeChar))
			{
				if(fieldNameConfig.isEmpty())
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}
				else
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
					int fieldNameConfigLength =  fieldNameConfig.length();
					Properties fieldPatternProps = getFieldPatternProps(fieldNameConfig);
					fieldName = fieldPatternProps.getProperty("fieldName");
					fieldDataType = fieldPatternProps.getProperty("fieldDataType");
					fieldDataFormat = fieldPatternProps.getProperty("fieldDataFormat");
					// A config field holds a fixed value rather than text from the line, so it
					// adds nothing to the regex.
					if(fieldDataType.equalsIgnoreCase("config")){
						fieldNameConfig = "";
						continue;
					}
					// A field defaults to the shortest run of any characters; container types take
					// everything left and set i to the end, since the rest of the pattern is their
					// child pattern, not regex text.
					fieldRegEx = "(?P<" + fieldName + ">.*?)";
					if(fieldDataType.matches("pattern|keyvalue|json|json-array")){
						fieldRegEx = "(?P<" + fieldName + ">.*)";
						i = logPatternLength;
					}
					// Fewer than two '$' after this token means it is the last field, so it takes
					// the rest of the line greedily, unless it is a highlight field.
					String tempVal = logPattern.substring(logPattern.indexOf(fieldNameConfig) + fieldNameConfigLength);
					int dollorCharCount = tempVal.length() - tempVal.replace("$","").length();
					
					if( dollorCharCount < 2 && !fieldPatternProps.containsKey("ignoreColorCode"))
						fieldRegEx = "(?P<" + fieldName + ">.*)";
					// Number and decimal restrict the group to digits with '_' and '-', plus '.'
					// and 'E' for decimals.
					if(fieldDataType.equalsIgnoreCase("number")){
						fieldRegEx = "(?P<" + fieldName + ">(" + "[0-9_\\-]+" +"))";
					}
					if(fieldDataType.equalsIgnoreCase("decimal")){
						fieldRegEx = "(?P<" + fieldName + ">(" + "[0-9_.\\-E]+" +"))";
					}
					else if(fieldDataType.startsWith("date")){
    					// With no format, the regex comes from the table date found in this line;
    					// if none is found the field keeps its generic group, which callers test
    					// for to reject a line.
    					if(fieldDataFormat.isEmpty())
    					{
    						Properties dateProps  = getDateFieldProps(sampleLog , delimiter);
    						if(dateProps != null)
    						{
    							fieldRegEx = "(?P<" + fieldName + ">(" + dateProps.getProperty("dateRegEx") +"))";
    						}
    					}
    					else
    					{
    						String language = "";
    						// The language and "@src(date)time" wrappers are removed as in
    						// getDateFieldDetails; for the "@" form only the time part reaches the
    						// regex.
    						if(fieldDataFormat.endsWith(")") && !fieldDataFormat.endsWith("(z)"))
    						{
    							language = fieldDataFormat.substring(0, fieldDataFormat.indexOf("("));
    							fieldDataFormat = fieldDataFormat.substring(fieldDataFormat.indexOf("(")+1, fieldDataFormat.length()-1);
    						}
    						else if(fieldDataFormat.startsWith("@"))
    						{
    							Matcher matcher = Pattern.compile("\\@(?<Source>.*?)\\((?<DateFormat>.*?)\\)(?<TimeFormat>.*)").matcher(fieldDataFormat);
    							if(matcher.matches()){
    								fieldDataFormat = matcher.group("TimeFormat");
    							}
    						}
    						String dateFormatRegEx = getDateRegEx(fieldDataFormat, language);
    						fieldRegEx = "(?P<" + fieldName + ">(" + dateFormatRegEx +"))";
    					}
	    			}
					else if(fieldDataType.equalsIgnoreCase("ip")){
						// Accepts a dotted IPv4 form between word boundaries or up to eight
						// colon-separated groups of up to four hex digits or '%', as written for
						// IPv6.
						fieldRegEx = "(?P<" + fieldName + ">(" + "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b|(?:[0-9a-fA-F%]{0,4}:){0,7}[0-9a-fA-F%]{0,4}" +"))";
					}
					else if(fieldDataType.equalsIgnoreCase("word")){
						fieldRegEx = "(?P<" + fieldName + ">(" + "\\S+?" +"))";
					}
					else if(fieldDataType.equalsIgnoreCase("string-multiline")){
						// A string-multiline value may run across newline characters.
						fieldRegEx = "(?P<" + fieldName + ">" + "(.*\\n)*.*" +")";
					}
					else if(fieldName.equals("MachineIp")){
						// After the type checks, a field named MachineIp or HttpMethod whose type
						// is not decimal, a date, ip, word or string-multiline gets a fixed regex
						// by name.
						fieldRegEx = "(?P<" + fieldName + ">(" + "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b|(?:[0-9a-fA-F%]{0,4}:){0,7}[0-9a-fA-F%]{0,4}" +"))";
					}
					else if(fieldName.equals("HttpMethod")){
						fieldRegEx = "(?P<" + fieldName + ">(" + "\\S+?" +"))";
					}
					// A highlight field may be wrapped in ANSI colour codes, so an optional escape
					// sequence is allowed on each side and kept out of the group.
					if (fieldPatternProps.containsKey("ignoreColorCode"))
						regEx = regEx + "(?:(\\x1b\\[[0-9;]+m)?)" + fieldRegEx  + "(?:(\\x1b\\[[0-9;]+m)?)";
					else
						regEx = regEx + fieldRegEx;
					fieldNameConfig = "";
				}
			}
			else if (character == '!')
			{
				// "ESC(!)" is a literal '!': the letters and '(' were already copied as "ESC\(",
				// so those five characters are removed, "\!" is added, and i skips the ')'.
				boolean isCharacterEscaped = false;
				if( ((i+2) <= logPatternLength) && ((i-4) >= 0) )
				{
					String escapeFormat = logPattern.substring(i-4, i+2);
					if("ESC(!)".equals(escapeFormat))
					{
						if(regEx.endsWith("ESC\\("))
						{
							regEx = regEx.substring(0, regEx.length()-5);
						}
						regEx = regEx + "\\" + Character.toString(character);
						isCharacterEscaped = true;
						i = i+1;
					}
				}
				// Unescaped '!' marks alternate: odd ones open a non-capturing group and even ones
				// close it with "?", so the text between a pair becomes optional. A '!' inside a
				// token is only logged.
				if(! isCharacterEscaped)
				{
					ignoreCharCount++;
					if(fieldNameConfig.isEmpty()){
						if(ignoreCharCount % 2 == 1){
							regEx = regEx + "(?:";
						}else{
							regEx = regEx + ")?";
						}
					}else{
						logger.log(Level.INFO, "ERROR IN REGEX CONSTRUCTION : Ignore field is Not Proper(" + logPattern + ")");
					}
				}
			}
			else if( Character.isLetter(character) || Character.isDigit(character) || (character == ':'))
			{
				if(fieldNameConfig.isEmpty())
				{
					regEx = regEx + Character.toString(character);
				}
				else
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}
			}
			else if ((character == ' ') || (character == '\t'))
    		{
    			// A space maps to \s+ and a tab to the class [\t|\\t]+; a second space in a row
    			// turns "\s+" into "\s{2,}", and each further one raises the single digit, so
    			// three give "\s{3,}". Inside a token a space is part of the name, as in "key as
    			// name".
    			String regxChar = (character == ' ') ? "\\s+" : "[\\t|\\\\t]+";
				if(fieldNameConfig.isEmpty())
				{
					if(regEx.endsWith(regxChar))
    				{
    					regEx = regEx.substring(0, regEx.length()-1) + "{2,}";
    				}
					else if(regEx.endsWith(",}"))
	    			{
	    				regEx = regEx.substring(0, regEx.length()-3) + (Integer.parseInt(""+regEx.charAt(regEx.length()-3)) + 1)+ ",}";
	    			}
    				else
    				{
    					regEx = regEx + regxChar;
    				}
				}
				else
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}
			}
			else if (character == '*')
			{
				// Outside a token an unescaped '*' matches one run of non-space characters;
				// "ESC(*)" gives a literal '*' the same way as for '!'.
				boolean isCharacterEscaped = false;
				if( ((i+2) <= logPatternLength) && ((i-4) >= 0) )
				{
					String escapeFormat = logPattern.substring(i-4, i+2);
					if("ESC(*)".equals(escapeFormat))
					{
						if(regEx.endsWith("ESC\\("))
						{
							regEx = regEx.substring(0, regEx.length()-5);
						}
						regEx = regEx + "\\" + Character.toString(character);
						isCharacterEscaped = true;
						i = i+1;
					}
				}
				if(! isCharacterEscaped)
				{
					if(fieldNameConfig.isEmpty())
					{
						regEx = regEx + "\\S+";
					}
					else
					{
						fieldNameConfig = fieldNameConfig + Character.toString(character);
					}
				}
			}
			else
			{
				// Other characters are escaped, so '[' becomes "\[" and '-' becomes "\-"; a
				// backslash before such a character makes Java read it as itself.
				if(fieldNameConfig.isEmpty())
				{
					regEx = regEx + "\\" + Character.toString(character);
				}
				else
				{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}
			}
		}
		// Only the start is anchored; the matching in this class uses matches(), which needs the
		// whole line to fit anyway.
		return "^" + regEx;
	}
    //--------------------------------------------------------------------------------------
	// Method to get delimiter between fields pattern
	//--------------------------------------------------------------------------------------
	public static String getDelimiterFromPattern(String logPattern) {
		// Picks the text that most often separates one field's closing '$' from the next field's
		// opening '$'. For "$a$|$b$|$c$" the separator "|" is counted twice, occurs twice in the
		// pattern, and 2+1 exceeds half of the 2 separators counted, so "|" is returned; when none
		// qualifies, a space is returned.
		int logPatternLength = logPattern.length();
		char character;
		HashMap<String, Integer> delimiterCountMap = new HashMap<String, Integer>();
		int dollarCount = 0;
		String delimiterString = "";
		String delimiterChar="";
		int totalWords = 0;
		for (int i = 0; i < logPatternLength; i++) {
			character = logPattern.charAt(i);
			
			if (character == '$') {
				dollarCount ++;
				if((dollarCount%2 == 1) && (! delimiterString.isEmpty())){
					if(delimiterCountMap.get(delimiterString) == null){
						delimiterCountMap.put(delimiterString, 1);	
					}else{
						delimiterCountMap.put(delimiterString, delimiterCountMap.get(delimiterString)+1);
					}
					delimiterString = "";
					totalWords++;
				}
				// Text after the last field is never counted, because no opening '$' follows it.
				if((dollarCount%2 == 0) && ((i+1) < logPatternLength)){
					i++;
					character = logPattern.charAt(i);
					delimiterChar = Character.toString(character);
					delimiterString = delimiterString + delimiterChar;
				}
			} else if(! delimiterString.isEmpty()){
				delimiterString = delimiterString + Character.toString(character);
			}
		}
		// Ties keep whichever key HashMap iteration yields first, since only a strictly larger
		// count replaces the current pick.
		Iterator<String> delimiterIter = delimiterCountMap.keySet().iterator();
		String key,delimiter = "";
		int count,delimiterCount = 0;
		while (delimiterIter.hasNext()) {
			key = delimiterIter.next();
			count = delimiterCountMap.get(key);
			if(count > delimiterCount){
				delimiter = new String(key);
				delimiterCount = delimiterCountMap.get(delimiter);
			}
		}
		if(delimiterCount > 0){
			int delimiterCharLen = delimiter.length(); 
			// The count is of the separator's occurrences anywhere in the pattern, literal text
			// included, plus one.
			int lengthWithOutDelimiter = logPattern.length() - logPattern.replace(delimiter, "").length();
			int newWordsCount = (lengthWithOutDelimiter/delimiterCharLen) + 1;
			if(newWordsCount > (totalWords/2)){
				return delimiter;
			}
		}
		return " ";
	}
	//--------------------------------------------------------------------------------------
	// Method to get custom date format from log pattern
	//--------------------------------------------------------------------------------------
	public static String getCustomDateFormat(String logPattern){
		// Returns the format after ":date:" with its wrapper removed: "fr(dd MMM)" gives "dd MMM"
		// and "@src(yyyy-MM-dd)HH:mm" gives "yyyy-MM-ddHH:mm", date and time parts joined
		// directly. Null when there is no ":date:".
		String datePattern = ":date:";
		if(logPattern.contains(datePattern)){
			String dateFormatStr = logPattern.substring(logPattern.indexOf(datePattern)+datePattern.length());
			String dateFormat = dateFormatStr.substring(0,dateFormatStr.indexOf("$"));
			if(dateFormat.endsWith(")") && !dateFormat.endsWith("(z)"))
    		{
    			dateFormat = dateFormat.substring(dateFormat.indexOf("(")+1, dateFormat.length()-1);
    		}
			else if(dateFormat.startsWith("@"))
    		{
    			int beginIndex = dateFormat.indexOf("(")+1;
    			dateFormat = dateFormat.substring(beginIndex, dateFormat.lastIndexOf(")")) + dateFormat.substring(dateFormat.lastIndexOf(")")+1);
    		}
			return dateFormat;
		}
		return null;
	}
	//--------------------------------------------------------------------------------------
    // Method to get regex for corrresponding logpattern based on logline
    //--------------------------------------------------------------------------------------
	public static String getJavaRegEx(String logPattern,String sampleLog){
		// Builds the Python regex for this line, then converts its group syntax.
		String pythonRegEx = getPythonRegEx(logPattern,sampleLog);
		return getJavaRegEx(pythonRegEx);
	}
	//--------------------------------------------------------------------------------------
    // Method to get python date format from java date format
    //--------------------------------------------------------------------------------------
    public static String getPythonDateFormat(String dateFormat)
    {
		// Maps a Java date format to Python strftime letters without '%' signs; null, unix forms
		// and agent_time pass through. Each run of one letter is read as a whole, so "yyyy-MM-dd
		// HH:mm:ss" gives "Y-m-d H:M:S", and quoted text is copied with its quotes.
		if(dateFormat == null)
		{
			return dateFormat;
		}
		if(dateFormat.startsWith("unix") || ("agent_time".equals(dateFormat)) )
		{
			return dateFormat;
		}
    	String pythonDateFormat = "";
        char character;
        int dateFormatLength = dateFormat.length();
    	int charLength;
    	for(int i=0;i<dateFormatLength;i++)
    	{
    		character = dateFormat.charAt(i);
    		if(character == '\'')
    		{
    			pythonDateFormat = pythonDateFormat + Character.toString(character);
    			for(int j=i+1; j<dateFormatLength; j++)
    	    	{
    	    		character = dateFormat.charAt(j);
    	    		pythonDateFormat = pythonDateFormat + Character.toString(character);
    	    		if(character == '\'')
    	    		{
    	    			i = j;
    	    			break;
    	    		}
    	    	}
    			continue;
    		}
    		charLength = -1;
    		// charLength is the length of the run of the same letter starting at i, and i skips to
    		// its end; non-letters keep -1 and are handled one at a time.
    		if( Character.isLetter(character))
    		{
    			for(int k=i+1; k<=dateFormatLength; k++)
    	    	{
    				if( (k == dateFormatLength) || (dateFormat.charAt(k) != character))
    				{
    					charLength = k-i;
    					break;
    				}
    	    	}
    			i = i+charLength-1;
    		}
    		// Run length picks the Python letter: y or Y of two or fewer gives "y" and longer "Y";
    		// MM gives "m", MMM "b", MMMM "B"; E of three or fewer gives "a", longer "A".
    		if(character == 'y')
    		{
    			if(charLength <= 2){ pythonDateFormat = pythonDateFormat + "y";}
    			else{ pythonDateFormat = pythonDateFormat + "Y";}
    		}
    		else if(character == 'Y')
    		{
    			if(charLength <= 2){ pythonDateFormat = pythonDateFormat + "y";}
    			else{ pythonDateFormat = pythonDateFormat + "Y";}
    		}
    		else if(character == 'M')
    		{
    			if(charLength <= 2){ pythonDateFormat = pythonDateFormat + "m";}
    			else if(charLength == 3){ pythonDateFormat = pythonDateFormat + "b";}
    			else{ pythonDateFormat = pythonDateFormat + "B";}
    		}
    		else if(character == 'w')
    		{
    			pythonDateFormat = pythonDateFormat + "W";
    		}
    		else if(character == 'D')
    		{
    			pythonDateFormat = pythonDateFormat + "j";
    		}
    		else if(character == 'd')
    		{
    			pythonDateFormat = pythonDateFormat + "d";
    		}
    		else if(character == 'E')
    		{
    			if(charLength <= 3){ pythonDateFormat = pythonDateFormat + "a";}
    			else if(charLength > 3){ pythonDateFormat = pythonDateFormat + "A";}
    		}
    		else if(character == 'a')
    		{
    			pythonDateFormat = pythonDateFormat + "p";
    		}
    		else if(character == 'H')
    		{
    			pythonDateFormat = pythonDateFormat + "H";
    		}
    		else if(character == 'h')
    		{
    			pythonDateFormat = pythonDateFormat + "h";
    		}
    		else if(character == 'm')
    		{
    			pythonDateFormat = pythonDateFormat + "M";
    		}
    		else if(character == 's')
    		{
    			pythonDateFormat = pythonDateFormat + "S";
    		}
    		else if(character == 'S')
    		{
    			pythonDateFormat = pythonDateFormat + "f";
    		}
    		else if(character == 'z')
    		{
    			pythonDateFormat = pythonDateFormat + "Z";
    		}
    		else if(character == 'Z')
    		{
    			pythonDateFormat = pythonDateFormat + "z";
    		}
    		else if(character == 'X')
    		{
    			pythonDateFormat = pythonDateFormat + "z";
    		}
    		else
    		{
    			// Letters with no mapping are emitted once per run, so "kk" becomes "k".
    			pythonDateFormat = pythonDateFormat + Character.toString(character);
    		}
    	}
    	return pythonDateFormat;    	
    }
	//--------------------------------------------------------------------------------------
    // Method to get Java date format from python date format
    //--------------------------------------------------------------------------------------
    public static String getJavaDateFormat(String dateFormat)
    {
        // Same as the two-argument form with the default "Z" for Python's z.
        return getJavaDateFormat(dateFormat, null);
    }
    
	//--------------------------------------------------------------------------------------
    // Method to get Java date format from python date format
    //--------------------------------------------------------------------------------------
    public static String getJavaDateFormat(String dateFormat,String javaTimeZoneFormat)
    {
		// Maps Python strftime letters without '%' back to Java form, so "Y-m-d H:M:S" gives
		// "yyyy-MM-dd HH:mm:ss"; 'T' becomes the quoted "'T'" and z becomes the given zone format
		// or "Z". Null, unix forms and agent_time pass through.
		if(dateFormat == null)
		{
			return dateFormat;
		}
		if(dateFormat.startsWith("unix") || ("agent_time".equals(dateFormat)) )
		{
			return dateFormat;
		}
    	String javaDateFormat = "";
        char character;
        int dateFormatLength = dateFormat.length();
       	int charLength,lastPosition;
    	for(int i=0;i<dateFormatLength;i++)
    	{
    		character = dateFormat.charAt(i);
    		if(character == '\'')
    		{
    			javaDateFormat = javaDateFormat + Character.toString(character);
    			for(int j=i+1; j<dateFormatLength; j++)
    	    	{
    	    		character = dateFormat.charAt(j);
    	    		javaDateFormat = javaDateFormat + Character.toString(character);
    	    		if(character == '\'')
    	    		{
    	    			i = j;
    	    			break;
    	    		}
    	    	}
    			continue;
    		}
    		// Each letter is expected once: when it appears again later, i jumps to its last
    		// occurrence and everything in between is passed over.
    		lastPosition = dateFormat.lastIndexOf(character);
    		charLength = -1;
    		if( Character.isLetter(character))
    		{
    			if(lastPosition > 0)
    			{
    				charLength = lastPosition+1 - i;
    				i = i+charLength-1;
    			}
    		}
    		if(character == 'y')
    		{
    			javaDateFormat = javaDateFormat + "yy";
    		}
    		else if(character == 'Y')
    		{
    			javaDateFormat = javaDateFormat + "yyyy";
    		}
    		else if(character == 'm')
    		{
    			javaDateFormat = javaDateFormat + "MM";
    		}
    		else if(character == 'b')
    		{
    			javaDateFormat = javaDateFormat + "MMM";
    		}
    		else if(character == 'B')
    		{
    			javaDateFormat = javaDateFormat + "MMMM";
    		}
    		else if(character == 'W')
    		{
    			javaDateFormat = javaDateFormat + "w";
    		}	
    		else if(character == 'j')
    		{
    			javaDateFormat = javaDateFormat + "D";
    		}
    		else if(character == 'd')
    		{
    			javaDateFormat = javaDateFormat + "dd";
    		}
    		else if(character == 'a')
    		{
    			javaDateFormat = javaDateFormat + "EEE";
    		}
    		else if(character == 'A')
    		{
    			javaDateFormat = javaDateFormat + "EEEE";
    		}
    		else if(character == 'p')
    		{
    			javaDateFormat = javaDateFormat + "a";
    		}
    		else if(character == 'H')
    		{
    			javaDateFormat = javaDateFormat + "HH";
    		}
    		else if(character == 'h')
    		{
    			javaDateFormat = javaDateFormat + "hh";
    		}
    		else if(character == 'M')
    		{
    			javaDateFormat = javaDateFormat + "mm";
    		}
    		else if(character == 'S')
    		{
    			javaDateFormat = javaDateFormat + "ss";
    		}
    		else if(character == 'f')
    		{
    			javaDateFormat = javaDateFormat + "SSS";
    		}
    		else if(character == 'Z')
    		{
    			javaDateFormat = javaDateFormat + "z";
    		}
    		else if(character == 'z')
    		{
    			javaDateFormat = javaDateFormat + (javaTimeZoneFormat != null ? javaTimeZoneFormat : "Z");
    		}
    		else if(character == 'T')
    		{
    			javaDateFormat = javaDateFormat + "'T'";
    		}
    		else
    		{
    			javaDateFormat = javaDateFormat + Character.toString(character);
    		}
    	}
    	return javaDateFormat;
    }
	//--------------------------------------------------------------------------------------
    // Method to get dateRegEx based on python date format
    //--------------------------------------------------------------------------------------
    public static String getDateRegEx(String dateFormat)
    {
    	// Strips a "lang(fmt)" wrapper, as in getDateFieldDetails, before building the regex.
    	String language = "";
    	if(dateFormat.endsWith(")") && !dateFormat.endsWith("(z)")){
			language = dateFormat.substring(0, dateFormat.indexOf("("));
			dateFormat = dateFormat.substring(dateFormat.indexOf("(")+1, dateFormat.length()-1);
		}
    	return getDateRegEx(dateFormat,language);
    }
    public static String getDateRegEx(String dateFormat, String language)
    {
    	// Builds a regex for a Java-style date format; unix forms and agent_time map to fixed
    	// digit counts. For "yyyy-MM-dd HH:mm:ss" it gives
    	// "20[0-9]{2}\-[0-9]{1,2}\-(\s[1-9]|\d{1,2})\s[0-9]{1,2}\:[0-9]{1,2}\:[0-9]{1,2}".
    	if("agent_time".equals(dateFormat))
    	{
    		return "[0-9.]{13,14}";
    	}
    	if("unix".equals(dateFormat))
    	{
    		return "[0-9]{10}";
    	}
		else if("unixm".equals(dateFormat))
		{
			return "[0-9.]{13,14}";
		}
    	else if("unixu".equals(dateFormat))
    	{
    		return "[0-9.]{16,17}";
    	}
    	else if("unixn".equals(dateFormat))
    	{
    		return "[0-9.]{19,20}";
    	}
    	int dateFormatLength = dateFormat.length();
    	String dateRegEx = "";
    	int charLength;
    	char character;
    	for(int i=0;i<dateFormatLength;i++)
    	{
    		character = dateFormat.charAt(i);
    		// Quoted text is copied without its quotes and without escaping.
    		if(character == '\'')
    		{
    			for(int j=i+1; j<dateFormatLength; j++)
    	    	{
    	    		character = dateFormat.charAt(j);
    	    		if(character == '\'')
    	    		{
    	    			i = j;
    	    			break;
    	    		}
    	    		dateRegEx = dateRegEx + Character.toString(character);
    	    	}
    			continue;
    		}
    		charLength = -1;
    		if( Character.isLetter(character))
    		{
    			for(int k=i+1; k<=dateFormatLength; k++)
    	    	{
    				if( (k == dateFormatLength) || (dateFormat.charAt(k) != character))
    				{
    					charLength = k-i;
    					break;
    				}
    	    	}
    			i = i+charLength-1;
    		}
    		// A year of three or more letters matches four digits starting with 20; for 'Y' only a
    		// run of exactly two gives two digits.
    		if(character == 'y')
    		{
    			if(charLength > 2){ dateRegEx = dateRegEx + "20[0-9]{2}";}
    			else{ dateRegEx = dateRegEx + "[0-9]{2}";}
    		}
    		else if(character == 'Y')
    		{
    			if(charLength == 2){ dateRegEx = dateRegEx + "[0-9]{2}";}
    			else{ dateRegEx = dateRegEx + "20[0-9]{2}";}
    		}
    		else if(character == 'M')
    		{
    			// Without a language, three or more M match up to ten letters and fewer match one
    			// or two digits; with a language any month text matches lazily.
    			if(language.isEmpty()){
	    			if(charLength >= 3){ dateRegEx = dateRegEx + "[a-zA-Z]{0,10}";}
	    			else{ dateRegEx = dateRegEx + "[0-9]{1,2}";}
    			}else{
    				dateRegEx = dateRegEx + "\\S+?";
    			}
    		}
    		else if(character == 'w')
    		{
    			dateRegEx = dateRegEx + "[0-9]{2}";
    		}
    		else if(character == 'D')
    		{
    			dateRegEx = dateRegEx + "[0-9]{1,3}";
    		}
    		else if(character == 'd')
    		{
                // A day may be space-padded, so " 5" matches as well as "05" or "5".
                dateRegEx = dateRegEx + "(\\s[1-9]|\\d{1,2})"; 
    		}
    		else if(character == 'E') // Day represents
    		{
    			// Weekday names: four or more E match five to ten letters, fewer match exactly
    			// three.
    			if(language.isEmpty()){
    				if(charLength >= 4){ dateRegEx = dateRegEx + "[a-zA-Z]{5,10}";}
	    			else{ dateRegEx = dateRegEx + "[a-zA-Z]{3}";}
    			}else{
    				dateRegEx = dateRegEx + "\\S+?";
    			}
    		}
    		else if(character == 'a')
    		{
    			if(language.isEmpty()){
    				// More than four a's allow up to 30 letters; otherwise only am or pm, all
    				// lower or all upper case.
    				if(charLength > 4){ dateRegEx = dateRegEx + "[a-zA-Z]{0,30}";}
    				else { dateRegEx = dateRegEx + "(am|AM|pm|PM)";}
    			}else{
    				dateRegEx = dateRegEx + "\\S+?";
    			}
    		}
    		else if(character == 'H')
    		{
    			dateRegEx = dateRegEx + "[0-9]{1,2}";
    		}
    		else if(character == 'h')
    		{
    			dateRegEx = dateRegEx + "[0-9]{1,2}";
    		}
    		else if(character == 'm')
    		{
    			dateRegEx = dateRegEx + "[0-9]{1,2}";
    		}
    		else if(character == 's')
    		{
    			dateRegEx = dateRegEx + "[0-9]{1,2}";
    		}
    		else if(character == 'S')
    		{
    			dateRegEx = dateRegEx + "[0-9]{1,9}";
    		}
    		else if(character == 'z')
    		{
    			// z becomes a named group of three or four letters, in Python group syntax like
    			// the rest.
    			dateRegEx = dateRegEx + "(?P<S247TZ>[a-zA-Z]{3,4})";
    		}
    		else if(character == 'Z')
    		{
    			// Z matches a sign and four digits, and X a sign with four or five digits or
    			// colons, as in +0530 and +05:30.
    			dateRegEx = dateRegEx + "[+-]{1}[0-9]{4}";
    		}
    		else if(character == 'X')
    		{
    			dateRegEx = dateRegEx + "[+-]{1}[0-9:]{4,5}";
    		}
    		else if(" ".equals(Character.toString(character)))
    		{
    			// Spaces collapse: the first adds "\s", the second turns it into "\s+", and later
    			// ones add nothing.
    			if (dateRegEx.endsWith("\\s"))
    			{
    				dateRegEx = dateRegEx + "+" ;
    			}
    			else if(! dateRegEx.endsWith("\\s+"))
    			{
    				dateRegEx = dateRegEx + "\\s";
    			}
    		}
    		else if( Character.isLetter(character))
    		{
    			// Other letters are copied unescaped, as with the 'T' in "yyyy-MM-ddTHH".
    			dateRegEx = dateRegEx + Character.toString(character);
    		}
    		else
    		{
    			dateRegEx = dateRegEx + "\\" + Character.toString(character);
    		}
    	}
    	return dateRegEx;
    }
    //--------------------------------------------------------------------------------------
    // Method to get java regex from python regex
    //--------------------------------------------------------------------------------------
    public static String getJavaRegEx(String pythonRegEx){
    	// Java writes named groups "(?<name>…)" where Python writes "(?P<name>…)", and that is the
    	// only change made. Java accepts only letters and digits in group names, starting with a
    	// letter, so a field name outside that set makes Pattern.compile throw.
    	return pythonRegEx.replace("?P<", "?<");
    }
    //--------------------------------------------------------------------------------------
    // Method to get Field Properties from fieldname,data type and format
    //--------------------------------------------------------------------------------------
    public static Properties getFieldPatternProps(String fieldPattern){
    	// Reads "$name:type:format$" into Properties; the first and last characters are dropped
    	// unchecked, and the type defaults to "String". Everything after the second ':' is the
    	// format, so "$Time:date:HH:mm:ss$" gives the format "HH:mm:ss".
    	Properties fieldProps = new Properties();
    	String fieldNameValue = fieldPattern.substring(1,fieldPattern.length()-1);
    	String fieldName = "";
    	String fieldKey = "";
    	String fieldDataType = "String";
    	String fieldDataFormat = "";
    	int fieldWidth = -1;
    	String fieldSettings[] = fieldNameValue.split(":");
    	int length = fieldSettings.length;
    	
    	fieldName = fieldSettings[0].trim();
     	// "key as name" keeps key as fieldKey and name as fieldName, so "$user.id as uid$" records
     	// key "user.id" for record lookup and name "uid".
     	if(fieldName.contains(" as "))
     	{
     		fieldKey = fieldName.split(" as ")[0];
     		fieldName = fieldName.split(" as ")[1];
     	}
     	
     	// "highlight(name)" unwraps the name and sets ignoreColorCode, which getPythonRegEx reads.
     	if (fieldName.matches("highlight(.*)"))
    	{
    		fieldProps.put("ignoreColorCode", "true");
    		fieldName = fieldName.substring(fieldName.indexOf("(")+1, fieldName.length()-1);
    	}
     	
     	if ( length > 1){
    		fieldDataType = fieldSettings[1];
    	}
    	// Container types take no format, since the text after their type is the child pattern.
    	if ( length > 2  && !(fieldDataType.matches("pattern|keyvalue|json|json-array"))){
    		fieldDataFormat = fieldNameValue.substring(fieldNameValue.indexOf(fieldSettings[2]));
    	}
    	fieldProps.setProperty("fieldName", fieldName);
    	if (! fieldKey.isEmpty())
    	{
    		// An ESC($) in the key stands for a literal '$' in the source key.
    		if(fieldKey.contains("ESC($)"))
    		{
    			fieldKey = fieldKey.replace("ESC($)", "$");
    		}
    		fieldProps.setProperty("fieldKey", fieldKey);
    		
    	}
    	fieldProps.setProperty("fieldDataType", fieldDataType);
    	fieldProps.setProperty("fieldDataFormat", fieldDataFormat);
    	// fieldWidth is always -1 here and is stored as an Integer, which getFieldDetails casts
    	// back to int.
    	fieldProps.put("fieldWidth", fieldWidth);
    	
    	return fieldProps;
    }
    
    public static String getFieldName(String fieldName){
    	// Keeps ASCII letters only, so "user_id2" gives "userid".
    	return fieldName.replaceAll("[^a-zA-Z]+", "");
    }
    
    public static Properties getLogFieldProps(String logField){
    	String openBrace = "";
    	String closeBrace = "";
    	boolean isClosed = false;
    	String logFieldvalue = "";
    	// Reports the brace a field starts with, whether it also ends with the matching one, and
    	// the text inside: "[INFO]" gives "[", closed, "INFO", and "(abc" gives "(", not closed,
    	// "abc". The closed case stops at the first closing brace, not the last.
    	if(logField.startsWith("{")){
    		openBrace = "{";
    		closeBrace = "}";
    		if(logField.endsWith("}")){
    			isClosed = true;
    			logFieldvalue = logField.substring(logField.indexOf("{")+1, logField.indexOf("}"));
    		}else{
    			logFieldvalue = logField.substring(logField.indexOf("{")+1);
    		}
    	}else if(logField.startsWith("[")){
    		openBrace = "[";
    		closeBrace = "]";
    		if(logField.endsWith("]")){
    			isClosed = true;
    			logFieldvalue = logField.substring(logField.indexOf("[")+1, logField.indexOf("]"));
    		}else{
    			logFieldvalue = logField.substring(logField.indexOf("[")+1);
    		}
    	}else if(logField.startsWith("(")){
    		openBrace = "(";
    		closeBrace = ")";
    		if(logField.endsWith(")")){
    			isClosed = true;
    			logFieldvalue = logField.substring(logField.indexOf("(")+1, logField.indexOf(")"));
    		}else{
    			logFieldvalue = logField.substring(logField.indexOf("(")+1);
    		}
    	}else{
    		logFieldvalue = logField;
    	}
    	Properties fieldProps = new Properties();
    	fieldProps.setProperty("openBrace", openBrace);
    	fieldProps.setProperty("closeBrace", closeBrace);
    	fieldProps.put("isBraceClosed", isClosed);
    	fieldProps.setProperty("logFieldvalue", logFieldvalue);
    	return fieldProps;
    }
    
   public static Boolean isFieldNameAlreadyExistsInPattern(String fieldName,List<Map<String, String>> logPatterns)
   {
	   // True when any pattern in the list declares the name.
	   for(Map<String, String> patternProps : logPatterns)
	   {
		   if(isFieldNameAlreadyExists(fieldName,patternProps.get("pattern")))
		   {
			   return true;
		   }
	   }
	   return false;
   }
    
    public static Boolean isFieldNameAlreadyExists(String fieldName,String logPattern){
    	// Case-insensitive; the name counts as declared as "$name$", "$name:", or after "as " in
    	// an aliased field, so "level" is found in "$Level:word$".
    	String newLogPattern = new String(logPattern).toLowerCase();
    	String newFieldName = new String(fieldName).toLowerCase();
    	if((newLogPattern.contains("$"+newFieldName+"$")) || (newLogPattern.contains("$"+newFieldName+":"))  || (newLogPattern.contains("as "+newFieldName+"$")) || (newLogPattern.contains("as "+newFieldName+":"))){
    		return true;	
    	}
    	return false;
    }
    
    public static Boolean isFieldNameAlreadyExists(String fieldName,List<Properties> allFieldProps){
    	logger.log(Level.INFO, "IN isFieldNameAlreadyExists fieldname",fieldName);
    	for(int i=0;i<allFieldProps.size();i++){
    		// Compares names ignoring case, matching the lowercase duplicate check in
    		// getFieldDetails.
    		if(fieldName.equalsIgnoreCase(allFieldProps.get(i).getProperty("fieldName"))){
    			return true;	
    		}
    	}
		return false;
    }
    //--------------------------------------------------------------------------------------
    // Method to get date field details based on sample log
    //--------------------------------------------------------------------------------------
    public static Properties getDateFieldProps(String sampleLog,String delimitter){
       	//Set Pattern For DateRegEx
    	String dateRegEx = "";
    	String dateValue = "";
    	String dateFormat = "";
    	
    	// Tries every table regex with find() on the line and keeps the longest date text, the
    	// earlier row winning ties. It returns that regex, text and Python format, the first piece
    	// of the date text split on the delimiter's characters, and a piece count; null when no
    	// row finds anything.
    	int regExLength = getDefaultDateFormats().length();
    	for (int regExCounter = 1; regExCounter <= regExLength; regExCounter++) 
    	{
    		String dateRegExValue = "";
    		String exampleDate = "";
    		String dateFormatValue = "";
    		try
    		{
    			dateRegExValue = getDefaultDateFormats().getJSONObject(regExCounter-1).getString("regEx");
    			exampleDate = getDefaultDateFormats().getJSONObject(regExCounter-1).getString("example");
    			dateFormatValue = getDefaultDateFormats().getJSONObject(regExCounter-1).getString("pythonFormat");
    		}catch (Exception ex) 
    		{
    			logger.log(Level.SEVERE , "Exception", ex);
    		}
    		//Check DateRegEx matches in the sample log
    		Pattern p = Pattern.compile(dateRegExValue);
    		Matcher m = p.matcher(sampleLog);
    		boolean isMatched = m.find();
    		if((isMatched==true))
    		{
    			//Keep the longest matched date value
				String newDateValue = m.group(0);
    			if(dateValue.isEmpty() || dateRegEx.isEmpty()){
    				dateRegEx = new String(dateRegExValue);
    				dateValue = new String(newDateValue);
    				dateFormat = dateFormatValue;
    			}else{
    				if(newDateValue.length() > dateValue.length()){
    					dateValue = new String(newDateValue);
    					dateRegEx = new String(dateRegExValue);
    					dateFormat = dateFormatValue;
    				}
    			}
    		}
    	}
    	String dateValueStart = "";
    	int dateFieldCount = 0;
    	if(!dateRegEx.isEmpty() && !dateValue.isEmpty()){
    		int dateRegExFieldCount;
    		// dateFieldCount is the delimiter's occurrences in the regex plus one; for a space it
    		// counts "\s" instead, each two characters long, so a regex with two "\s" gives 3.
    		dateRegExFieldCount = ((dateRegEx.length()-dateRegEx.replace(delimitter, "").length())/delimitter.length())+1;
			if(" ".equals(delimitter)){
				dateRegExFieldCount = ((dateRegEx.length()-dateRegEx.replace("\\s", "").length())/2)+1;
			}

        	int dateValueFieldCount = dateValue.length()-dateValue.replace(delimitter, "").length()+1;
        	String dateFieldStart;
        	// StringTokenizer treats each character of the delimiter as a separator, not the whole
        	// string.
        	StringTokenizer dateValueFields = new StringTokenizer (dateValue,delimitter);
        	if(dateValueFields.hasMoreTokens()){
    			dateFieldStart = dateValueFields.nextToken();
    		}else{
    			dateFieldStart = new String("");
    		}
        	dateFieldCount = dateRegExFieldCount;
    		dateValueStart = new String(dateFieldStart);	
    		Properties props = new Properties();
    		props.setProperty("startValue", dateValueStart);
    		props.put("dateFieldCount",dateFieldCount);
    		props.setProperty("dateValue",dateValue);
    		props.setProperty("dateRegEx",dateRegEx);
    		props.setProperty("dateFormat",dateFormat);
    		return props;
    	}
    	return null;
    }
    //--------------------------------------------------------------------------------------
    // Method to get All Logfield Details
    //--------------------------------------------------------------------------------------
	public static Map<String, Properties> getFieldDetailsMap(List<Map<String, String>> lPatterns,String[] sampleLogs) throws DuplicateFieldException, Site24x7WrapperException
	{
		
        // Collects field Properties by name for every pattern and every line; a later entry with
        // the same name replaces an earlier one, including one that carries no fieldValue.
        Map<String, Properties> fieldDetailsMap = new HashMap<>();
		List<Properties> fieldDetails ;
		String logPattern;
		int patternIndex = 0;
		for(Map<String, String> patternProps : lPatterns)
		{
			logPattern = patternProps.get("pattern");
			for(String sampleLog : sampleLogs)
			{
				patternIndex++;
				try
				{
					fieldDetails = getFieldDetails(logPattern,sampleLog);
					for(Properties fieldDetailProps : fieldDetails)
			        {
			        	String fieldName = fieldDetailProps.getProperty("fieldName");
			        	fieldDetailsMap.put(fieldName, fieldDetailProps);
			        }
				}
				catch(Site24x7WrapperException s247Ex)
				{
					logger.log(Level.INFO, "", s247Ex);
					// patternIndex counts pattern-line pairs, so with one pattern and three lines
					// a wrapper exception on the first line is rethrown while one on a later line
					// is only logged.
					if(patternIndex == lPatterns.size())
					{
						throw s247Ex;
					}
				}
			}
        }
		return fieldDetailsMap;
	}
	public static List<Properties> getFieldDetails(List<Map<String, String>> lPatterns,String[] sampleLogs) throws DuplicateFieldException, Site24x7WrapperException
	{
		
        // Each call returns a new list that replaces fieldDetails, since the three-argument form
        // builds its own list from the pattern, so the result is the list from the last call that
        // returned. A wrapper exception is rethrown only on the last pattern.
        List<Properties> fieldDetails = new ArrayList<>();
		int patternIndex = 0;
		for(Map<String, String> patternProps : lPatterns)
		{
			patternIndex++;
			try
			{
				String logPattern = patternProps.get("pattern");
				for(String sampleLog : sampleLogs)
				{
					fieldDetails = getFieldDetails(logPattern,sampleLog, fieldDetails);
			    }
			}
			catch(Site24x7WrapperException s247Ex)
			{
				logger.log(Level.INFO, "", s247Ex);
				if(patternIndex == lPatterns.size())
				{
					throw s247Ex;
				}
			}
        }
		return fieldDetails;
	}
	
	public static List<Properties> getFieldDetails(String logPattern,String sampleLog) throws DuplicateFieldException, Site24x7WrapperException{
		List<Properties> fieldDetails = new ArrayList<Properties>();
    	return getFieldDetails(logPattern, sampleLog, fieldDetails);
	}
	
	public static List<Properties> getFieldDetails(String logPattern,String sampleLog, List<Properties> fieldDetails) throws DuplicateFieldException, Site24x7WrapperException{
		
		// Fills fieldValue for each field the pattern declares, by regex for ordinary patterns and
		// from a parsed record for json, json-array children, keyvalue and xml. The
		// "NoCheckDateFieldInPattern :" prefix, added for child patterns, turns off the date
		// check.
		boolean checkDateField = true;
		String jsonArrFieldName = "";
		if(logPattern.startsWith("NoCheckDateFieldInPattern :")){
			checkDateField = false;
			logPattern = logPattern.replace("NoCheckDateFieldInPattern :", "");
    	}
		
		// The field list is rebuilt from the pattern without expanding child patterns, replacing
		// the list passed in.
		fieldDetails = getFieldDetails(logPattern, false);
		
		// "json-array-NAME:" marks the child pattern of a JSON array field NAME, read up to the
		// first ':' and removed, and sends the line to the JSON branch.
		if(logPattern.startsWith("json-array")){
    		logPattern = logPattern.replace("json-array-", "");
    		jsonArrFieldName = logPattern.substring(0, logPattern.indexOf(":"));
    		logPattern = logPattern.replace(jsonArrFieldName+":", "");
		}
		
		if((!isCustomLogPattern(logPattern)) && jsonArrFieldName.isEmpty())
		{
			String regEx = AppLogParserUtil.getJavaRegEx(logPattern, sampleLog);
			logger.log(Level.INFO,"JAVA REGEX : " + regEx);
			// With the date check on, a pattern with no date field, or whose date fell back to a
			// generic group, gets its fields back without values.
			if(checkDateField){
				String dateFieldName = getDateFieldName(logPattern);
				if(dateFieldName == null){
					return fieldDetails;
				}
				if(regEx.contains("(?<"+ dateFieldName +">.*?)") || regEx.contains("(?<"+ dateFieldName +">.*)"))
				{
					return fieldDetails;
				}
			}
			// agent_time lines get the current time in front, as in isRegExMatched.
			if(AppLogParserUtil.getDateFieldFormat(logPattern).equals("agent_time")){
				sampleLog = System.currentTimeMillis() + " " + sampleLog;
	   		}
			try{
				Matcher m = AppLogValidationUtil.getSecureRegexMatcher(regEx, sampleLog);
				if(m.matches()){
					List<Properties> allFieldDetails = new ArrayList<Properties>();
					// Config fields get "-"; container fields are parsed again on the captured
					// text with their child pattern, prefixed by their type and a space, and their
					// child entries take the container's place; other fields get the captured
					// text, or "-NULL-" when the group took no part, as in an unused "!…!"
					// section.
					for(Properties fieldProps: fieldDetails){
						String fieldType = fieldProps.getProperty("fieldType");
						if(fieldType.equals("config")){
							fieldProps.setProperty("fieldValue", "-");
						}else {
							String fieldName = fieldProps.getProperty("fieldName");
							String fieldValue = m.group(fieldName);
							if(fieldType.matches("pattern|keyvalue|json|json-array")){
								try {
									String pattern = "NoCheckDateFieldInPattern :" +fieldType+" "+ fieldProps.getProperty("logpattern");
									allFieldDetails.addAll(getFieldDetails(pattern, fieldValue));
									continue;
								}catch(Exception e){
									logger.log(Level.INFO,"Exception in parsing key value pair",e);
									continue;
								}
							}
							fieldProps.setProperty("fieldValue",fieldValue != null ? fieldValue : "-NULL-");
						}
						allFieldDetails.add(fieldProps);
					}
					return fieldDetails = allFieldDetails;
				}
			}catch(Exception se){
				// A slow or failing match is logged and the fields come back without values.
				logger.log(Level.INFO,"IAMSecurityException : Regex is taking long to evaluate : ", se);
			}
		}
		else if((isJsonLogPattern(logPattern)) || (! jsonArrFieldName.isEmpty())){
			try{
		    	// The line must be one JSON object; processJsonValues flattens it into entries
		    	// named by key path.
		    	JSONObject logLineObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(sampleLog);
    			List<Properties> allJsonFieldDetails = new ArrayList<Properties>();
    			List<Properties> patternFieldDetails = new ArrayList<>();
    			processJsonValues(logPattern, logLineObj, null, null, allJsonFieldDetails, 0);
		   		
		    	for(Properties fieldProps: fieldDetails){
		    		String fieldType = fieldProps.getProperty("fieldType");
		    		if(fieldType.equals("pattern")){
		    			// A pattern-type field's string value, with newlines shown as "<NewLine>",
		    			// is parsed with its child pattern; the date check stays off unless that
		    			// pattern has a date.
		    			String patternSampleLog = logLineObj.getString(fieldProps.getProperty("fieldName").toString()).replaceAll("\\n", "<NewLine>");
			    		String patternFieldLogPattern = fieldProps.getProperty("logpattern").toString();
			   			patternFieldLogPattern = (patternFieldLogPattern.contains(":date") ? "" : "NoCheckDateFieldInPattern :") + patternFieldLogPattern;
			   			patternFieldDetails.addAll(getFieldDetails(patternFieldLogPattern,patternSampleLog));
		   			}
					if(fieldType.equals("json-array")){
			    		String logpattern = fieldProps.getProperty("logpattern");
			    		// A json-array field's child pattern is stored inside parentheses, which
			    		// are dropped, and it is parsed against the whole JSON line under the
			    		// "json-array-NAME:" prefix.
			    		String patternFieldLogPattern = "json-array-"+fieldProps.getProperty("fieldName")+":"+ logpattern.substring(1, logpattern.length()-1);
			   			patternFieldLogPattern = (patternFieldLogPattern.contains(":date") ? "" : "NoCheckDateFieldInPattern :") + patternFieldLogPattern;
			   			patternFieldDetails.addAll(getFieldDetails(patternFieldLogPattern,logLineObj.toString()));
		   			}else if(!fieldType.equals("config")){
		    			// Fields are found by fieldKey when present, else by fieldName, and each
		    			// flattened entry is compared the same way.
		    			String value = fieldProps.getProperty(fieldProps.containsKey("fieldKey") ? "fieldKey" : "fieldName");
		    			Optional<Properties> matchedProp = allJsonFieldDetails.stream().filter(prop -> prop.getProperty(prop.containsKey("fieldKey") ? "fieldKey" : "fieldName").equals(value)).findFirst();
		    			if(matchedProp.isPresent()){
							if(!jsonArrFieldName.isEmpty() && (jsonArrFieldName.isEmpty() || !AppLogValidationUtil.validateFieldDataType(fieldType, matchedProp.get().get("fieldValue").toString()))){
								logger.log(Level.WARNING, "Invalid keyValue: "+ matchedProp.get().getProperty("fieldValue") + " of key "+value+" with datatype "+fieldType);
								throw new Site24x7WrapperException(AppLogConstants.API_ERROR_INVALID_JSON_KEY_VALUE, new String[]{value,fieldType});
							}
		    				fieldProps.setProperty("fieldValue", matchedProp.get().get("fieldValue").toString());
		    			}else if(fieldType.equals("date") && fieldProps.getProperty("fieldDataFormat").equals("agent_time")){
		    				fieldProps.setProperty("fieldValue", String.valueOf(System.currentTimeMillis()));
		    			}else if(! isJsonField(value)){
		    				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_INVALID_JSON_KEY,new String[]{value});
		    			}
		    			// A date with a format is checked against that format once it has a value.
		    			if(fieldType.equals("date") && fieldProps.getProperty("fieldDataFormat") != null && !fieldProps.getProperty("fieldDataFormat").isEmpty()){
		    				AppLogValidationUtil.validateDateRegex(fieldProps.getProperty("fieldValue"), fieldProps.getProperty("fieldDataFormat"));
		    			}
		    		}
				}
		    	// Child entries go after the parent list.
		    	fieldDetails.addAll(patternFieldDetails);
			}catch(Site24x7WrapperException s247Ex){
				// Wrapper exceptions, invalid-key errors among them, are passed on; anything else
				// is logged and the list is returned as filled so far.
				throw s247Ex;
			}catch(Exception e){
				logger.log(Level.SEVERE, "Error while getting json field details", e);
			}
		}else if(isKeyValueLogPattern(logPattern)){
			try
			{
				// KeyValueLogParser splits the line into a key-to-value map; nothing is filled
				// when the map is empty.
				KeyValueLogParser kvp = new KeyValueLogParser();
		    	kvp.setLogInput(sampleLog, "");
		    	Map<String, String> keyValueMap = kvp.getKeyValueMap();
				if(keyValueMap.size() > 0  ){
			    	for(Properties fieldProps: fieldDetails){
			    		String fieldType = fieldProps.getProperty("fieldType");
			    		if(! fieldType.equals("config")){
			    			String value = keyValueMap.get(fieldProps.get(fieldProps.containsKey("fieldKey") ? "fieldKey" : "fieldName"));
			    			if(fieldType.equals("date")){
			    				if(fieldProps.getProperty("fieldDataFormat").equals("agent_time")){
			    					fieldProps.setProperty("fieldValue", String.valueOf(System.currentTimeMillis()));
			    				}else{
			    					fieldProps.setProperty("fieldValue",value != null ? value : "-NULL-");
			    				}
			    				if(fieldProps.getProperty("fieldDataFormat") != null && !fieldProps.getProperty("fieldDataFormat").isEmpty()){
				    				AppLogValidationUtil.validateDateRegex(fieldProps.getProperty("fieldValue"), fieldProps.getProperty("fieldDataFormat"));
				    			}
			    			}else {
			    				fieldProps.setProperty("fieldValue",value != null ? value : "-NULL-");
			    				AppLogValidationUtil.validateFieldDataType(value, String.valueOf(fieldProps.get("fieldType")));
			    			}
			    		}
					}
				}
			}
			catch(Exception e)
			{
				// Every exception in this branch, validation errors included, is logged and not
				// passed on.
				logger.log(Level.SEVERE, "Error while getting key value field details", e);
			}		
		}else if(isXmlLogPattern(logPattern)){
			try
			{
				XMLLogParser xmlParser = new XMLLogParser();
		    	xmlParser.setLogInput(sampleLog, "");
		    	JSONObject rootNode = xmlParser.getXmlToJSON();
    			// The XML is converted to JSON, and the first key of the root object is taken as
    			// the record.
    			JSONObject logLineObj = rootNode.getJSONObject(rootNode.keys().next());
    			List<Properties> allJsonFieldDetails = new ArrayList<Properties>();
    			List<Properties> patternFieldDetails = new ArrayList<>();
    			processJsonValues(logPattern, logLineObj, null, null, allJsonFieldDetails, 0);
		   		
				for(Properties fieldProps: fieldDetails){
		    		String fieldType = fieldProps.getProperty("fieldType");
		    		if(fieldType.equals("pattern")){
		    			String patternSampleLog = logLineObj.getString(fieldProps.getProperty("fieldName").toString()).replaceAll("\\n", "<NewLine>");
			    		String patternFieldLogPattern = fieldProps.getProperty("logpattern").toString();
			   			patternFieldLogPattern = (patternFieldLogPattern.contains(":date") ? "" : "NoCheckDateFieldInPattern :") + patternFieldLogPattern;
			   			patternFieldDetails.addAll(getFieldDetails(patternFieldLogPattern,patternSampleLog));
		   			}
		    		if(! fieldType.equals("config")){
		    			String value = fieldProps.getProperty(fieldProps.containsKey("fieldKey") ? "fieldKey" : "fieldName");
		    			Optional<Properties> matchedProp = allJsonFieldDetails.stream().filter(prop -> prop.getProperty(prop.containsKey("fieldKey") ? "fieldKey" : "fieldName").equals(value)).findFirst();
		    			// Unlike the JSON branch, a found value is checked here against the
		    			// field's data type.
		    			if(matchedProp.isPresent()){
		    				fieldProps.setProperty("fieldValue", String.valueOf(matchedProp.get().get("fieldValue")));
		    				AppLogValidationUtil.validateFieldDataType(String.valueOf(fieldProps.get("fieldValue")), String.valueOf(fieldProps.get("fieldType")));
		    			}else if(fieldType.equals("date") && fieldProps.getProperty("fieldDataFormat").equals("agent_time")){
		    				fieldProps.setProperty("fieldValue", String.valueOf(System.currentTimeMillis()));
		    			}else if(! isJsonField(value)){
		    				throw new Site24x7WrapperException(AppLogConstants.API_ERROR_INVALID_JSON_KEY,new String[]{value});
		    			}
		    			if(fieldType.equals("date") && fieldProps.getProperty("fieldDataFormat") != null && !fieldProps.getProperty("fieldDataFormat").isEmpty()){
		    				AppLogValidationUtil.validateDateRegex(fieldProps.getProperty("fieldValue"), fieldProps.getProperty("fieldDataFormat"));
		    			}
		    		}
		    		
				}
				fieldDetails.addAll(patternFieldDetails);
			}
			catch(Site24x7WrapperException e)
			{
				throw e;
			}
			catch(Exception e)
			{
				logger.log(Level.SEVERE, "Error while getting json field details", e);
			}		
		}
    	return fieldDetails;
	}

	public static List<Properties> getFieldDetails(String logPattern) throws DuplicateFieldException {
		// Expands child patterns into their own fields.
		return getFieldDetails(logPattern, true);
	}
	
	public static List<Properties> getFieldDetails(String logPattern, boolean parseChild) throws DuplicateFieldException 
	{
		// Fresh accumulators, so names are checked for duplicates within this one pattern only.
		List<String> fieldNames = new ArrayList<>(); 
		List<String> dateFieldNames = new ArrayList<>(); 
		List<Properties> fieldDetails = new ArrayList<>();
		List<Properties> orderedFieldDetails = new ArrayList<>();
		return getFieldDetails(logPattern, false, fieldNames, dateFieldNames, fieldDetails, orderedFieldDetails, parseChild);
    }
	
	public static List<Properties> getFieldDetails(List<Map<String, String>> logPatterns) throws DuplicateFieldException {
		return getFieldDetails(logPatterns, true);
	}
	
	public static List<Properties> getFieldDetails(List<Map<String, String>> logPatterns, boolean parseChildPattern) throws DuplicateFieldException 
	{
		// With more than one pattern, a name may repeat across them as long as its type is the
		// same; each pattern is scanned into shared lists. The scan puts the first date field it
		// meets into the ordered list, and this loop then adds every field whose name is not in
		// the date list.
		List<String> fieldNames = new ArrayList<>(); 
		List<String> dateFieldNames = new ArrayList<>(); 
		List<Properties> fieldDetails = new ArrayList<>();
		List<Properties> orderedFieldDetails = new ArrayList<>();
		boolean isMultiPattern = logPatterns.size() > 1;
		
		for(Map<String, String> logPatternProps : logPatterns)
		{
			getFieldDetails(logPatternProps.get("pattern"), isMultiPattern ,fieldNames, dateFieldNames, fieldDetails, orderedFieldDetails, parseChildPattern);
		}
		
		for(Properties fieldProps : fieldDetails)
		{		
			String fieldName = fieldProps.getProperty("fieldName");
			if(! dateFieldNames.contains(fieldName))
			{
				orderedFieldDetails.add(fieldProps);
			}
		}
		
		return orderedFieldDetails;
	}
	
	/**
	 * Scans a pattern into one Properties per field, adding to lists shared with the caller and
	 * its own recursive calls: fieldNames holds lowercased names for the duplicate check,
	 * dateFieldNames the date fields recorded, fieldDetails the output. Container fields are
	 * followed into their child patterns; json-array children get the array name and '_' in front
	 * of their name and a dotted key, so child "id" of "items" becomes "items_id" with key
	 * "items.id".
	 */
	public static List<Properties> getFieldDetails(String logPattern, boolean isMultiPattern, List<String> fieldNames, List<String> dateFieldNames, List<Properties> fieldDetails, List<Properties> orderedFieldDetails, boolean parseChildPattern) throws DuplicateFieldException {
		char character;
		boolean isPatternField = false;
		String patternFieldLogPattern = "";
		String jsonArrFieldName = "";
		if(logPattern.startsWith("json-array")){
    		logPattern = logPattern.replace("json-array-", "");
    		jsonArrFieldName = logPattern.substring(0, logPattern.indexOf(":"));
    		logPattern = logPattern.replace(jsonArrFieldName+":", "");
		}
		// "PatternFieldLogPattern : " marks a pattern-type child: its fields are flagged
		// isPatternField and are not expanded further.
		if(logPattern.startsWith("PatternFieldLogPattern : ")){
			isPatternField = true;
			logPattern = logPattern.replace("PatternFieldLogPattern : ", "");
			parseChildPattern = false;
    	}
		int logPatternLength = logPattern.length();
		String fieldNameConfig = "";
		String fieldName,fieldDataType;
		
		String fieldDataFormat = "";
		int fieldWidth = 0;
		String dateFieldName = "";
		for(int i=0;i<logPatternLength;i++)
		{
			character = logPattern.charAt(i);
			boolean escapeChar = false;
			// Same "ESC($)" test as in getDateFieldDetails.
			if ((character == '$') && (i-4 >= 0) && ((i+2) <= logPatternLength) && ("ESC($)".equals(logPattern.substring(i-4, i+2))))
			{
				escapeChar = true;
			}
			if((character == '$') && (!escapeChar))
			{
				if(fieldNameConfig.isEmpty()){
					fieldNameConfig = fieldNameConfig + Character.toString(character);
				}else{
					fieldNameConfig = fieldNameConfig + Character.toString(character);
					Properties fieldPatternProps = getFieldPatternProps(fieldNameConfig);
					fieldName = fieldPatternProps.getProperty("fieldName");
					fieldDataType = fieldPatternProps.getProperty("fieldDataType");
					fieldDataFormat = fieldPatternProps.getProperty("fieldDataFormat");
					// Cast back from the Integer getFieldPatternProps stores.
					fieldWidth = (int) fieldPatternProps.get("fieldWidth");
					boolean jsonArrType = false;
					if(fieldDataType.matches("pattern|keyvalue|json|json-array")){
						String patternField = "";
						// Same step back to the child text as in getDateFieldDetails.
						if(!fieldNameConfig.endsWith(":"+fieldDataType+":")){
							String tempStr = fieldNameConfig.substring(fieldNameConfig.indexOf(":"+fieldDataType+":") + (fieldDataType.length()+2), fieldNameConfig.length());
							i = i - (tempStr.length() - 1);
						}
						int openCase = 0,closeCase = 0;
						// Copies the child pattern. A non-array child ends at '$', space, '$', as
						// in getDateFieldDetails; a json-array child is wrapped in parentheses and
						// ends once a ')' directly before a '$' brings the closing count level
						// with the opening count.
						for( int j= i ; j<logPatternLength; j++,i++){
							character = logPattern.charAt(j);
							if(character == '(' && "json-array".equals(fieldDataType)){
								openCase++;
							}
							if(character == ')' && "json-array".equals(fieldDataType)){
								closeCase++;
								if(logPattern.charAt(j+1) == '$'){
									patternFieldLogPattern = patternFieldLogPattern + logPattern.charAt(j) +""+ logPattern.charAt(j+1);
									i++;j++;
									if(closeCase != 0 && openCase == closeCase){
										break;
									}
									continue;
								}
							}
							if(character == '$'){
								// A child date makes the container the call's date field when none
								// is set yet.
								if(patternField.contains(":date") && parseChildPattern && dateFieldName.isEmpty()){
									dateFieldName = new String(fieldName);
								}
								if(patternField.isEmpty()){
									patternField = patternField + logPattern.charAt(j);
								}else{
									if((patternField.equals("$ ") && !"json-array".equals(fieldDataType)) || ("json-array".equals(fieldDataType) && closeCase != 0 && openCase == closeCase)){
										i--;
										break;
									}
									// For a nested json-array, the '$' after its "(" is stepped
									// back over so it is read again as the start of the first
									// child token, and jsonArrType keeps that '$' from being
									// copied twice.
									if(patternField.contains(":json-array:(")){
										patternField = patternField.replace(":json-array:(", "");
										jsonArrType = true;
										i--;j--;
									}
									patternField = "";
								}
							}else if(!patternField.isEmpty()){
								patternField = patternField + logPattern.charAt(j);
							}
							if(jsonArrType){
								jsonArrType = false;
							}else{
								patternFieldLogPattern = patternFieldLogPattern + logPattern.charAt(j);
							}
						}
						// Cuts at the last '$', removing the end marker that was copied.
						patternFieldLogPattern = patternFieldLogPattern.substring(0, patternFieldLogPattern.lastIndexOf('$'));
						if(parseChildPattern ){
							// A json-array field is recorded here with the array's name and key,
							// and its child pattern gets the "json-array-NAME:" prefix so the
							// recursive call names the children after it.
							if(fieldDataType.equals("json-array")){
								Properties fieldProps = new Properties();
								fieldProps.setProperty("fieldName", jsonArrFieldName.isEmpty() ? fieldName : jsonArrFieldName+"_"+fieldName);
								if(!jsonArrFieldName.isEmpty()){
									fieldProps.setProperty("fieldKey", jsonArrFieldName.replaceAll("_", ".") + "." + fieldName);
								}
								if(fieldPatternProps.containsKey("fieldKey"))
								{
									fieldProps.setProperty("fieldKey", jsonArrFieldName.isEmpty() ? fieldPatternProps.getProperty("fieldKey") :  jsonArrFieldName.replaceAll("_", ".") + "." + fieldPatternProps.getProperty("fieldKey"));
								}
								fieldProps.setProperty("fieldType", "json-array");
								fieldProps.setProperty("fieldDataFormat", "json-array");
								fieldProps.put("fieldWidth", fieldWidth);
								fieldDetails.add(fieldProps);
								patternFieldLogPattern = "json-array-"+(jsonArrFieldName.isEmpty() ? fieldName : jsonArrFieldName+"_"+fieldName)+":" + patternFieldLogPattern;
							}
							// The child scan passes isMultiPattern false, so a name repeated
							// inside a child pattern raises "occurs Twice" whatever the outer
							// mode.
							getFieldDetails(fieldDataType.equals("pattern") ? "PatternFieldLogPattern : " + patternFieldLogPattern : patternFieldLogPattern, false, fieldNames, dateFieldNames, fieldDetails, orderedFieldDetails, true);
						}
					}
					// Only the first date field of this call is recorded.
					if("date".equals(fieldDataType) && dateFieldName.isEmpty())
					{
						dateFieldName = new String(fieldName);
						dateFieldNames.add(dateFieldName);
					}
					
					// Names are compared lowercased, so "Level" and "level" collide.
					if(!fieldNames.contains(fieldName.toLowerCase())){
						fieldNames.add(fieldName.toLowerCase());
						Properties fieldProps = new Properties();
						fieldProps.setProperty("fieldName", fieldName);
						fieldProps.setProperty("fieldType",fieldDataType);
						fieldProps.setProperty("fieldDataFormat",fieldDataFormat);
						fieldProps.put("fieldWidth", fieldWidth);
						if(isPatternField)
						{
							fieldProps.setProperty("isPatternField", "true");
						}
						// A json-array child gets the array-prefixed name, a dotted key with '_'
						// in the array name turned into '.', and the format "json-array-fields".
						if(! jsonArrFieldName.isEmpty()){
							fieldProps.setProperty("fieldName", jsonArrFieldName+"_"+fieldName);
							fieldProps.setProperty("fieldKey", jsonArrFieldName.replaceAll("_", ".") + "." + fieldName);
							fieldProps.setProperty("fieldDataFormat", "json-array-fields");  
						}
						if(fieldPatternProps.containsKey("fieldKey"))
						{
							fieldProps.setProperty("fieldKey", jsonArrFieldName.isEmpty() ? fieldPatternProps.getProperty("fieldKey") : jsonArrFieldName.replaceAll("_", ".") + "." + fieldPatternProps.getProperty("fieldKey"));
						}
						// The container entry carries its child pattern as "logpattern", which
						// value extraction reads; clearing it keeps it off later fields.
						if(!patternFieldLogPattern.isEmpty()){
							fieldProps.setProperty("logpattern", patternFieldLogPattern);
							patternFieldLogPattern = "";
						}
						// A json-array entry already added above is not added a second time.
						if(! parseChildPattern || (parseChildPattern && !fieldDataType.equals("json-array"))){
							fieldDetails.add(fieldProps);
						}
						// A json-object field also gets "name.key" and "name.value" String entries
						// with groupby false, which isJsonField recognizes.
						if("json-object".equals(fieldDataType))
						{
			    			Properties keyFieldProps = (Properties) fieldProps.clone();
			    			keyFieldProps.setProperty("fieldType", "String");
			    			keyFieldProps.setProperty("fieldName", (jsonArrFieldName.isEmpty() ? fieldName : jsonArrFieldName.replaceAll("_", ".") + "." + fieldName) + ".key");
			    			keyFieldProps.setProperty("groupby", "false");
							keyFieldProps.setProperty("parentFieldType", "json-object");
			    			fieldDetails.add(keyFieldProps);
			    			
			    			Properties valueFieldProps = (Properties) keyFieldProps.clone();
			    			valueFieldProps.setProperty("groupby", "false");
			    			valueFieldProps.setProperty("fieldName", (jsonArrFieldName.isEmpty() ? fieldName : jsonArrFieldName.replaceAll("_", ".") + "." + fieldName) + ".value");
			    			keyFieldProps.setProperty("parentFieldType", "json-object");
			    			fieldDetails.add(valueFieldProps);
						}
						
						fieldNameConfig = "";
						// The first date field found fills the first slot of the ordered list.
						if(orderedFieldDetails.size() <=0 && dateFieldName.equals(fieldName))
						{
							orderedFieldDetails.add(fieldProps);
						}
					}else{
						fieldNameConfig = "";
						// fieldDetails also holds json-object children, so the entry is found by name.
						String firstFieldName = jsonArrFieldName.isEmpty() ? fieldName : jsonArrFieldName+"_"+fieldName;
						Properties firstFieldProps = fieldDetails.stream().filter(props -> firstFieldName.equalsIgnoreCase(props.getProperty("fieldName"))).findFirst().orElse(null);
						// Across several patterns a repeated name is allowed only with the same
						// type; within one pattern any repeat is refused.
						if(isMultiPattern && firstFieldProps != null && !firstFieldProps.get("fieldType").equals(fieldDataType)){
							throw new DuplicateFieldException(fieldName, "fieldName("+fieldName+") occurs with different datatype Not Allowed.");
						}else if(!isMultiPattern){
							throw new DuplicateFieldException(fieldName, "fieldName("+fieldName+") occurs Twice Not Allowed.");
						}
					}
				}
			}
			else if(!fieldNameConfig.isEmpty())
			{
				fieldNameConfig = fieldNameConfig + Character.toString(character);
			}
		}
		
    	return fieldDetails;
	}
	
	public static void processJsonValues(String logPattern, JSONObject jsonObj, String parentKeyName, String parentFieldName, List<Properties> jsonKeys, int depth) throws JSONException {
		processJsonValues(logPattern, jsonObj, parentKeyName, parentFieldName, jsonKeys, depth, true);
	}
	
	/**
	 * Flattens a JSON object into entries: the key path joined with '.' becomes keyName, and the
	 * key stripped of characters other than letters, digits and '_', joined to its parent with
	 * '_', becomes fieldName. For {"req":{"user-id":5}} with no "$req$" in the pattern, the entry
	 * is fieldName "req_userid", fieldKey "req.user-id", value 5, type number.
	 */
	public static void processJsonValues(String logPattern, JSONObject jsonObj, String parentKeyName, String parentFieldName, List<Properties> jsonKeys, int depth, boolean parseChild) throws JSONException{
		Iterator<String> keys = jsonObj.keys();
		while (keys.hasNext()) 
		{
			String key = keys.next();
			String keyName = key;
			String fieldName = key.replaceAll("[^A-Za-z0-9_]", "");
			
			if(parentKeyName != null)
			{
				keyName = parentKeyName + "." + keyName;
			}
			
			if(parentFieldName != null && parseChild)
			{
				fieldName = parentFieldName + "_" + fieldName;
			}
			Object value = jsonObj.get(key);
			Properties fieldProps = null;
			
			// An array declared as number-array or string-array, or named plainly, becomes one
			// entry, though an object array declared with an array type gives none; otherwise an
			// array of objects is followed into its first element only, up to MAX_JSON_DEPTH, past
			// which it is one String entry. Other non-empty arrays are one entry and empty ones
			// give none.
			if (value instanceof JSONArray)
			{
				if(logPattern.matches("(.*)\\$" + Pattern.quote(keyName) +  "(?:(\\s(as)\\s.*?)?):(number-array|string-array)\\$(.*)"))
				{
					if(!(((JSONArray) value).opt(0) instanceof JSONObject))
					{
						fieldProps = parseJsonValues(logPattern, keyName, fieldName, jsonKeys, value, depth);
					}
				}
				else if(logPattern.matches("(.*)\\$" + Pattern.quote(keyName) +  "(?:(\\s(as)\\s.*?)?)\\$(.*)"))
				{
					fieldProps = parseJsonValues(logPattern, keyName, fieldName, jsonKeys, value, depth);
				}
				else
				{
					JSONArray tempArr = (JSONArray) value;
					if(tempArr.length() > 0 )
					{
						if(tempArr.get(0) instanceof JSONObject && parseChild)
						{
							if(depth < AppLogConstants.MAX_JSON_DEPTH)
							{
								processJsonValues(logPattern, (JSONObject) tempArr.get(0), keyName, fieldName, jsonKeys, depth+1);
							}
							else
							{
								fieldProps = parseJsonValues(logPattern, keyName, fieldName, jsonKeys, value, depth+1);
								if("json-array".equals(fieldProps.get("fieldType")))
								{
									fieldProps.put("fieldType", "String");
								}
							}
						}
						else
						{
							fieldProps = parseJsonValues(logPattern, keyName, fieldName, jsonKeys, value, depth+1);
						}
					}
				}
			}
			else if (value instanceof JSONObject)
			{
				// An object named in the pattern, optionally with ":json-object", stays one entry
				// with depth reset; otherwise its keys are flattened beneath it.
				if(Pattern.compile("\\$" + Pattern.quote(keyName) +  "(?:(\\s(as)\\s.*?)?)(?:(:(json-object))?)\\$").matcher(logPattern).find())
				{
					fieldProps = parseJsonValues(logPattern, keyName, fieldName, jsonKeys, value, 0);
				}
				else
				{
					processJsonValues(logPattern, (JSONObject) value, keyName, fieldName, jsonKeys, depth+1);
				}
			}
			else
			{
				fieldProps = parseJsonValues(logPattern, keyName, fieldName, jsonKeys, value, 0);
			}
			
			if(fieldProps != null)
			{
				jsonKeys.add(fieldProps);
			}
		}
	}
	
	public static Properties parseJsonValues(String logPattern, String keyName, String fieldName, List<Properties> jsonKeys, Object value, int depth)
	{
		// Types the value by its Java class: String or Boolean is "date" when the pattern has
		// "fieldName:date", else "String"; Integer or Long "number"; Double "decimal"; JSONObject
		// "json-object"; JSONArray by its first element. Other classes get no fieldType, and
		// fieldKey is set only when the key path differs from fieldName.
		Properties fieldProps = new Properties();
		fieldProps.put("fieldName", fieldName);
		if(!fieldName.equals(keyName))
		{
			fieldProps.put("fieldKey", keyName);
		}
		fieldProps.put("fieldValue", value);
		if(value instanceof String | value instanceof Boolean){
			if(logPattern.contains(fieldName + ":" + "date")){
				fieldProps.put("fieldType", "date");
			}else{
				fieldProps.put("fieldType", "String");
			}
		}else if(value instanceof Integer | value instanceof Long){
			fieldProps.put("fieldType", "number");
		}else if(value instanceof Double){
			fieldProps.put("fieldType", "decimal");
		}else if(value instanceof JSONObject){
			fieldProps.put("fieldType", "json-object");
			// "$parent.child as alias$" in the pattern pulls chosen child keys of this object out
			// as their own entries.
			if(Pattern.compile("\\$" + Pattern.quote(keyName) +  "\\." + "\\S+" + "\\s" + "as" + "\\s" + "\\S+" + "\\$").matcher(logPattern).find())
			{
				processJsonObjKeyValues(logPattern, keyName, fieldName, jsonKeys, (JSONObject) value);
			}
		}
		else if(value instanceof JSONArray){
			try{
      			// An empty array throws on get(0); the error is logged and the entry has no
      			// fieldType.
      			Object childValue = ((JSONArray) value).get(0);
          	    fieldProps.put("fieldType",childValue.getClass() == String.class ? "string-array" : childValue.getClass() == JSONObject.class ? "json-array" : "number-array");
			}catch (Exception e) {
				logger.log(Level.SEVERE,"Error ocurred while getting datatype", e);
			}
		}
		
		return fieldProps;
	}
	
	public static void processJsonObjKeyValues(String logPattern, String keyName, String fieldName, List<Properties> jsonKeys, JSONObject value){
		// For each "$parent.child as alias$" whose child key exists, adds an entry named alias
		// holding the child's value as text, with key "parent.child" unless alias equals the child
		// key; "$attrs.ip as clientIp$" on {"ip":"x"} gives clientIp = "x". Groups 1 and 2 are the
		// two named groups.
		Matcher matcher = Pattern.compile("\\$" + Pattern.quote(keyName) + "\\."+ "(?<childKeyName>\\S+)" + "\\s" + "as" + "\\s" + "(?<childFieldName>\\S+)" + "\\$" ).matcher(logPattern);
		
		while (matcher.find())
		{
			String childKeyName = matcher.group(1);
			String childFieldName = matcher.group(2);
    		
    		if(value.has(childKeyName))
    		{
    			try
    			{
    				Properties fieldProps = new Properties();
    				fieldProps.put("fieldName", childFieldName);
        			if(!childFieldName.equals(childKeyName))
        			{
        				fieldProps.put("fieldKey", keyName + "." + childKeyName);
        			}
        			fieldProps.put("fieldValue", value.get(childKeyName).toString());
        			jsonKeys.add(fieldProps);
    			}
    			catch(Exception ex)
    			{
    				logger.log(Level.SEVERE,"Error ocurred while processJsonObjKeyValues ", ex);
    			}
    		}
    	}
	}
	
    //---------------------------------------------------------------------------------------------
    // Method to get valid log lines count
    // Valid Lines mean : which are not starts with commented lines and not Empty Lines
    //---------------------------------------------------------------------------------------------
	public static int getValidSampleLogLinesCount(String sampleLogs) 
    {
		// Counts lines that are non-empty and don't start with "#", so "a\n\n#c\nd" gives 2;
		// unlike getAppLogParsers, "#" lines are always left out.
		String sampleLogLines[] = sampleLogs.split("\n");
		int validlogLinesCount = 0;
		
		for(String sampleLog : sampleLogLines)
		{
			if((sampleLog == null)  || (sampleLog.isEmpty()) || ((sampleLog.startsWith("#"))))
			{
				continue;
    		}
			validlogLinesCount++;
		}
		return validlogLinesCount;
    }
	//---------------------------------------------------------------------------------------------
    // Method to get matched log pattern
    //---------------------------------------------------------------------------------------------
	public static String getMatchedLogPattern(String[] sampleLogs, List<Map<String, String>> logPatterns) throws DuplicateFieldException, Site24x7WrapperException
    {
		// The first line that any pattern parses decides, and for that line the earliest pattern
		// wins; an empty string means none parsed.
		for(String logLine : sampleLogs)
		{
			for(Map<String, String> patterProps : logPatterns)
			{
				if(isValidPattern(logLine, patterProps.get("pattern"), patterProps.get("label")))
				{
					return patterProps.get("pattern");
				}
			}
		}
		return "";
    }
	public static String getMatchedSampleLog(String[] sampleLogs, List<Map<String, String>> logPatterns) throws DuplicateFieldException, Site24x7WrapperException
    {
		// Same walk, returning the line instead of the pattern.
		for(String logLine : sampleLogs)
		{
			for(Map<String, String> patterProps : logPatterns)
			{
				if(isValidPattern(logLine, patterProps.get("pattern"), patterProps.get("label")))
				{
					return logLine;
				}
			}
		}
		return "";
    }
	
	public static boolean isValidLogPatterns(String sampleLogs,List<Map<String, String>> logPatterns)	throws DuplicateFieldException, Site24x7WrapperException
	{
		// The whole text is checked as one entry.
		List<String> sampleLogList = new ArrayList<>();
		sampleLogList.add(sampleLogs);
		return isValidLogPatterns(sampleLogList, logPatterns);
	}
	public static boolean isValidLogPatterns(List<String> sampleLogs,List<Map<String, String>> logPatterns)	throws DuplicateFieldException, Site24x7WrapperException
    {
		// Each entry must be parsed by at least one pattern, and the first that none parses
		// returns false; an empty list gives false.
		boolean isValid = false;
		for(String logLine : sampleLogs)
		{
			isValid = false;
			for(Map<String, String> patterProps : logPatterns)
			{
				if(isValidPattern(logLine, patterProps.get("pattern"), patterProps.get("label")))
				{
					isValid = true;
				}
			}
			if(!isValid)
			{
				return isValid;
			}
		}
		return isValid;
    }
	public static boolean isValidPattern(String sampleLogs,String logPattern) throws DuplicateFieldException, Site24x7WrapperException
    {
		return isValidPattern(sampleLogs, logPattern,"default");
    }
	public static boolean isValidPattern(String sampleLogs,String logPattern,String patternName) throws DuplicateFieldException, Site24x7WrapperException
    {
		// Pattern validation and parser construction happen outside the try, so their exceptions
		// reach the caller. Invalid JSON key and JSON depth errors are passed on; any other
		// failure means false.
		AppLogValidationUtil.validateLogPattern(logPattern);
		String delimitter = getDelimiterFromPattern(logPattern);
		AppLogParser appLogParser = new AppLogParser(sampleLogs, delimitter,logPattern,patternName);
		try
		{
			return appLogParser.isParsedSuccessfully();
		}
		catch(Site24x7WrapperException s247ex)
		{
			if(s247ex.getErrorCode() == AppLogConstants.API_ERROR_INVALID_JSON_KEY)
			{
				throw s247ex;
			}
			if(s247ex.getErrorCode() == AppLogConstants.API_ERROR_APPLOG_JSON_LEVEL_EXCEEDED)
			{
				throw s247ex;
			}
			return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}
    //---------------------------------------------------------------------------------------------
    // Method to get fields count for give logPattern
    //---------------------------------------------------------------------------------------------
	public static int getFieldsCount(String logPattern)
	{
		// Half the number of '$' after trimming, so "$a$ $b$" gives 2.
		String newLogPattern = AppLogLangUtil.trim(logPattern);
		return ((newLogPattern.length() - newLogPattern.replaceAll("\\$", "").length())/2);
	}
    //---------------------------------------------------------------------------------------------
    // Method to get AppLogParser
    //---------------------------------------------------------------------------------------------
	public static AppLogParser getAppLogParser(List<AppLogParser> appLogParsers,String sampleLogs, String delimitter) throws DuplicateFieldException, Site24x7WrapperException 
    {
		// Uses the pattern name "default".
		return getAppLogParser(appLogParsers, sampleLogs, delimitter, "default");
    }
	public static AppLogParser getAppLogParser(List<AppLogParser> appLogParsers,String sampleLogs, String delimitter, String logPatternName)  throws DuplicateFieldException, Site24x7WrapperException
    {
		// Reduces per-line parsers to one. First, the earliest parser from index 1 on whose
		// pattern parses the whole text is returned; next, if every pattern is the same, the first
		// is returned. Otherwise the longest common prefix of the patterns, ending in a $message$
		// field, or else the shortest pattern, is tried on each line, and a parser is returned
		// when enough lines parse.
		int lineCount = appLogParsers.size(); 
		if(lineCount <= 0)
		{
			return null;
		}
		// Only the first LOG_MAX_LINES_LIMIT parsers are considered.
		if(lineCount > AppLogConstants.LOG_MAX_LINES_LIMIT)
		{
			lineCount = AppLogConstants.LOG_MAX_LINES_LIMIT;
		}
    	for(int i=1;i<lineCount;i++)
		{
    		String lineLogPattern = appLogParsers.get(i).getLogPattern();
    		boolean isValidPattern = false;
			try
			{
				isValidPattern = isValidPattern(sampleLogs, lineLogPattern);
			}
			catch(Exception e)
			{
				logger.log(Level.SEVERE, "Exception", e);
				if(i == lineCount)
				{
					throw e;
				}
			}
			if(isValidPattern)
			{
				return appLogParsers.get(i);
			}
		}
    	boolean isAllLogPatternSame = true;
    	String firstLogPattern = appLogParsers.get(0).getLogPattern();
    	for(int i = 1;i<lineCount;i++)
    	{
    		String nextLogPattern = appLogParsers.get(i).getLogPattern();
    		if(! firstLogPattern.equals(nextLogPattern))
    		{
    			isAllLogPatternSame = false;
    		}
    	}
    	if(isAllLogPatternSame)
    	{
    		logger.log(Level.INFO, "All Patterns are same : Return first one : " + firstLogPattern);
    		return appLogParsers.get(0);
    	}
    		
    	int minimunLength = -1;
    	for(int i=0;i<lineCount;i++)
 		{
     		if(minimunLength < 0 )
     		{
     			minimunLength = appLogParsers.get(i).getLogPattern().length();
     		}
     		else if(appLogParsers.get(i).getLogPattern().length() < minimunLength) 
			{
				minimunLength = appLogParsers.get(i).getLogPattern().length();
			}
 		}
    	logger.log(Level.INFO, "Minumum Pattern Length of " + lineCount + " : " + minimunLength);
    	
    	int lastEqualIndex = 0;
    	String newLogPattern = null;
    	// Grows the prefix one character at a time while every pattern shares it; for "$a$ $b$
    	// $c$" and "$a$ $b:n$" it stops at "$a$ $b", six characters.
    	for(int i = 1;i<=minimunLength;i++)
    	{
    		boolean isMatched = true;
    		String firstPattern = firstLogPattern.substring(0, i);
    		for(int j = 1;j<lineCount;j++)
    		{
    			String secondPattern = appLogParsers.get(j).getLogPattern().substring(0,i);
    			if(! firstPattern.equals(secondPattern))
    			{
    				isMatched = false;
    			}
    		}
    		if(! isMatched)
    		{
    			break;
    		}
    		lastEqualIndex = i;
    	}
    	logger.log(Level.INFO, "Minumum Pattern Length upto all are same : " + lastEqualIndex);
    	
    	if(lastEqualIndex > 0)
    	{
    		String lastEqualLogPattern = firstLogPattern.substring(0, lastEqualIndex);
    		logger.log(Level.INFO, "Pattern upto last Equal Index(" + lastEqualIndex + ") : " + lastEqualLogPattern);
    		
    		// An odd '$' count means the prefix ends inside a field: "$a$ $b" becomes "$a$
    		// $message$". With an even count, a bare last field is renamed, so "$a$ $b$" becomes
    		// "$a$ $message$"; a typed last field gets "$message$" appended. A prefix with no '$'
    		// holds no field and is not used.
    		int count = lastEqualLogPattern.length() - lastEqualLogPattern.replace("$", "").length();
    		if(count % 2 == 1)
    		{
    			int lastIndex = lastEqualLogPattern.lastIndexOf("$");
    			newLogPattern = lastEqualLogPattern.substring(0, lastIndex) + "$message$";
    		}
    		else if(count > 0)
    		{
    			int lastDollerIndex = lastEqualLogPattern.lastIndexOf("$");
    			String lastIndexValue = lastEqualLogPattern.substring(0, lastDollerIndex);
    			int lastLeastDollorIndex = lastIndexValue.lastIndexOf("$");
    			String lastField = lastEqualLogPattern.substring((lastLeastDollorIndex+1), lastDollerIndex);
    			if(lastField.contains(":"))
    			{
    				newLogPattern = lastEqualLogPattern + "$message$";
    			}
    			else
    			{
    				newLogPattern = lastEqualLogPattern.substring(0, lastLeastDollorIndex+1) + "message" + lastEqualLogPattern.substring(lastDollerIndex);
    			}
    		} 
    		logger.log(Level.INFO, "Pattern Returned upto last Equal String (lastEqualIndex): " + newLogPattern); 
    	}
    	// With no usable prefix the shortest pattern is used, a tie keeping the earlier one.
    	if(newLogPattern == null)
    	{
    		newLogPattern = new String(firstLogPattern);
    		for(int j = 1;j<lineCount;j++)
    		{
    			if(appLogParsers.get(j).getLogPattern().length() < newLogPattern.length())
    			{
    				newLogPattern =  appLogParsers.get(j).getLogPattern();
    			}
    		}
    		logger.log(Level.INFO, "Small Pattern Selected : " + newLogPattern);
    	}
    	
    	int failedParseCount = 0;
		int successParseCount = 0;
		
		AppLogParser successAppLogParser = null;
    	// Every line is reparsed with the new pattern, and a parser for the first line that
    	// succeeds is kept.
    	for(int i=0;i<lineCount;i++)
		{
    		AppLogParser oldAppLogParser = appLogParsers.get(i);
    		AppLogParser newAppLogParser = new AppLogParser(oldAppLogParser.getSampleLog(), delimitter,newLogPattern,logPatternName);
    		if(newAppLogParser.isParsedSuccessfully())
			{
    			if(successAppLogParser == null)
    			{
    				successAppLogParser = new AppLogParser(oldAppLogParser.getSampleLog(), delimitter,newLogPattern,logPatternName);
    			}
				successParseCount ++;
			}
			else
			{
				failedParseCount ++;
			}
			}
    	logger.log(Level.INFO, "All Log Parsing Status : Succes=" + successParseCount + ", Failure=" + failedParseCount);
    	// At least one success and no more failures than successes: 2 of 4 lines gives a parser, 1
    	// of 3 gives null.
    	if((successParseCount >= 1) && (successParseCount >= failedParseCount))
    	{
    		return successAppLogParser;
		}
    	else if( (successParseCount > 1) && ((failedParseCount == 0) || ( successParseCount >= failedParseCount)))
    	{
    		return successAppLogParser;
    	}
    	return null;
    }
	//---------------------------------------------------------------------------------------------
    // Method to get specific value betweet given braces
    //---------------------------------------------------------------------------------------------
	public static String getValueWithInBraces(String fieldFormat,String openBrace,String closeBrace) {
		return getValueWithInBraces(fieldFormat, openBrace, closeBrace, false);
	}
    //---------------------------------------------------------------------------------------------
	public static String getValueWithInBraces(String fieldFormat,String openBrace,String closeBrace, boolean matchFirst) {
		// Text from just after the first open brace to the last close brace, or to the first close
		// after it when matchFirst; for "{a,{b}}" that is "a,{b}" or "a,{b".
		int firstIndex = fieldFormat.indexOf(openBrace)+openBrace.length();
		return fieldFormat.substring(firstIndex, matchFirst ? fieldFormat.indexOf(closeBrace, firstIndex) : fieldFormat.lastIndexOf(closeBrace));
	}
	//---------------------------------------------------------------------------------------------
	// Method to remove carriage returns, null chars and surrounding spaces
	//---------------------------------------------------------------------------------------------
	public static String removeUnwantedInLogs(String sampleLog) 
	{
		// Removes NUL and carriage-return characters and trims each line, so "  a \r\n b" gives
		// "a\nb"; the final newline the loop adds is cut off, and trailing empty lines vanish
		// because split drops them.
		if(sampleLog.contains("\0"))
		{
			sampleLog = sampleLog.replaceAll("\0", "");	
		}
		sampleLog = sampleLog.replaceAll("\\r", "");
    	String newSampleLog = "";
    	for(String logline : sampleLog.split("\n")) 
    	{
    		newSampleLog = newSampleLog + logline.trim() + "\n";
    	}
    	return newSampleLog.substring(0, newSampleLog.length()-1);
	}
	//---------------------------------------------------------------------------------------------
	// Method to add duplicate copies of the last log line
	//---------------------------------------------------------------------------------------------
	public static String addDuplicateLogLines(String sampleLogs) 
	{
		String sampleLogLines[] = sampleLogs.split("\n");
		if( (sampleLogLines.length > 0) && (sampleLogLines.length <1))
		{
			String lastSampleLog = "";
			String newSampleLog = "";
			String newSampleLogs[] = new String[3];
			int i = 0;
			for(String sampleLog: sampleLogLines)
			{
				newSampleLogs[i] = sampleLog;
				if(! newSampleLog.isEmpty())
				{
					newSampleLog = newSampleLog + "\n";
				}
				newSampleLog = newSampleLog + new String(sampleLog);
				if((! sampleLog.isEmpty() ) && (!sampleLog.startsWith("#")))
				{
					lastSampleLog = new String(sampleLog);
				}
				i++;
			}
			if((! newSampleLog.isEmpty()) && (lastSampleLog.trim().length() > 10))
			{
				for(;i< 1;i++)
				{
					newSampleLogs[i] = lastSampleLog;
					if(! newSampleLog.isEmpty())
					{
						newSampleLog = newSampleLog + "\n";
					}
					newSampleLog = newSampleLog + lastSampleLog;
				}
			}
			return newSampleLog;
		}
		return sampleLogs;
	}
    //---------------------------------------------------------------------------------------------
	// Method to replace trailing default (UnknownField) field names with a Message field
	//---------------------------------------------------------------------------------------------
	public static String removeLastDefaultFieldNames(String logPattern) 
	{
		// If the last field is "UnknownFieldN" with N above 2, runs "$UnknownFieldK$ …
		// $UnknownFieldN$" joined by single spaces are sought from K = 1 up, longest first, and
		// the first found becomes "$Message$", or just "$UnknownFieldK$" when Message is already
		// declared; "$a$ $UnknownField3$ $UnknownField4$" becomes "$a$ $Message$". With N of 2 or
		// less, a pattern ending in that field has it renamed Message.
		try
		{
			List<Properties> fieldDetails = getFieldDetails(logPattern);
    		Properties lastFieldProps = fieldDetails.get(fieldDetails.size()-1);
    		String lastFieldName = lastFieldProps.getProperty("fieldName");
    		if(! lastFieldName.startsWith("UnknownField"))
    		{
    			return logPattern;
    		}
    		// A suffix that isn't a number gives -1, and the pattern is returned unchanged below.
    		int fieldNumber = AppLogLangUtil.parseInt(lastFieldName.replace("UnknownField", ""),-1);
    		if(fieldNumber > 2)
    		{
    			for(int startFieldPos = 1;startFieldPos<=fieldNumber;startFieldPos++)
    			{
    				String duplicateFieldLogPattern =  "$UnknownField"+startFieldPos+"$";
    				for(int i = startFieldPos+1;i<=fieldNumber;i++)
    				{
    					duplicateFieldLogPattern = duplicateFieldLogPattern + " $" + "UnknownField"+i+"$";
    				}
    				if(logPattern.contains(duplicateFieldLogPattern))
        			{
    					if(isFieldNameAlreadyExists("Message",logPattern)){
    						return logPattern.replace(duplicateFieldLogPattern, "$UnknownField"+startFieldPos+"$");
    					}
						return logPattern.replace(duplicateFieldLogPattern, "$Message$");
        			}
    			}
    			return logPattern;
    		}
    		if(!logPattern.endsWith("$UnknownField"+fieldNumber+"$"))
    		{
    			return logPattern;
    		}
			return logPattern.replace(lastFieldName, "Message");
		}
		catch(Exception ex)
		{
			// Any error, such as a duplicate field or an empty field list, returns the pattern
			// unchanged.
			logger.log(Level.SEVERE,"Exception" , ex);
			return logPattern;
		}
	}
	//---------------------------------------------------------------------------------------------
	// Method to MergeLogLines withOutDate
	//---------------------------------------------------------------------------------------------
	public static String mergeLogLinesWithOutDate(String inputSampleLogs){
		// Runs without a log type config.
		return mergeLogLinesWithOutDate(inputSampleLogs, null);
	}
	
	/**
	 * Joins continuation lines onto the preceding dated line and returns one record: the whole
	 * text on one line when exactly one record was counted, else the first line. Lines A (dated),
	 * B (undated), C (dated) give "A B" and "C", so "A B" comes back. JSON input is handled first,
	 * as described below.
	 */
	public static String mergeLogLinesWithOutDate(String inputSampleLogs, DefaultLogTypeConfig defaultLogTypeConfig) 
	{
		String sampleLogLines[] = inputSampleLogs.split("\n");
		String newSampleLogs = "";
		int validLinesCount = 0;
		String mergedLogLine = "";
		String validLastLogLine = "";
		String sampleLog;
    	Pattern datePattern = null;
    	List<String> logPatterns = new ArrayList<>();
    	List<Pattern> datePatterns = new ArrayList<>();
    	if(defaultLogTypeConfig != null)
    	{
    		// Each configured pattern adds the date regex it finds for these lines, converted to
    		// Java group syntax.
    		for(Map<String,String> pattern : defaultLogTypeConfig.getLogPattern())
    		{
    			logPatterns.add(pattern.get("pattern"));
    			Properties dateFieldProps =  getDateFieldDetails(sampleLogLines, pattern.get("pattern"));
    			if((dateFieldProps != null) && (dateFieldProps.containsKey("regEx")))
    			{
        			datePatterns.add(Pattern.compile(dateFieldProps.getProperty("regEx").replace("?P<","?<")));
    			}
    		}
    	}
    	try {
	    	// Several JSON objects: the first is rebuilt by cutting at "}\n{" and closing its
	    	// brace, with newlines removed, and returned directly unless meta fields are
	    	// configured.
	    	if(inputSampleLogs.contains("}\n{")){
				String jsonStr = (inputSampleLogs.split("\\}\n\\{")[0])+"}";
				jsonStr = jsonStr.replaceAll("\\n", "");
				JSONObject logObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(jsonStr);
				
				if(defaultLogTypeConfig != null && defaultLogTypeConfig.getMetaFields() != null)
		    	{
		    		// Meta fields are copied from the line the config maps to the first JSON
		    		// pattern's label, and the object is returned at once.
		    		for(Map<String, String> pattern : defaultLogTypeConfig.getLogPattern())
		    		{
		    			if(isJsonLogPattern(pattern.get("pattern")))
		    	    	{
		    				JSONObject defaultLogObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(defaultLogTypeConfig.getPattNameLogLineMap().get(pattern.get("label")));
		    				for(int i=0; i<defaultLogTypeConfig.getMetaFields().length(); i++)
		    				{
		    					logObj.put(defaultLogTypeConfig.getMetaFields().getString(i), defaultLogObj.get(defaultLogTypeConfig.getMetaFields().getString(i)));
		    					logger.log(Level.INFO , "MetaFeild Added to Sample Log : " + defaultLogTypeConfig.getMetaFields().getString(i));
		    				}
							return logObj.toString();
		    	    	}
		    		}
		    	}
				else
				{
					return jsonStr;
				}
			}
    	} catch(Exception e){
    		logger.log(Level.SEVERE,"Exception in merging json log:" + inputSampleLogs,e);
    	}
		
		for(String logLine: sampleLogLines)
    	{
    		Matcher m;
    		sampleLog = AppLogLangUtil.trim(logLine);
    		// A blank line ends the record being built and counts it.
    		if(sampleLog.isEmpty())
    		{
    			if(! mergedLogLine.isEmpty())
    			{
    				if(newSampleLogs.isEmpty())
    				{
    					newSampleLogs = mergedLogLine +"\n";
    				}
    				else 
    				{
    					newSampleLogs = newSampleLogs + mergedLogLine + "\n"; 
    				}
    				validLinesCount++;
    				mergedLogLine = "";
    			}
    			continue;
    		}
    		// Comment lines end the current record and are copied through on their own.
    		if(sampleLog.startsWith("#"))
    		{
    			if(! mergedLogLine.isEmpty())
    			{
    				if(newSampleLogs.isEmpty())
    				{
    					newSampleLogs = mergedLogLine + "\n" + sampleLog + "\n";
    				}
    				else 
    				{
    					newSampleLogs = newSampleLogs + mergedLogLine + "\n" + sampleLog + "\n";
    				}
    				mergedLogLine = "";
    				validLinesCount++;
    			}
    			else
    			{
    				if(newSampleLogs.isEmpty())
    				{
    					newSampleLogs = sampleLog + "\n";
    				}
    				else 
    				{
    					newSampleLogs = newSampleLogs + sampleLog + "\n";
    				}
    			}
    			continue;
    		}
    		
			// A one-line JSON object is returned as is, or with meta fields when a JSON pattern is
			// configured; with meta fields but no JSON pattern the line is skipped, and a parse
			// error skips it too.
			if(sampleLog.startsWith("{") && sampleLog.endsWith("}")){
				try{
					JSONObject logObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(sampleLog);
					if(defaultLogTypeConfig != null && defaultLogTypeConfig.getMetaFields() != null)
			    	{
			    		for(Map<String, String> pattern : defaultLogTypeConfig.getLogPattern())
			    		{
			    			if(isJsonLogPattern(pattern.get("pattern")))
			    	    	{
			    				JSONObject defaultLogObj = AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(defaultLogTypeConfig.getPattNameLogLineMap().get(pattern.get("label")));
			    				for(int i=0; i<defaultLogTypeConfig.getMetaFields().length(); i++)
			    				{
			    					logObj.put(defaultLogTypeConfig.getMetaFields().getString(i), defaultLogObj.get(defaultLogTypeConfig.getMetaFields().getString(i)));
			    					logger.log(Level.INFO , "MetaFeild Added to Sample Log : " + defaultLogTypeConfig.getMetaFields().getString(i));
			    				}
								return logObj.toString();
			    	    	}
			    		}
			    		continue;
			    	}
					return sampleLog;
				}catch(Exception e){
					logger.log(Level.SEVERE,"Exception in merging json log:" + sampleLog,e);
					continue;
				}
			}
    		
    		// The date regex is fixed by the first line that yields one: from the date table
    		// without config, else the first configured date regex found in the line.
    		if(datePattern == null)
    		{
    			if(logPatterns.isEmpty())
    			{
    				Properties dateProps  = getDateFieldProps(sampleLog  , " ");
    				if(dateProps != null)
    				{
    					datePattern = Pattern.compile(dateProps.getProperty("dateRegEx").replace("?P<","?<"));
    				}
        		}
    			else
    			{
    				for(Pattern pattern : datePatterns)
    				{
    					m = pattern.matcher(sampleLog);
        		    	if(m.find())
        		    	{
        		    		datePattern = pattern;
        					break;
        		    	}
    		    	}
    			}
    		}
    		// A dated line, or any line while no date regex is known, starts a new record; the
    		// finished record counts only if the text so far contains a date.
    		if((datePattern == null) || (datePattern.matcher(sampleLog).find()))
    		{
    			if(! mergedLogLine.isEmpty())
    			{
    				if(newSampleLogs.isEmpty())
    				{
    					newSampleLogs = mergedLogLine + "\n";
    				}
    				else 
    				{
    					newSampleLogs = newSampleLogs + mergedLogLine + "\n"; 
    				}
    				if( (datePattern != null) && (datePattern.matcher(newSampleLogs).find()))
    				{
    					validLinesCount++;
    				}
    			}
    			mergedLogLine = new String(sampleLog);
    			validLastLogLine = new String(sampleLog);
    		}
    		else 
    		{
    			// An undated line is joined to the current record with a space.
    			if(mergedLogLine.isEmpty())
    			{
    				mergedLogLine = new String(sampleLog);
    			}
    			else
    			{
    				mergedLogLine = mergedLogLine + " " +sampleLog;
    			}
    		}
    	}
		if(! mergedLogLine.isEmpty())
		{
			newSampleLogs = newSampleLogs + mergedLogLine;
			validLinesCount++;
		}
		// Trailing newlines are removed before the record count is used.
		while(newSampleLogs.endsWith("\n"))
		{
			newSampleLogs = newSampleLogs.substring(0, newSampleLogs.lastIndexOf("\n"));
		}
		
		if(validLinesCount == 1)
		{
			return newSampleLogs.replace("\n", " ");
		}
		return newSampleLogs.split("\n")[0];
	}
	/**
	 * Appends a mandatory field token.
	 */
	public static void addFieldPattern(StringBuilder logPattern, String fieldName, String fieldType)
	{
		addFieldPattern(logPattern, fieldName, fieldType, "", false);
	}
	/**
	 * Appends a field wrapped in "!…!" so it is optional.
	 */
	public static void addOptionalFieldPattern(StringBuilder logPattern, String fieldName, String fieldType)
	{
		addFieldPattern(logPattern, fieldName, fieldType, "", true);
	}
	/**
	 * Appends "$name[:type][:format]$", with '-', '_' and '.' removed from the name and the type
	 * left out when it is "String". A name already present as "$name" gets a number: with "$host$
	 * " in the builder, "host" occurs once, so "$host2$" is added.
	 */
	public static void addFieldPattern(StringBuilder logPattern, String fieldName, String fieldType, String fieldFormat, boolean isOptionalField)
	{
		String newFieldName = new String(fieldName);
		newFieldName = newFieldName.replaceAll("[-]+", "");
		newFieldName = newFieldName.replaceAll("[_]+", "");
		newFieldName = newFieldName.replaceAll("[.]+", "");
		String fieldPattern = new String(newFieldName);
		String logPatternStr = logPattern.toString();
		if(logPatternStr.contains("$" + newFieldName))
		{
			// The count is of the name anywhere in the pattern, used as a regex, divided by its
			// length.
			int occurances = (logPatternStr.length() - logPatternStr.replaceAll(newFieldName, "").length()) /newFieldName.length();
			logger.log(Level.INFO, newFieldName + " : IS Already Present for " + occurances + " times");
			fieldPattern = new String(newFieldName + (occurances+1));
		}
		if(! fieldType.equals("String"))
		{
			fieldPattern = fieldPattern +":" + fieldType;
		}
		if(! fieldFormat.isEmpty())
		{
			fieldPattern = fieldPattern + ":" + fieldFormat;
		}
		fieldPattern = "$" + fieldPattern + "$";
		if(isOptionalField)
		{
			fieldPattern = "!" + fieldPattern + "!";
		}
		logPattern.append(fieldPattern);
	}
	public static void addMapFields(StringBuilder logPattern, String fieldFormat, String fieldName)
	{
		// "{a, b}" appends "{a=!$a$!, b=!$b$!}", keeping the spaces after each comma; one name in
		// braces, or no braces, gives a single optional field.
		if(fieldFormat.contains("{"))
		{
			String mapFieldNames = getValueWithInBraces(fieldFormat, "{", "}");
			if(mapFieldNames.contains(","))
			{
				String[] fieldNames = mapFieldNames.split(",");
				logPattern.append("{");
				int j = 0;
				for(String mapFieldName : fieldNames)
				{
					int mapFieldNameLen = mapFieldName.length();
					mapFieldName = mapFieldName.trim();
					if(j != 0)
					{
						int emptySpaceLen = mapFieldNameLen - mapFieldName.length();
						logPattern.append(",");
						for(;emptySpaceLen>0;emptySpaceLen--)
						{
							logPattern.append(" ");
						}
					}
					logPattern.append(mapFieldName + "=");
					addOptionalFieldPattern(logPattern, mapFieldName, "String");
					j++;
				}
				logPattern.append("}");
			}
			else
			{
				addOptionalFieldPattern(logPattern, mapFieldNames, "String");
			}
		}
		else
		{
			addOptionalFieldPattern(logPattern, fieldName, "String");
		}
	}
	
	public static void addKeyField(StringBuilder logPattern, String fieldFormat, String fieldName)
	{
		// Uses the name inside braces if there are any, else fieldName, as one optional field.
		if(fieldFormat.contains("{"))
		{
			String keyName = getValueWithInBraces(fieldFormat, "{", "}");
			addOptionalFieldPattern(logPattern, keyName, "String");
		}
		else
		{
			addOptionalFieldPattern(logPattern, fieldName, "String");
		}
	}
	public static boolean validDateFieldPresent(String logPattern){
		// True when "date" appears anywhere, even inside a name such as "update", and "agent_time"
		// does not.
		return logPattern.contains("date") && !logPattern.contains("agent_time");
	}
	/**
	 * These three tests need the keyword followed by a space at the very start.
	 */
	public static boolean isJsonLogPattern(String logPattern){
		return logPattern.startsWith("json ");
	}
	public static boolean isKeyValueLogPattern(String logPattern){
		return logPattern.startsWith("keyvalue ");
	}
	public static boolean isXmlLogPattern(String logPattern){
		return logPattern.startsWith("xml ");
	}
	public static boolean isCustomLogPattern(String logPattern){
		// A looser test than the three above: the class is built from the letters of json,
		// keyvalue and xml, so any run of those letters, after at most one other non-space
		// character and followed by whitespace, matches. "json $a$" matches, while "$a$ $b$" does
		// not, because a '$' follows the first letter.
		return logPattern.matches("(?:\\S)?["+("json |keyvalue |xml ".replaceAll(" ", "")) +"]+\\s.*");
	}
	public static boolean isChildTypeLogPattern(String logPattern){
		// True when any "name:type:" names a container type.
		return Pattern.compile("(?<FieldName>\\S+)\\:(?<FieldType>(pattern|keyvalue|json|json-array))\\:").matcher(logPattern).find();
	}
	public static boolean containsCustomLogPattern(List<Map<String, String>> logPatterns)
	{
		for(Map<String, String> patternProps : logPatterns)
		{
			if(isCustomLogPattern(patternProps.get("pattern")))
			{
				return true;
			}
		}
		return false;
	}
	
	public static HashMap<String, HashMap<String,String>> getConfigTypeFieldValues(Map<String,String> logPatternMap){
		// For each label collects "$name:config:value$" pairs, so "$env:config:prod$" gives env to
		// prod; labels with none are left out.
		HashMap<String, HashMap<String,String>> configMap = new HashMap<String, HashMap<String,String>>();
		for(String patternName: logPatternMap.keySet())
		{
			HashMap<String, String> values = new HashMap<String, String>();
			try {
				if(logPatternMap.get(patternName).contains(":config:")){
					Matcher matcher = Pattern.compile("\\$(?<FieldName>([^$]+)):config:(?<FieldDataFormat>([^$]+))\\$").matcher(logPatternMap.get(patternName));
					while(matcher.find())
					{
						values.put(matcher.group("FieldName"), matcher.group("FieldDataFormat"));
					}
	        	}
			}catch (Exception e) {
				logger.log(Level.SEVERE, "Error while getting getConfigTypeFieldValues",e);
			}
			if(!values.isEmpty())
				configMap.put(patternName, values);
		}
		return configMap;
	}
	public static String getChildFieldLogLine(String sampleLog,String logPattern,String childFieldName) throws Exception
	{
		// JSON lines give the named key's string; XML lines are converted to JSON and the log node
		// is read with childFieldName as a JsonPath expression; keyvalue lines give ""; regex
		// patterns pass the whole line through.
		if(isCustomLogPattern(logPattern))
		{
			if(isJsonLogPattern(logPattern))
			{
				return AppLogFactoryProvider.getUtilProvider().createOrgJSONObject(sampleLog).getString(childFieldName);
			}
			if(isXmlLogPattern(logPattern))
			{
				XMLLogParser xmlLogParser = new XMLLogParser();
		    	xmlLogParser.setLogInput(sampleLog, "");
		    	return JsonPath.parse( xmlLogParser.getXmlToJSON().getJSONObject(xmlLogParser.getLogNode()).toString()).read(childFieldName);
			}
			return "";
		}
		return sampleLog;
	}
	public static JSONObject getDateFormatObj(JSONArray defaultDateFormats,String value)
	{
		// Returns the first table entry whose regEx matches the whole value, or null when none
		// does or on error.
		try{
			for (int regExCounter = 1; regExCounter <= defaultDateFormats.length(); regExCounter++) 
	    	{
				String dateRegExValue = "";
	    		String exampleDate = "";
				try
	    		{
	    			dateRegExValue = defaultDateFormats.getJSONObject(regExCounter-1).getString("regEx");
	    			exampleDate = defaultDateFormats.getJSONObject(regExCounter-1).getString("example");
	    		}catch (Exception e) 
	    		{
	    			logger.log(Level.SEVERE , "Exception while getting DateFomat in JSONLogParser", e);
	    		}
				
				Pattern p = Pattern.compile(dateRegExValue);
	    		Matcher m = p.matcher(value);
	    		boolean isMatched = m.matches();
	    		if((isMatched==true))
	    		{
	    			return defaultDateFormats.getJSONObject(regExCounter-1);
	    		}
	    	}
			return null;
		}catch(Exception e){
			logger.log(Level.SEVERE,"Error in isDateField",e);
			return null;
		}
	}
}
