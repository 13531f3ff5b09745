/*
 * Pairs an appliance with the field a search matched, so a result list can show the pnc for PNC
 * matches and the model otherwise.
 */
package com.ixretra.electroluxinstallerapp.backend.model.view;

public class SearchHolder {
    public Search searchType = Search.NONE;
    public Appliance appliance;

    public SearchHolder(Search searchType, Appliance appliance) {
        this.searchType = searchType;
        this.appliance = appliance;
    }

    public String getSearchLabel() {
        return  searchType == Search.PNC ? appliance.pnc : appliance.model;
    }

    public enum Search {
        NONE,
        MODEL,
        PNC
    }
}
