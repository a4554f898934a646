/*
 * Mutable holder for one contact's name, phone and sort strings, with an optional list of further
 * ContactsEntity objects so that one instance can wrap several.
 */
package com.prinedor.data.entity;

import java.util.List;

/**
 * One phone contact, or, when sent over RxBus, the picked contacts in list.
 */
public class ContactsEntity {
    private String name;
    private String phone;
    /**
     * Stored and read back unchanged; nothing in this class computes it from name.
     */
    private String pinyin;
    private String handerWord;
    /**
     * Nested entries of the same type, null until setList is called; the class puts no limit on
     * nesting depth.
     */
    private List<ContactsEntity> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHanderWord() {
        return handerWord;
    }

    public void setHanderWord(String handerWord) {
        this.handerWord = handerWord;
    }

    public List<ContactsEntity> getList() {
        return list;
    }

    public void setList(List<ContactsEntity> list) {
        this.list = list;
    }
}
