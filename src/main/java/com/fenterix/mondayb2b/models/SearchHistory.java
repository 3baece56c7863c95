/*
 * Serializable holder for one search term, set at construction.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;

public class SearchHistory implements Serializable{
    public String name;

    public SearchHistory(String name){
        this.name = name;
    }
}
