/*
 * Static helpers that insert, delete and load search history records through the DAO session held
 * in App.sDaoSession, which must be set before any call.
 */
package aldemex.com.oldage.model.repository;

import java.util.List;

import aldemex.com.oldage.App;
import aldemex.com.oldage.model.entity.HistoryRecord;

/**
 * 搜索历史记录事务
 */
public class HistoryRecordDao {
    public static void insertHistoryRecord(HistoryRecord historyRecord){
        // Each call writes through the shared session, so records persist beyond this class.
        App.sDaoSession.getHistoryRecordDao().insert(historyRecord);
    }
    public static void deleteHistoryRecord(HistoryRecord historyRecord){
        App.sDaoSession.getHistoryRecordDao().delete(historyRecord);
    }
    public static List<HistoryRecord> queryAll(){
       // Returns every stored record; no ordering or limit is applied here.
       return App.sDaoSession.getHistoryRecordDao().loadAll();
    }
    public static void deleteRecordByKey(String key){
    }
}
