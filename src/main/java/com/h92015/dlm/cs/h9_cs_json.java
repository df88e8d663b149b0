package com.h92015.dlm.cs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class h9_cs_json {
	
    // From String to Json.
	public static JSONObject String2Json( String json )
	{		
		// Stays null when the text is not a valid JSON object, so callers must check for null.
		JSONObject returnArray = null;
		try 
		{
			returnArray = new JSONObject( json );
		}
		catch ( final JSONException e )
		{
			// Nothing to do.
		}
		
		return returnArray;
	}

	// Reads a string value from a JSON string, or returns the default.
	public static String JSON_getString( String json, String key, String deflt )
	{		
		String returnString = deflt;
		try 
		{
			JSONObject jOBJ = new JSONObject( json );
			// Invalid JSON or a missing key keeps the default.
			returnString = jOBJ.getString( key );
		}
		catch ( final JSONException e )
		{
			// Nothing to do.
		}
		
		return returnString;
	}

		
	// Reads a boolean value from a JSON string, or returns the default.
	public static Boolean JSON_getBoolean( String json, String key, Boolean deflt )
	{		
		Boolean returnBoolean = deflt;
		try 
		{
			JSONObject jOBJ = new JSONObject( json );
			returnBoolean = jOBJ.getBoolean( key );
		}
		catch ( final JSONException e )
		{
			// Nothing to do.
		}
		return returnBoolean;
	}

	// Reads a double value from a JSON string, rounded to the given decimals (2 if unsupported), or returns the default.
	public static Double JSON_getDouble( String json, String key, Double deflt, int decimals )
	{
		Double returnDouble = deflt;
		try 
		{
			String myformat;
			// Any decimals value outside 0 to 3 uses two places.
			if ( decimals == 3 ) { myformat = "##0.000"; } 
			else if ( decimals == 2 ) { myformat = "##0.00"; } 
			else if ( decimals == 1 ) { myformat = "##0.0"; } 
			else if ( decimals == 0 ) { myformat = "##0"; }
			else { myformat = "##0.00"; }

			// Fixed symbols so the formatted text can be parsed back as a double.
			DecimalFormat df = new DecimalFormat( myformat, DecimalFormatSymbols.getInstance( Locale.US ) ); 

			JSONObject jOBJ = new JSONObject( json );

			// The value is read as a double, formatted with the chosen
			// pattern and parsed back. With decimals 2, 3.14159 becomes "3.14" and then 3.14. Only
			// a JSONException falls back to the default.
			returnDouble = Double.parseDouble( df.format( jOBJ.getDouble( key ) ) );


		}
		catch ( final JSONException e )
		{
			// Nothing to do.
		}
		return returnDouble;
	}

	// Reads an int value from a JSON string, or returns the default.
	public static int JSON_getInt( String json, String key, int deflt )
	{		
		int returnInt = deflt;
		try 
		{
			JSONObject jOBJ = new JSONObject( json );
			returnInt = jOBJ.getInt( key );
		}
		catch ( final JSONException e )
		{
			// Nothing to do.
		}
		
		return returnInt;
	}
		
	// Reads an array from a JSON string, or returns an empty array.
	public static JSONArray JSON_getArray( String json, String key )
	{
		JSONArray returnArray = null;
		try 
		{
			JSONObject jOBJ = new JSONObject( json );
			returnArray = jOBJ.getJSONArray( key );
		}
		catch ( final JSONException e )
		{
			// Invalid JSON, a missing key or a non-array value all give an empty array, so this
			// never returns null.
			returnArray = new JSONArray();
		}
		
		return returnArray;
	}
	
}
