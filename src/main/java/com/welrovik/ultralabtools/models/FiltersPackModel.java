package com.welrovik.ultralabtools.models;

import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * A filter pack. Its filters are rows of FilterModel pointing at it; a pack read from the
 * database loads them on first use.
 */
@Table(name = "FiltersPackModel")
public class FiltersPackModel extends AbstractPackModel {

    private List<FilterModel> filters;

    public List<FilterModel> getFilters() {
        if (filters == null && getId() != null) {
            filters = getMany(FilterModel.class, "FiltersPackModel");
        }
        return filters;
    }

    public void setFilters(List<FilterModel> filters) {
        this.filters = filters;
    }

    public boolean hasFilters() {
        List<FilterModel> filters = getFilters();
        return filters != null && !filters.isEmpty();
    }
}
