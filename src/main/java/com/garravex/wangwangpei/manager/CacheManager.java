/*
 * Stores JSON strings under string keys through CacheDao, with one shared instance that opens the
 * database "cache-db" on first use. getInstance builds it, getJson reads a value and
 * insertOrUpdate writes one.
 */
package com.garravex.wangwangpei.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garravex.wangwangpei.dao.Cache;
import com.garravex.wangwangpei.dao.CacheDao;
import com.garravex.wangwangpei.dao.DaoMaster;
import com.garravex.wangwangpei.dao.DaoSession;

import java.util.List;

public class CacheManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CacheManager instance=null;
    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private CacheDao cacheDao;

    private CacheManager(Context context){
        helper=new DaoMaster.DevOpenHelper(context,"cache-db",null);
        db=helper.getWritableDatabase();
        daoMaster=new DaoMaster(db);
        daoSession=daoMaster.newSession();
        cacheDao = daoSession.getCacheDao();

    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static CacheManager getInstance(Context context) {
        if(instance == null){
            synchronized(CacheManager.class){
                if(instance == null){
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    public String getJson(String key){
        List<Cache> list=cacheDao.queryBuilder().where(CacheDao.Properties.Key.eq(key)).list();
        // Returns a value only when exactly one row matches; zero or several matches both give
        // null.
        if(list!=null && list.size()==1){
            return list.get(0).getJson();
        }
        return null;
    }

    /**
     * insertOrReplace adds the entity, or replaces an existing row with the same primary key.
     */
    public void insertOrUpdate(String key,String json){
        Cache cache=new Cache();
        cache.setKey(key);
        cache.setJson(json);
        cacheDao.insertOrReplace(cache);
    }
}
