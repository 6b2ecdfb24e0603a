/*
 * Process-wide singleton that turns SOAP calls into model lists. Each method clears the shared
 * name, value and result lists and fills in the parameters. It then calls SoapClient.callSoap with
 * an operation name and slices the flat string reply into fixed-width records: 4 fields per score,
 * 13 per schedule entry and 5 per term. Because the parameter lists are shared instance fields,
 * one call must finish before the next one starts.
 */
package talmedor.mobileschool.common;

import java.util.ArrayList;
import java.util.List;

import talmedor.mobileschool.database.SyncState;
import talmedor.mobileschool.schedule.model.ScheduleItem;
import talmedor.mobileschool.schedule.model.TermItem;
import talmedor.mobileschool.score.data.ScoreItem;

public final class DataManager {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking or null check.
	 */
	private static DataManager INSTANCE=new DataManager();
	
	private ArrayList<String> paramNames;
	private ArrayList<String> paramValues;
	private ArrayList<String> results;
	
	private SoapClient service;
	
	private DataManager(){
		paramNames=new ArrayList<String>();
		paramValues=new ArrayList<String>();
		results=new ArrayList<String>();
		service=new SoapClient();	
	}
	
	public static DataManager getInstance(){
		return INSTANCE;
	}
	
	public final List<ScoreItem> getScores(String userId){
		List<ScoreItem> list=new ArrayList<ScoreItem>();				
		paramNames.clear();
		paramValues.clear();
		results.clear();
		paramNames.add("number");
		paramValues.add(userId);
		// The reply replaces the results list. For example, 8 strings give two ScoreItems, each
		// built from term code, course name, credit and score. The loop expects the count to be a
		// multiple of 4.
		results=SoapClient.callSoap("getScore", paramNames, paramValues);
		
		for (int i=0;i<results.size();i=i+4) {
			ScoreItem item = new ScoreItem();
			item.userId=userId;item.termCode=results.get(i);item.courseName=results.get(i+1);
			item.credit=results.get(i+2);item.score=results.get(i+3);
			item.syncState=SyncState.defaultState;
			list.add(item);
		}
		return list;
	}
	
	public final List<ScheduleItem> getSchedules(String type,String userId,String date){		
			List<ScheduleItem> list = new ArrayList<ScheduleItem>();
			paramNames.clear();
			paramValues.clear();
			results.clear();
			
			paramNames.add("type");	paramNames.add("code");
			paramNames.add("date");
			paramValues.add(type);
			paramValues.add(userId);
			paramValues.add(date);
			results=SoapClient.callSoap("getSchedule", paramNames, paramValues);
			
			for(int i=0;i<results.size();i=i+13){
				ScheduleItem item= new ScheduleItem();
				// id is fixed at 0 and idType comes from the argument. userId is read from the
				// first field of each record, not from the userId argument.
				item.id=0;item.idType=type;
				item.userId=results.get(i);item.termCode=results.get(i+1);
				item.date=results.get(i+2);item.course=results.get(i+3);
				item.teacher=results.get(i+4);item.startTime=results.get(i+5);
				item.endTime=results.get(i+6);item.lesson=results.get(i+7);
				item.room=results.get(i+8);item.weekday=results.get(i+9);
				item.week=results.get(i+10);item.className=results.get(i+11);
				item.remark=results.get(i+12);item.syncState=SyncState.defaultState;
				list.add(item);
			}				
			return list;		
	}
	
	public final boolean login(String userName,String password){
		paramNames.clear();
		paramValues.clear();
		results.clear();
		paramNames.add("username");
		paramNames.add("password");
		paramValues.add(userName);
		paramValues.add(password);
		results=SoapClient.callSoap("login", paramNames, paramValues);
		
		// Login succeeds only when the reply is exactly one string equal to "1". An empty or
		// longer reply counts as failure.
		if(results.size()==1 && results.get(0).equals("1"))
			return true;
		else
			return false;			
	}
	
	public final List<TermItem> getAllTerms(){
		List<TermItem> list = new ArrayList<TermItem>();
		paramNames.clear();
		paramValues.clear();
		results.clear();
		// getAllTerm takes no parameters, so it is sent with the freshly cleared, empty lists.
		results=SoapClient.callSoap("getAllTerm", paramNames, paramValues);
		for (int i=0;i<results.size();i=i+5) {
			TermItem item = new TermItem();
			item.id=0;
			item.code=results.get(i);item.title=results.get(i+1);
			item.startDate=results.get(i+2);item.endDate=results.get(i+3);item.weekCount=results.get(i+4);
			item.syncState=SyncState.defaultState;
			list.add(item);			
		}		
		return list;
	}
	
	public final List<String> getCurrentTerm(){
		List<String> list = new ArrayList<String>();
		paramNames.clear();
		paramValues.clear();
		results.clear();
		// Every string in the reply is copied unchanged; no record slicing is done for the current
		// term.
		results=SoapClient.callSoap("getCurTerm", paramNames, paramValues);
		for (int i=0;i<results.size();i++) {		
			list.add(results.get(i));
		}
		return list;
	}

}
