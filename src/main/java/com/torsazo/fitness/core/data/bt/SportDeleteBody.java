package com.torsazo.fitness.core.data.bt;

import java.util.List;

/**
 * The body of a request that deletes workouts: the items to delete.
 */
public class SportDeleteBody {
    public List<SportDeleteItem> items;

    public static SportDeleteBody from(List<SportDeleteItem> items) {
        SportDeleteBody body = new SportDeleteBody();
        body.items = items;
        return body;
    }
}
