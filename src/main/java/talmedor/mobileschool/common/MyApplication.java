/*
 * Keeps process-wide static maps of numbered slots. Each slot is marked in use or free and tagged
 * with the name of the task holding it. acquireSlot claims a free slot and releaseSlot frees it.
 * Released entries stay in the maps with false and an empty name instead of being removed.
 */
package talmedor.mobileschool.common;

import android.app.Application;

import java.util.HashMap;

public class MyApplication extends Application {
        
        private static HashMap<Integer, Boolean> inUseFlags = new HashMap<Integer, Boolean>();
        private static HashMap<Integer, String> taskNames = new HashMap<Integer, String>();
        private static HashMap<Integer, Boolean> sentFlags = new HashMap<Integer, Boolean>();
        
        /**
         * Each name is prefixed with a space and taken in HashMap order; the names "Service" and
         * "" give " Service ".
         */
        public static String joinTaskNames()
        {
                String result = "";
                for(String taskName : MyApplication.taskNames.values()){
                        if(taskName == null)taskName = "";
                        
                        result = result + " "+taskName;
                }
                return result;
        }
        
        
        public static void releaseSlot(int slotId){
                MyApplication.inUseFlags.put(slotId, false);
                MyApplication.taskNames.put(slotId, "");
        }
        /**
         * 占用指定槽位
         * @param taskName 占用该槽位的任务名
         * @param slotId 槽位编号
         * @return 占用成功返回true，已被占用返回false
         */
        public static boolean acquireSlot(String taskName, int slotId){
                
            Boolean inUse = inUseFlags.get(slotId);
                // A slot that has never been seen counts as free.
                if(inUse == null) inUse = false;
                if(inUse){
                        return false;
                }
                else{
                        inUseFlags.put(slotId, true);
                        MyApplication.taskNames.put(slotId, taskName);
                        return true;
                }
                
        }
        
        public static void releaseAll(){
                // Loops over a copy of the keys, so the puts made by releaseSlot never touch the
                // set being iterated.
                for(Integer slotId : new java.util.ArrayList<Integer>(MyApplication.inUseFlags.keySet())){
                        MyApplication.releaseSlot(slotId);
                }
        }

    @Override
    public void onCreate() {

        super.onCreate();


    }

}
