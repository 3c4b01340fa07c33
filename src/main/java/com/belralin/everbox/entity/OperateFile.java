/*
 * Wraps a single integer id with a getter and setter.
 */
package com.belralin.everbox.entity;

public class OperateFile {

    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
