/*
 * Callbacks a history view implements so SimpleHistoryPresenter can register itself, push the
 * appliance list and ask for one appliance to be opened by id.
 */
package com.ixretra.electroluxinstallerapp.scene.search.simpleHistory;

import com.ixretra.electroluxinstallerapp.backend.model.view.Appliance;

import java.util.List;

public interface SimpleHistoryManager {

    void loadSimpleHistoryData(List<Appliance> appliances);

    void viewSimpleHistoryAppliance(long applianceId);

    void setSimpleHistoryPresenter(SimpleHistoryPresenter simpleHistoryPresenter);
}
