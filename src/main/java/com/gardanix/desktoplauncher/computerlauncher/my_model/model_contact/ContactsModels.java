/*
 * Mutable bean filled through setters, with every field null until it is set. id and imagePath can
 * be set but have no getter, so only name and number can be read back.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.model_contact;

/**
 * One phone contact as ContactsLoader reads it; getPhoneNumber returns the number given to setNumber.
 */
public class ContactsModels {
    private String id;
    private String name;
    private String number;
    private String imagePath;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
