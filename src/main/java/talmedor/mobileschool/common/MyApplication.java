package talmedor.mobileschool.common;

import android.app.Application;

import java.util.HashMap;

public class MyApplication extends Application {
        
        private static HashMap<Integer, Boolean> inUseFlags = new HashMap<Integer, Boolean>();
        private static HashMap<Integer, String> taskNames = new HashMap<Integer, String>();
        private static HashMap<Integer, Boolean> sentFlags = new HashMap<Integer, Boolean>();
        
        public static String joinTaskNames()
        {
                String result = "";
                for(String taskName : MyApplication.taskNames.values()){
                        if(taskName == null)taskName = "";
                        
                        result = result + " "+taskName;
                }
                return result;
        }
        
        
        public static void releaseSlot(int lid){
                MyApplication.inUseFlags.put(lid, false);
                MyApplication.taskNames.put(lid, "");
        }
        /**
         * 占用指定槽位
         * @param taskName 占用该槽位的任务名
         * @param lid 槽位编号
         * @return 占用成功返回true，已被占用返回false
         */
        public static boolean acquireSlot(String taskName, int lid){
                
            Boolean inUse = inUseFlags.get(lid);
                if(inUse == null) inUse = false;
                if(inUse){
                        return false;
                }
                else{
                        inUseFlags.put(lid, true);
                        MyApplication.taskNames.put(lid, taskName);
                        return true;
                }
                
        }
        
        public static void releaseAll(){
                for(Integer lid : new java.util.ArrayList<Integer>(MyApplication.inUseFlags.keySet())){
                        MyApplication.releaseSlot(lid);
                }
        }

    @Override
    public void onCreate() {

        super.onCreate();


    }

}
