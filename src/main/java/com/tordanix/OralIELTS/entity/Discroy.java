/*
 * Groups discovery content into a single item for today plus hot and essence lists of DiscroyItem,
 * with plain accessors and a toString that prints all three.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class Discroy implements Serializable {

    /**
     * today is a single item while hot and essence are lists; each of the three stays null until
     * set.
     */
    private DiscroyItem today;
    private List<DiscroyItem> hot;
    private List<DiscroyItem> essence;

    public DiscroyItem getToday() {
        return today;
    }

    public void setToday(DiscroyItem today) {
        this.today = today;
    }

    public List<DiscroyItem> getHot() {
        return hot;
    }

    public void setHot(List<DiscroyItem> hot) {
        this.hot = hot;
    }

    public List<DiscroyItem> getEssence() {
        return essence;
    }

    public void setEssence(List<DiscroyItem> essence) {
        this.essence = essence;
    }

    @Override
    public String toString() {
        return "Discroy [today=" + today + ", hot=" + hot + ", essence="
                + essence + "]";
    }

}
