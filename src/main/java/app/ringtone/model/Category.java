/*
 * Holds a category name and count; the boolean constructor argument is ignored.
 */
package app.ringtone.model;

/**
 * Category Model
 */

public class Category {


    public String name;
    public int count;


    public Category(String name, int count, boolean b) {
        this.name = name;
        this.count = count;
    }
}
