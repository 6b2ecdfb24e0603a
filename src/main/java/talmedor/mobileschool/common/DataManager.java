package talmedor.mobileschool.common;

import java.util.ArrayList;
import java.util.List;

import talmedor.mobileschool.database.SyncState;
import talmedor.mobileschool.schedule.model.ScheduleItem;
import talmedor.mobileschool.schedule.model.TermItem;
import talmedor.mobileschool.score.data.ScoreItem;

public final class DataManager {
	private static DataManager INSTANCE=new DataManager();
	
	private ArrayList<String> scoreKeys;
	private ArrayList<String> values;
	private ArrayList<String> results;
	
	private SoapClient service;
	
	private DataManager(){
		scoreKeys=new ArrayList<String>();
		values=new ArrayList<String>();
		results=new ArrayList<String>();
		service=new SoapClient();	
	}
	
	public static DataManager getInstance(){
		return INSTANCE;
	}
	
	public final List<ScoreItem> getScores(String num){
		List<ScoreItem> list=new ArrayList<ScoreItem>();				
		scoreKeys.clear();
		values.clear();
		results.clear();
		scoreKeys.add("number");
		values.add(num);
		results=SoapClient.callSoap("getScore", scoreKeys, values);
		
		for (int i=0;i<results.size();i=i+4) {
			ScoreItem item = new ScoreItem();
			item.userId=num;item.termCode=results.get(i);item.courseName=results.get(i+1);
			item.credit=results.get(i+2);item.score=results.get(i+3);
			item.syncState=SyncState.defaultState;
			list.add(item);
		}
		return list;
	}
	
	public final List<ScheduleItem> getSchedules(String type,String tnum,String wnum){		
			List<ScheduleItem> list = new ArrayList<ScheduleItem>();
			scoreKeys.clear();
			values.clear();
			results.clear();
			
			scoreKeys.add("type");	scoreKeys.add("code");
			scoreKeys.add("date");
			values.add(type);
			values.add(tnum);
			values.add(wnum);
			results=SoapClient.callSoap("getSchedule", scoreKeys, values);
			
			for(int i=0;i<results.size();i=i+13){
				ScheduleItem item= new ScheduleItem();
				item.id=0;item.column1=type;
				item.column2=results.get(i);item.column3=results.get(i+1);
				item.date=results.get(i+2);item.column5=results.get(i+3);
				item.column6=results.get(i+4);item.column7=results.get(i+5);
				item.column8=results.get(i+6);item.column9=results.get(i+7);
				item.column10=results.get(i+8);item.column11=results.get(i+9);
				item.column12=results.get(i+10);item.column13=results.get(i+11);
				item.column14=results.get(i+12);item.syncState=SyncState.defaultState;
				list.add(item);
			}				
			return list;		
	}
	
	public final boolean login(String usr,String pass){
		scoreKeys.clear();
		values.clear();
		results.clear();
		scoreKeys.add("username");
		scoreKeys.add("password");
		values.add(usr);
		values.add(pass);
		results=SoapClient.callSoap("login", scoreKeys, values);
		
		if(results.size()==1 && results.get(0).equals("1"))
			return true;
		else
			return false;			
	}
	
	public final List<TermItem> getAllTerms(){
		List<TermItem> list = new ArrayList<TermItem>();
		scoreKeys.clear();
		values.clear();
		results.clear();
		results=SoapClient.callSoap("getAllTerm", scoreKeys, values);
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
		scoreKeys.clear();
		values.clear();
		results.clear();
		results=SoapClient.callSoap("getCurTerm", scoreKeys, values);
		for (int i=0;i<results.size();i++) {		
			list.add(results.get(i));
		}
		return list;
	}

}
