/*
 * Holds a single name string, set only through the constructor.
 */
package com.aliyun.log.holder;

public class NameHolder {

    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

}
