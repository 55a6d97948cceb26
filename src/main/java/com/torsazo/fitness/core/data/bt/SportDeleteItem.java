package com.torsazo.fitness.core.data.bt;

/**
 * One workout to delete: the account it belongs to and its id.
 */
public class SportDeleteItem {
    public String accountId;
    public String id;
}
