/*
 * Wraps one untyped value returned by a Parser. The no-argument constructor leaves it null.
 */
package com.galnolix.napisorsjegy.common;

public class Result {

    private Object mContent;

    public Result(){

    }

    public Result(Object content){
        mContent = content;
    }

    public Object getContent() {
        return mContent;
    }

    public void setContent(Object content) {
        this.mContent = content;
    }
}
