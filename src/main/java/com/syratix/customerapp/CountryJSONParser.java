package com.syratix.customerapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryJSONParser {
 
	// Receives a JSONObject and returns a list
    public List<HashMap<String, String>> parse(JSONObject jObject){
        JSONArray jCountries = null;
        try {
            // Retrieves all the elements in the 'countries' array
        	jCountries = jObject.getJSONArray("countries");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Invoking getCountries with the array of json object
        // where each json object represent a country
        
        return getCountries(jCountries);
    }
    
    private List<HashMap<String, String>> getCountries(JSONArray jCountries){
        List<HashMap<String, String>> countryList = new ArrayList<HashMap<String,String>>();
        if (jCountries == null) {
            return countryList;
        }
        int countryCount = jCountries.length();
        HashMap<String, String> country = null;
        
        // Taking each country, parses and adds to list object
        for(int i=0; i<countryCount;i++){
            try {
                // Call getCountry with country JSON object to parse the country
            	country = getCountry((JSONObject)jCountries.get(i));
            	if (!country.isEmpty()) // an entry that lacks a key is left out
            		countryList.add(country);
 
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return countryList;
    }
    
    // Parsing the Country JSON object
    private HashMap<String, String> getCountry(JSONObject jCountry){
     
    	HashMap<String, String> country = new HashMap<String, String>();
        String route = "";
        String startDate = "";
        String dMemo;
         
        try {
            // Start and destination memos
        	route = jCountry.getString("SMemo");
            dMemo = jCountry.getString("DMemo");
            startDate = jCountry.getString("startdate");

            route = route + "->" + dMemo;
            String details  = "접수시간 : " + startDate + "\n상호 : " + jCountry.getString("cnames");
          
            country.put("country", route);
            country.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return country;

    	
    }

}
