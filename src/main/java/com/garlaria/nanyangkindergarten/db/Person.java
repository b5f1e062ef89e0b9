/*
 * Public fields, no accessors; code reads and writes them directly.
 */
package com.garlaria.nanyangkindergarten.db;

/**
 * PersonTable 的一行：编号、姓名、简介和头像。
 */
public class Person {
    public int _id;
    public String name;
    public String info;
    public String img;
}
