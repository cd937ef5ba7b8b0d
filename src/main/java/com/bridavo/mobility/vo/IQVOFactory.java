/*
 * Shares one factory that recycles IQVOBase instances in lists keyed by class name. getObject
 * reuses a pooled instance when one exists and otherwise builds a new one by reflection.
 * freeObject returns an instance under its getmType key, so reuse needs callers to pass that same
 * binary class name.
 */
package com.bridavo.mobility.vo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class IQVOFactory {
    private static IQVOFactory mInstance;
    private HashMap<String,ArrayList<IQVOBase>> mObjectPool =new HashMap<>();

    public static IQVOFactory getmInstance(){
        mInstance=mInstance==null?new IQVOFactory(new SingleTonEnforcer()):mInstance;
        return mInstance;
    }

    public IQVOFactory(SingleTonEnforcer singleTon){ }

    private IQVOBase fetchFromPool(String voClassName){
        // Removes and returns the first pooled instance, or null when the name has no list or an
        // empty one.
        return mObjectPool.get(voClassName)!=null && mObjectPool.get(voClassName).size()>0?mObjectPool.get(voClassName).remove(0):null;
    }

    public void freeObject( IQVOBase object){

        mObjectPool.put(object.getmType(),mObjectPool.get(object.getmType())==null?new ArrayList<IQVOBase>():mObjectPool.get(object.getmType()));

        mObjectPool.get(object.getmType()).add(object);

    }

    /**
     * Clears the pool
     */
    public void freePool(){
        for(String key:mObjectPool.keySet()){
            mObjectPool.get(key).clear();
        }
        mObjectPool.clear();
    }

    public IQVOBase getObject(String voClassName){

        Object obj=fetchFromPool(voClassName);
        if(obj==null){
            Constructor constructor;
            try {
                // Requires a public constructor taking SecretInstanceClass; any reflection failure
                // is printed and null is returned, and a class not derived from IQVOBase fails at
                // the cast.
                constructor = Class.forName(voClassName).getConstructor(new Class[]{SecretInstanceClass.class});
                obj = constructor.newInstance(new Object[]{new SecretInstanceClass()});
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return (IQVOBase) obj;
    }


    public interface FactoryBinder{
        void clearData();
        void freeObject();
    }

    static class SecretInstanceClass{}

    static class SingleTonEnforcer{}
}
