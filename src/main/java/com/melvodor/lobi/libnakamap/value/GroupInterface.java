package com.melvodor.lobi.libnakamap.value;

/**
 * An entry of a public category: a group or a child category.
 */
public interface GroupInterface {
    String getIcon();
}
