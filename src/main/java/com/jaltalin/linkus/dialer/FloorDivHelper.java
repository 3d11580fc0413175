/*
 * Floor division of a double by an int: floorDivide(-7, 2) returns -4, not -3.
 */
package com.jaltalin.linkus.dialer;

/**
 * 向下取整的除法
 */

public class FloorDivHelper {
    public static  int floorDivide(double a,int b){
         return  (int)Math.floor(a/(double)b);
    }
}
