/*
 * Pooled value-object base: freeObject returns the instance to the shared factory pool under its
 * runtime class name, stored in mType.
 */
package com.bridavo.mobility.vo;

public class IQVOBase implements IQVOFactory.FactoryBinder {
    private String mType=getClass().getName();

    public String getmType() {
        return mType;
    }

    public IQVOBase(IQVOFactory.SecretInstanceClass secret){ }

    @Override
    public void clearData(){

    }

    @Override
    public void freeObject(){
        IQVOFactory.getmInstance().freeObject(this);
    }


}
