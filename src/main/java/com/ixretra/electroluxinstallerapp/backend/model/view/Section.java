package com.ixretra.electroluxinstallerapp.backend.model.view;

import android.support.annotation.NonNull;

import com.ixretra.electroluxinstallerapp.backend.DataConverter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A labelled group of items; sections sort and match by label text only.
 */
public class Section<T> implements Comparable<Section<T>> {

    public String label = "";
    public String icon = "";
    public List<T> list = new ArrayList<>();

    public Section(String label) {
        this.label = label;
    }

    public Section(String icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    /**
     * This method adds new object to the list
     *
     * @param newObject new object
     */
    public void add(T newObject) {
        this.list.add(newObject);
    }

    /**
     * Receive the instance of this section in a collection for this label (absence is defined with null)
     *
     * @param otherCollection the other collection to look in
     * @return section from collection matching the section or null if not found
     */
    public Section<T> getFromCollection(List<Section<T>> otherCollection) {
        // Returns the first section whose label equals this one, compared case-sensitively.
        for (Section<T> otherSection : otherCollection) {
            if (otherSection.label.equals(label)) {
                return otherSection;
            }
        }
        return null;
    }

    /**
     * Returns every position in the list, 0 to size minus 1, in order; an empty list gives an
     * empty set.
     */
    public LinkedHashSet<Integer> getSelectionIndices() {
        LinkedHashSet<Integer> result = new LinkedHashSet<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(i);
        }
        return result;
    }

    /**
     * Copies by a JSON round trip with the section type token, so the copy shares no objects with
     * this section; the result is cast to Section<Appliance> whatever T is.
     */
    public Section<Appliance> deepClone() {
        return DataConverter.fromJson(DataConverter.toJson(this, DataConverter.sectionTypeToken.getType()),
                DataConverter.sectionTypeToken.getType());
    }

    @Override
    public int compareTo(@NonNull Section<T> other) {
        // A null label on either side throws.
        return this.label.compareTo(other.label);
    }
}
