package com.netease.nim.avchatkit.gift;

import java.util.LinkedList;

public class MyQueue {
    private LinkedList list;

    public MyQueue(){
        list = new LinkedList();
    }

    public void clear(){
        list.clear();
    }

    /**
     * Returns a marker string rather than null when empty, so callers check isEmpty first.
     */
    public Object deQueue(){
        if(!list.isEmpty()){
            return list.removeFirst();
        } else {
            return "队列为空";
        }
    }

    public void enQueue(Object object){
        list.addLast(object);
    }

    public boolean isEmpty(){
        return list.isEmpty();
    }

    public int length(){
        return list.size();
    }

    /**
     * Throws NoSuchElementException when empty.
     */
    public Object peek(){
        return list.getFirst();
    }
}
